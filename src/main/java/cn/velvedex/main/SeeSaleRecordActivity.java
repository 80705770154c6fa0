/*
 * Displays one customer's sales record. onCreate binds the views and list adapters, reads the
 * customer id from the launching intent's "cusid" extra, then initSaleList sends a single GET
 * request built from stored login values and that id. A successful response fills the record rows,
 * the customer's name and phone, the online and offline totals, and a product summary list that
 * sits inside the main list's footer. Error code -1 sends the user back to login, and other codes
 * show the server's message. assignViews has to run before the request because the callback writes
 * straight into the views and adapters it creates.
 */
package cn.velvedex.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.SaleRecAdapter;
import cn.velvedex.adapter.SaleRecordProductHuiZongAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.SeeSaleResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.widget.CircleImageView;

import java.util.List;

import okhttp3.Call;

public class SeeSaleRecordActivity extends BaseAppActivity {

    private RelativeLayout rlvTopLeft;
    private TextView tvToptitle;
    private CircleImageView ivAvatar;
    private ImageView ivRight;
    private ImageButton ibtnLeft;
    private LinearLayout rlvAddSaleDate;
    private ImageView ivMyAccountlist;
    private TextView tvCurrentDate;
    private TextView tvPhone;
    private TextView tvName;
    /**
     * Row adapter for the main list; its data is replaced through changeDatas only when a
     * successful response carries a non-null list.
     */
    private SaleRecAdapter adapter;
    private ListView lv;
    /**
     * Inflated with no parent and added as the list footer, so the totals and product summary
     * scroll below the last record row.
     */
    private View footerview;
    /**
     * Customer id from the intent, appended unchanged as the cusid query value; a missing extra is
     * null, and StringBuilder appends it as the text "null".
     */
    private String cusid;
    private TextView tvOnlineTotal;
    private TextView tvOfflineTotal;
    private ListView lvHuizongProduct;
    private SaleRecordProductHuiZongAdapter huiZongAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_sale_rec);

        // Views and adapters must exist before initSaleList runs, and cusid must be set before it,
        // because the URL is built immediately.
        assignViews();
        cusid = getIntent().getStringExtra("cusid");
        initSaleList();
    }

    private void assignViews() {
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        // The back button and the title text both close the screen.
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        tvToptitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvToptitle.setText("销售记录");
        rlvAddSaleDate = (LinearLayout) findViewById(R.id.rlvAddSaleDate);
        ivMyAccountlist = (ImageView) findViewById(R.id.ivMyAccountlist);
        tvCurrentDate = (TextView) findViewById(R.id.tvCurrentDate);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvOnlineTotal = (TextView) findViewById(R.id.tv_online_total);
        tvOfflineTotal = (TextView) findViewById(R.id.tv_offline_total);
        lv = (ListView) findViewById(R.id.lv);

        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to appear.
        footerview = LayoutInflater.from(this).inflate(R.layout.my_salesrecord_footer, null);
        lv.addFooterView(footerview);
        adapter = new SaleRecAdapter(this);
        lv.setAdapter(adapter);

        // The summary list is looked up inside the footer view rather than the activity layout,
        // because it belongs to my_salesrecord_footer.
        lvHuizongProduct= (ListView) footerview.findViewById(R.id.lvSalesRecord);
        huiZongAdapter = new SaleRecordProductHuiZongAdapter(this);
        lvHuizongProduct.setAdapter(huiZongAdapter);

    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void onClick(View v) {

    }

    private void initSaleList() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, "请检查网络设计");
        }
        showProgressDialog("加载中...");
        // Login values come from preferences under the keys token, userid and organizationid; the
        // last one is sent as orgid.
        String token = UserPreferences.getPrefString(this, "token");
        String userid = UserPreferences.getPrefString(this, "userid");
        String belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        StringBuilder sb = new StringBuilder();
        // Values are appended as they are; for example token abc, userid 7, orgid 3 and cusid 42
        // give getorderlog?token=abc&userid=7&orgid=3&cusid=42.
        sb.append(ApiConstants.Urls.getorderlog)
                .append("?")
                .append("token=").append(token).append("&")
                .append("userid=").append(userid).append("&")
                .append("orgid=").append(belongcompanyid).append("&")
                .append("cusid=").append(cusid)
        ;
        Log.i("销售记录", ApiConstants.Urls.getorderlog);
        OkHttpUtils.get()
                .url(sb.toString())
                .build()
                .execute(new ResultCallback<SeeSaleResp>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request shows only a generic toast and closes the progress
                        // dialog that was opened before the request.
                        ToastUtil.show(SeeSaleRecordActivity.this, "error");
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(SeeSaleResp response) {
                        hideProgressDialog();
                        // A null response leaves the screen as it was, with the dialog already
                        // dismissed.
                        if (response != null) {
                            int code = response.getError().getErr_code();
                            // err_code 0 means success, -1 an expired login, and any other value a
                            // failure described by err_msg.
                            if (code == 0) {

                                // A null list keeps whatever rows the adapter already held; the
                                // header fields below are still set from getObject.
                                if (response.getList() != null) {
                                    adapter.changeDatas(response.getList());
                                }
                                // The four object fields map to name, phone, online total and
                                // offline total, with the totals given a yen sign prefix, so
                                // 120.50 becomes ￥120.50.
                                tvName.setText(response.getObject().getFieldString1());
                                tvPhone.setText(response.getObject().getFieldString2());
                                tvOnlineTotal.setText("￥" + response.getObject().getFieldString3());
                                tvOfflineTotal.setText("￥" + response.getObject().getFieldString4());

                                List<SeeSaleResp.PlistEntity> huizongproducts = response.getPlist();
                                // The summary list is shown only when the product list has at
                                // least one entry and is hidden otherwise, so an empty footer list
                                // takes no space.
                                if (huizongproducts != null && huizongproducts.size() > 0) {
                                    lvHuizongProduct.setVisibility(View.VISIBLE);
                                    huiZongAdapter.changeDatas(huizongproducts);
                                } else {
                                    lvHuizongProduct.setVisibility(View.GONE);
                                }
                            } else if (code == -1) {
                                // An expired login opens the login screen, calls exitApp and
                                // closes this screen.
                                ToastUtil.show(SeeSaleRecordActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();
                            } else {
                                String message = response.getError().getErr_msg();
                                // Other failures show the server message only when it is
                                // non-empty.
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(SeeSaleRecordActivity.this, message);
                                }
                            }
                        }
                    }
                });
    }
}
