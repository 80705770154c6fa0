/*
 * Shows the line items of one warehouse delivery in a pull-to-refresh list; the delivery is
 * identified by the id passed in the launching intent. onCreate reads preferences and views, turns
 * the spinner on and schedules the first load, and later loads come from swipes. Each load waits
 * two seconds, then sends a GET whose query carries the session values and the delivery id. The
 * callback stops the spinner and then fills the adapter, sends the user to login on an expired
 * session, or shows the server's message.
 */
package cn.velvedex.main.Kuguan;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.adapter.StockDeliverGoodDetailAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.WareHouseManDeliverGoodResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class WarehousemanDeliverGoodDetailActivity extends BaseAppActivity {
    private ListView lvDeliverGoodToSalerDetail;
    private RefreshLayout muiRefreshLayout;
    private TextView tvToptitle;
    private Button btnBack;
    /**
     * Filled from preferences in initView and appended as-is to every request URL; they stay empty
     * strings until then.
     */
    String token = "",userid = "",belongcompanyid = "";
    private ImageButton ibtnLeft;
    private StockDeliverGoodDetailAdapter adapter;
    /**
     * Delivery id from the intent extra; if the extra is absent it is null, and StringBuilder
     * writes the text "null" into the query.
     */
    String mWarehousemanndeliverid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuchaidui_good);
        // Read before the first load is scheduled, since the delayed request builds its URL from
        // it.
        mWarehousemanndeliverid = getIntent().getStringExtra("warehousemandeliverid");
        initView();
        initEvent();
        // The Thread serves only as a Runnable: post runs its run() on the UI thread after layout
        // and starts no new thread, so the spinner shows while the first delayed load waits.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));

        // First load; the refresh listener set in initEvent only handles later swipes.
        onRefreshMyChuChaiDuiGood();

    }

    private void initView() {
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("发货详情");
        lvDeliverGoodToSalerDetail = (ListView) findViewById(R.id.lvDeliverGoodToSalerDetail);
        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        btnBack = (Button) findViewById(R.id.btnBack);

        adapter = new StockDeliverGoodDetailAdapter(this);
        lvDeliverGoodToSalerDetail.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);

        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshMyChuChaiDuiGood();
            }
        });
    }

    /**
     * Every load, initial or from a swipe, goes through here; the request is posted to the UI
     * thread 2000 ms later, so the spinner stays visible for at least that long.
     */
    private void onRefreshMyChuChaiDuiGood() {
        muiRefreshLayout.postDelayed(new Runnable() {
            public void run() {
                // mCurrentPage comes from BaseAppActivity; it is reset to 1 on every load.
                mCurrentPage = 1;
                if (NetUtils.isNetworkAvailable(WarehousemanDeliverGoodDetailActivity.this)) {
                    StringBuilder sb = new StringBuilder();
                    // Query order is token, userid, orgid, deliverid, e.g.
                    // endpoint?token=T&userid=U&orgid=O&deliverid=D; values are not URL-encoded.
                    sb.append(ApiConstants.Urls.CHUCHAIDUIDELIVERGOODDETAIL).append("?token=")
                            .append(token).append("&userid=").append(userid).append("&orgid=")
                            .append(belongcompanyid).append("&deliverid=").append(mWarehousemanndeliverid);
                    // the full URL carries the session token, so only the endpoint is logged
                    Log.i("请求的连接", ApiConstants.Urls.CHUCHAIDUIDELIVERGOODDETAIL);
                    OkHttpUtils
                            .get()
                            .url(sb.toString())
                            .build().execute(
                            new ResultCallback<WareHouseManDeliverGoodResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // A failed call only stops the spinner; the list keeps
                                    // whatever it showed before and no message appears.
                                    muiRefreshLayout.setRefreshing(false);
                                }
                                @Override
                                public void onResponse(WareHouseManDeliverGoodResp response) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response != null) {
                                        // The error object is read without a null check, so every
                                        // response is expected to carry one.
                                        int errCode = response.getError().getErr_code();
                                        switch (errCode) {
                                            case 0:
                                            case 1:
                                                List<WareHouseManDeliverGoodResp.ListEntity> chuchaiduideliverdetail = response.getList();
                                                // A null or empty list leaves the adapter untouched,
                                                // so rows from an earlier load stay on screen.
                                                if (chuchaiduideliverdetail != null && chuchaiduideliverdetail.size() > 0) {
                                                    adapter.changeDatas(chuchaiduideliverdetail);
                                                }
                                                break;
                                            // -1 means the session expired: the login screen is
                                            // opened before exitApp and finish close this screen.
                                            case -1:
                                                ToastUtil.show(WarehousemanDeliverGoodDetailActivity.this, "登陆超时，请重新登陆！");
                                                readyGo(LoginActivity.class);
                                                exitApp();
                                                finish();
                                                break;
                                            default:
                                                String msg = response.getError().getErr_msg();
                                                if (!StringUtil.isEmpty(msg)) {
                                                    ToastUtil.show(WarehousemanDeliverGoodDetailActivity.this, msg);
                                                }
                                                break;
                                        }
                                    }

                                }
                            });

                } else {
                    // Offline: the spinner stops, and no request or message follows.
                    muiRefreshLayout.setRefreshing(false);
                }

            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        }
    }

}
