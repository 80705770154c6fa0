/*
 * Shows the stock list for the user's organization. The list is fetched once, when the screen
 * opens. onCreate calls initView, which binds the views, reads the token, user id and organization
 * id from preferences, and builds the progress dialog and the adapter. It then wires the back
 * button, and requestCompanyStock sends a GET request. That request's callback either fills the
 * adapter or reacts to the server's error code. initView must run before requestCompanyStock,
 * because the request uses the dialog, the adapter and the credential fields that initView sets.
 */
package cn.velvedex.main.Kuguan;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.adapter.CompanyStockAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.CompanyStockResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * @description 公司货品
 */
public class CompanyGoodActivity extends BaseAppActivity {

    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private ListView lvCompanyGood;
    private CompanyStockAdapter mCompanyStockAdapter;
    /**
     * These credential fields are overwritten from preferences in initView before any request is
     * built, and are sent as query parameters.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companygood);
        initView();
        initEvent();
        requestCompanyStock();

    }

    /**
     * 请求公司货品列表
     */
    private void requestCompanyStock() {
        // The dialog is not cancelable, so it stays up until onError or onResponse dismisses it.
        progressDialog.show();
        StringBuilder urlb = new StringBuilder();
        // Query values are concatenated without URL encoding, so they are sent exactly as stored
        // in preferences.
        urlb.append(ApiConstants.Urls.companystock)
                .append("?token="+token)
                .append("&userid="+userid)
                .append("&orgid="+belongcompanyid);
        Log.i("请求的连接",ApiConstants.Urls.companystock);
        OkHttpUtils.get().url(urlb.toString()).build().execute(new ResultCallback<CompanyStockResp>() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                Log.e("CompanyGoodActivity", "requestCompanyStock failed", e);
                ToastUtil.show(CompanyGoodActivity.this,"网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(CompanyStockResp response) {
                progressDialog.dismiss();
                if (response != null) {
                    int code = response.getError().getErr_code();
                    // Codes 0 and 1 both mean data is present, -1 means the login has expired, and
                    // any other code shows the server's own message.
                    switch (code) {
                        case 0:
                        case 1:
                            List<CompanyStockResp.ListBean> companystock = response.getList();
                            // A null or empty list leaves the adapter's current rows as they are
                            // instead of clearing them.
                            if (companystock != null && companystock.size() > 0) {
                                mCompanyStockAdapter.changeDatas(companystock);
                            }
                            break;
                        case -1:
                            // On -1 the code opens LoginActivity, calls exitApp, and then finishes
                            // this screen, in that order.
                            ToastUtil.show(CompanyGoodActivity.this,"登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            finish();
                            break;
                        default:
                            String message = response.getError().getErr_msg();
                            // A toast appears only when the server supplies a non-empty message;
                            // otherwise the error passes without feedback.
                            if(!StringUtil.isEmpty(message)){
                                ToastUtil.show(CompanyGoodActivity.this,message);
                            }
                            break;
                    }
                }


            }
        });
    }

    private void initView() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("公司货品");
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        lvCompanyGood = (ListView) findViewById(R.id.lvCompanyGood);
        // The loading dialog has a transparent window background, and because it is not
        // cancelable, back or outside taps cannot close it.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");
        mCompanyStockAdapter = new CompanyStockAdapter(this);
        lvCompanyGood.setAdapter(mCompanyStockAdapter);
    }

    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        }
    }
}
