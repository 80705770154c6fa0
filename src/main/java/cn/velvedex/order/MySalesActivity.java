/*
 * Sales hub screen with two buttons that open the online and offline order lists, each with a
 * badge showing its count. On creation it sets up views and the loading dialog, then fetches the
 * counts once with a GET carrying userid, token, orgid and type=2. The callback hides the loading
 * dialog and hides any badge whose count is "0", showing the returned text otherwise. On an
 * expired session it sends the user to login, and for other codes it shows the server message.
 */
package cn.velvedex.order;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.NoticeNumberResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import okhttp3.Call;

public class MySalesActivity extends BaseAppActivity {
    private Button btnBack;
    private RelativeLayout rlvTopLeft;
    private TextView tvToptitle;
    private ImageButton ibtnLeft;
    private ImageButton ibtnSaleOnline;
    private ImageButton ibtnSaleOffline;
    private TextView tvOnlineNumber;
    private TextView tvOfflineNumber;
    /**
     * Created in initView without cancel support, so the user cannot dismiss it; only the request
     * callbacks close it.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sales);
        // initView must run before requestNoticeNumber, which shows progressDialog and later
        // writes to the badge views.
        initView();

        initEvent();

        requestNoticeNumber();
    }

    /**
     * Called only from onCreate, so the badges are fetched once each time the screen is created.
     */
    private void requestNoticeNumber() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Session values are read fresh from preferences on each call rather than kept in fields.
        String token = UserPreferences.getPrefString(this, "token");
        String userid = UserPreferences.getPrefString(this, "userid");
        String orgid = UserPreferences.getPrefString(this, "organizationid");
        StringBuilder sb = new StringBuilder();
        // Example URL: endpoint?userid=U&token=T&orgid=O&type=2; values are appended without URL
        // encoding.
        sb.append(ApiConstants.Urls.GETNOTICENUMBER).append("?userid=").append(userid).
                append("&token=").append(token).append("&orgid=").append(orgid).append("&type=2");
        // the full URL carries the session token, so only the endpoint is logged
        Log.i("请求的地址", ApiConstants.Urls.GETNOTICENUMBER);
        // Unlike the other requests in these screens, this execute overload also receives the
        // activity.
        OkHttpUtils.
                get().
                url(sb.toString())
                .build().
                execute(
                        this,
                        new ResultCallback<NoticeNumberResp>() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // Only the exception message is logged; the badges keep their
                                // layout state and no toast is shown.
                                Log.i("结果", "message" + e.getMessage());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onResponse(NoticeNumberResp response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (response != null) {
                                    int errCode = response.getError().getErr_code();
                                    switch (errCode) {
                                        // Both 0 and 1 are treated as success.
                                        case 0:
                                        case 1:
                                            NoticeNumberResp.ObjectBean notice = response.getObject();
                                            if (notice != null) {
                                                // fieldString7 holds the online count: exactly "0"
                                                // hides the badge, and any other value, null
                                                // included, is set as the text and shown.
                                                String onlinenumber = notice.getFieldString7();
                                                if (onlinenumber != null && onlinenumber.equals("0")) {
                                                    tvOnlineNumber.setVisibility(View.GONE);
                                                } else {
                                                    tvOnlineNumber.setText(onlinenumber);
                                                    tvOnlineNumber.setVisibility(View.VISIBLE);
                                                }
                                                // fieldString8 is handled the same way for the
                                                // offline badge.
                                                String offlinenumber = notice.getFieldString8();
                                                if (offlinenumber != null && offlinenumber.equals("0")) {
                                                    tvOfflineNumber.setVisibility(View.GONE);
                                                } else {
                                                    tvOfflineNumber.setText(offlinenumber);
                                                    tvOfflineNumber.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            break;
                                        // -1 is the expired-session code: open login, then exitApp
                                        // and finish end this screen.
                                        case -1:
                                            ToastUtil.show(MySalesActivity.this, "登陆超时，请重新登陆！");
                                            readyGo(LoginActivity.class);
                                            exitApp();
                                            finish();
                                            break;
                                        // Unknown codes toast the server message when it is
                                        // non-empty and leave the badges unchanged.
                                        default:
                                            String msg = response.getError().getErr_msg();
                                            if (!StringUtil.isEmpty(msg)) {
                                                ToastUtil.show(MySalesActivity.this, msg);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Finds every view and builds the loading dialog; the title comes from a string resource.
     */
    private void initView() {
        ibtnSaleOnline = (ImageButton) findViewById(R.id.ibtnSaleOnline);
        ibtnSaleOffline = (ImageButton) findViewById(R.id.ibtnSaleOffline);
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText(R.string.mysalestitle);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvOnlineNumber = (TextView) findViewById(R.id.tvOnlineNumber);
        tvOfflineNumber = (TextView) findViewById(R.id.tvOfflineNumber);

        progressDialog = new Dialog(MySalesActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingTx = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
    }

    @Override
    protected void initEvent() {
        ibtnSaleOnline.setOnClickListener(this);
        ibtnSaleOffline.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rlvTopLeft.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
    }

    /**
     * The two sale buttons open their list screens via readyGo from BaseAppActivity and keep this
     * screen; the three back controls all close it.
     */
    @Override
    public void onClick(View v) {
        if (v == ibtnSaleOnline) {
            readyGo(OnlineOrderActivity.class);
        } else if (v == ibtnSaleOffline) {
            readyGo(OfflineOrderActivity.class);
        } else if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if (v == rlvTopLeft) {
            finish();
        }

    }
}
