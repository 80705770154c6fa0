/*
 * Loads and shows the details of one remittance log, identified by the logid extra that
 * LeInBillActivity puts on the intent when a row is tapped. onCreate reads the extra and then does
 * four things in order: it looks up the detail views, sets up the title bar, starts the request
 * and wires the bottom back button. initData sends a GET request with the stored token, user id,
 * organization id and the log id, and shows a progress dialog while the request runs. On success
 * it copies the response object's fields into the text views.
 */
package cn.velvedex.main.DuiZhang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.HuikuanDetailResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.widget.CircleImageView;

import okhttp3.Call;

public class LeInBillDetailActivity extends BaseAppActivity {

    /********************************************************************
     * UI
     *******************************************************************/
    private TextView tvGetname;
    private TextView tvChannel;
    private TextView tvMoney;
    private TextView tvTime;
    private TextView tvNumber;
    private TextView tvBanktype;
    private TextView tvSendname;
    private TextView tvMark;

    /********************************************************************
     * Params
     *******************************************************************/
    String logid;

    private Button btnBack;
    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private CircleImageView ivAvatar;
    private TextView tvToptitle;
    private ImageView ivRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_in_bill_detail);

        // The id is read before initData, because initData puts it straight into the request URL.
        logid = getIntent().getStringExtra("logid");
        assignViews();
        initTitle();
        // initData only starts an asynchronous request, so calling initEvent after it still wires
        // the back button right away.
        initData();
        initEvent();
    }

    private void initTitle(){
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        ivRight = (ImageView) findViewById(R.id.ivRight);

        tvToptitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvToptitle.setText("查看汇款单信息");
    }

    private void assignViews(){

        tvGetname = (TextView) findViewById(R.id.tv_getname);
        tvChannel = (TextView) findViewById(R.id.tv_channel);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvBanktype = (TextView) findViewById(R.id.tv_banktype);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSendname = (TextView) findViewById(R.id.tv_sendname);
        tvMark = (TextView) findViewById(R.id.tv_mark);

        btnBack = (Button) findViewById(R.id.btnBack);
    }

    @Override
    protected void initEvent() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    private void initData() {
        // The progress dialog is only shown when a request is actually sent. Both callbacks hide
        // it.
        if (NetUtils.isNetworkAvailable(this)) {
            showProgressDialog("加载中...");
            String token = UserPreferences.getPrefString(LeInBillDetailActivity.this, "token");
            String userid = UserPreferences.getPrefString(LeInBillDetailActivity.this, "userid");
            String belongcompanyid = UserPreferences.getPrefString(LeInBillDetailActivity.this, "organizationid");
            UserPreferences.getPrefString(LeInBillDetailActivity.this, "detachment");
            final String url = new StringBuilder().append(ApiConstants.Urls.API_URL + "/api/v1/remit/remitlogdetail")
                    .append("?token=")
                    .append(token)
                    .append("&userid=")
                    .append(userid)
                    .append("&orgid=")
                    .append(belongcompanyid)
                    .append("&logid=")
                    .append(logid)
                    .toString();
            OkHttpUtils.get().url(url).build().execute(LeInBillDetailActivity.this, new ResultCallback<HuikuanDetailResp>() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.show(LeInBillDetailActivity.this, "error");
                    hideProgressDialog();
                }

                @Override
                public void onResponse(HuikuanDetailResp response) {
                    // The dialog is hidden before any branch runs, so every response outcome
                    // closes it.
                    hideProgressDialog();
                    // A null response only shows a toast, and the views keep whatever the layout
                    // gave them.
                    if (response == null) {
                        ToastUtil.show(getApplicationContext(), "暂无数据");
                    } else if (response.getError().getErr_code() == 0) {
                        tvGetname.setText(response.getObject().getFieldString2());
                        tvChannel.setText(response.getObject().getFieldString3());
                        tvNumber.setText(response.getObject().getFieldString4());
                        tvBanktype.setText(response.getObject().getFieldString5());
                        // The amount is shown after a currency sign. For example, a field value of
                        // 100 displays as ￥100.
                        tvMoney.setText("￥"+response.getObject().getFieldString6());
                        tvTime.setText(response.getObject().getFieldString7());
                        // The sender is first set from the server field, then replaced by the
                        // stored username whenever that username is not empty.
                        tvSendname.setText(response.getObject().getFieldString8());
                        String username = UserPreferences.getPrefString(LeInBillDetailActivity.this, "username");
                        if (!StringUtil.isEmpty(username)) {
                            tvSendname.setText(username);
                        }
                        // An empty note is shown as a placeholder rather than left blank.
                        String mark = response.getObject().getFieldString9();
                        if (!StringUtil.isEmpty(mark)) {
                            tvMark.setText(mark);
                        } else {
                            tvMark.setText("无");
                        }
                    } else {
                        ToastUtil.show(getApplicationContext(), response.getError().getErr_msg());
                    }
                }
            });
        } else {
            // Without a network no request is made, and the views stay as the layout set them.
            ToastUtil.show(getApplicationContext(), "请检查网络");
        }
    }
}
