/*
 * Loads and shows the details of one remittance record, picked by the "logid" intent extra.
 * onCreate reads that extra, binds the detail views and the title bar, then issues a single GET
 * request whose callback fills the text views. The request carries the stored token, userid and
 * organizationid from UserPreferences as query parameters. The back button, the title text and the
 * left title button each close the screen. An error code of -1 in the reply hands LoginActivity to
 * readyGo, calls exitApp and finishes.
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
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.widget.CircleImageView;

import okhttp3.Call;

/**
 * 查看汇款单信息
 */
public class SeeBillDetailActivity extends BaseAppActivity {
    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private CircleImageView ivAvatar;
    private TextView tvToptitle;
    private ImageView ivRight;
    private TextView tvGetname;
    private TextView tvChannel;
    private TextView tvNumber;
    private TextView tvBanktype;
    private TextView tvMoney;
    private TextView tvTime;
    private TextView tvSendname;
    private TextView tvMark;
    private Button btnBack;
    /**
     * Read once in onCreate. If the extra is absent it is null, and string concatenation then puts
     * the literal "null" into the logid parameter.
     */
    String logid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_in_bill_detail);
        // Must be read before initData, which builds the request URL from it.
        logid = getIntent().getStringExtra("logid");
        // Views are bound before the request is issued, so the callback always finds the fields
        // set.
        assignViews();
        initTitle();
        initData();
        initEvent();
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

    /**
     * 顶部标题栏
     */
    private void initTitle() {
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
        // The title text comes from code, not from the layout.
        tvToptitle.setText("查看汇款单信息");
    }

    /**
     * 初始化View
     */
    private void assignViews() {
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
    /**
     * Left empty because every click on this screen is handled by an anonymous listener set in
     * initTitle or initEvent.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Without a network no dialog appears and no request is made; only the toast at the end is
        // shown.
        if (NetUtils.isNetworkAvailable(this)) {
            showProgressDialog("加载中...");
            String token = UserPreferences.getPrefString(this, "token");
            String userid = UserPreferences.getPrefString(this, "userid");
            String belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
            UserPreferences.getPrefString(this, "detachment");
            // Values are joined raw, without URL encoding; for example token "abc", userid "7",
            // orgid "3" and logid "42" give
            // "...remitlogdetail?token=abc&userid=7&orgid=3&logid=42".
            String url = ApiConstants.Urls.API_URL+ "/api/v1/remit/remitlogdetail" + "?token=" + token + "&userid=" + userid + "&orgid=" +
                    belongcompanyid + "&logid=" + logid;
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(this, new ResultCallback<HuikuanDetailResp>() {

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.show(SeeBillDetailActivity.this, "网络不好，请稍后再试");
                            // The dialog is hidden in both callbacks, so it never stays up after a
                            // reply or a failure.
                            hideProgressDialog();

                        }

                        @Override
                        public void onResponse(HuikuanDetailResp response) {
                            hideProgressDialog();
                            // On a null reply the fields keep whatever the layout shows by
                            // default.
                            if (response == null) {
                                ToastUtil.show(getApplicationContext(), "暂无数据");
                            } else {
                                // A code of 0 fills the fields, -1 is treated as an expired
                                // session, and any other code shows the server's err_msg.
                                int errCode = response.getError().getErr_code();
                                if (errCode == 0) {
                                    tvGetname.setText(response.getObject().getFieldString2());
                                    tvChannel.setText(response.getObject().getFieldString3());
                                    tvNumber.setText(response.getObject().getFieldString4());
                                    tvBanktype.setText(response.getObject().getFieldString5());
                                    // The currency sign is prefixed to the raw string, so "100.00"
                                    // is shown as "￥100.00".
                                    tvMoney.setText("￥" + response.getObject().getFieldString6());
                                    tvTime.setText(response.getObject().getFieldString7());
                                    tvSendname.setText(response.getObject().getFieldString8());
                                    // The sender text from the reply is overwritten by the stored
                                    // username whenever that is non-empty. So fieldString8 is only
                                    // visible when no username is saved.
                                    String strUsername = UserPreferences.getPrefString(SeeBillDetailActivity.this, "username");
                                    if(!StringUtil.isEmpty(strUsername)){
                                        tvSendname.setText(strUsername);
                                    }
                                    String mark = response.getObject().getFieldString9();
                                    // An empty or null remark shows a fixed placeholder instead of
                                    // a blank field.
                                    if (!StringUtil.isEmpty(mark)) {
                                        tvMark.setText(mark);
                                    } else {
                                        tvMark.setText("无");
                                    }


                                } else if (errCode == -1) {
                                    ToastUtil.show(SeeBillDetailActivity.this, "登陆超时，请重新登陆！");
                                    // Login is opened before the app is exited and this screen
                                    // finished.
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    ToastUtil.show(getApplicationContext(), response.getError().getErr_msg());
                                }
                            }
                        }
                    });

        } else {
            ToastUtil.show(getApplicationContext(), "请检查网络");
        }
    }
}
