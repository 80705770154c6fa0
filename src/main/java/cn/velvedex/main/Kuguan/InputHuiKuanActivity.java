/*
 * Shows a dialog-style screen where the user types a repayment amount for the cash record passed
 * in as "cashid", confirms it, and posts it to ApiConstants.Urls.ADDCASHS. Clicks go through
 * onClick to a CustomAlertView confirmation, whose confirm listener calls
 * submitHuiHuoHuiKuanMoney. The submit button's enabled state is shared by the submit method and
 * the network callback, and it marks whether a request is in flight. On success the caller
 * receives RESULT_OK with the original "position" and the entered "money". When the request fails,
 * or the server returns an error with a message, the caller gets result code 0.
 */
package cn.velvedex.main.Kuguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.OrderDetailResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InputHuiKuanActivity extends BaseAppActivity {
    private ImageButton btnClose;
    private EditText etInputHuiKuanHuiHuoMoney;
    private Button btnSureInputMoney;

    /**
     * Both come from the launching Intent: position is only echoed back in the result, while
     * cashid is sent to the server.
     */
    private String mPosition,mCashId;

    /**
     * Read once from UserPreferences in initView and sent with every submission.
     */
    String token = "",userid="";
    /**
     * Kept as a field so onResponse can return the exact text that was submitted.
     */
    String money;
    private Dialog progressDialog;

    CustomAlertView.OnAlertViewClickListener[] otherButtonListeners=new CustomAlertView.OnAlertViewClickListener[]{ new CustomAlertView.OnAlertViewClickListener() {
        @Override
        public void OnAlertViewClick() {
            setResult(0);
            finish();

        }
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inputhuikuanhuihuo_money);
        mPosition=getIntent().getStringExtra("position");
        mCashId=getIntent().getStringExtra("cashid");
        initView();
        initEvent();
    }

    private void initView() {
        btnClose = (ImageButton) findViewById(R.id.btnClose);
        etInputHuiKuanHuiHuoMoney = (EditText) findViewById(R.id.etInputHuiKuanHuiHuoMoney);
        btnSureInputMoney = (Button) findViewById(R.id.btnSureInputMoney);
        token= UserPreferences.getPrefString(this, "token");
        userid=UserPreferences.getPrefString(this, "userid");

        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Cancelable, so back can dismiss the spinner while the request keeps running; the button
        // stays disabled until onResponse re-enables it.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initEvent() {
        btnClose.setOnClickListener(this);
        btnSureInputMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            finish();
        } else if (v == btnSureInputMoney) {
                // Submission only happens after the user confirms; the single cancel button is
                // passed with no listener.
                CustomAlertView.showAlertView(this, "提示", "是否确认提交回款金额", "确认", new CustomAlertView.OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {
                        submitHuiHuoHuiKuanMoney();
                    }
                }, new String[]{"取消"}, null);
        }
    }
    public void submitHuiHuoHuiKuanMoney() {
        // A disabled button means a request is already in flight, so a repeated confirmation is
        // ignored here.
        if (!btnSureInputMoney.isEnabled()) {
            return;
        }
        money=etInputHuiKuanHuiHuoMoney.getText().toString();

        // Empty input stops here with a toast before any request, and the button stays enabled.
        // Otherwise the text is sent as typed, so "120.5" goes out as actualback=120.5.
        if(StringUtil.isEmpty(money)){
            ToastUtil.show(this,"请输入回款金额");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token",token);
        params.put("userid",userid);
        params.put("cashid",mCashId);
        params.put("actualback",money);
        // Disabled before the request is issued, so the guard above holds until onResponse
        // re-enables the button.
        btnSureInputMoney.setEnabled(false);
        progressDialog.show();
        OkHttpUtils.post()
                .url(ApiConstants.Urls.ADDCASHS)
                .params(params)
                .build()
                .execute(new ResultCallback<OrderDetailResp>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // On transport failure the screen closes with result code 0 and no extras.
                        progressDialog.dismiss();
                        ToastUtil.show(InputHuiKuanActivity.this,"提交失败");
                        setResult(0);
                        finish();
                    }

                    @Override
                    public void onResponse(OrderDetailResp response) {
                        progressDialog.dismiss();
                        btnSureInputMoney.setEnabled(true);
                        // A null body shows a toast and keeps the screen open for another attempt.
                        if (response==null){
                            ToastUtil.show(getApplicationContext(),"暂无数据");
                        }else {

                            int code = response.getError().getErr_code();

                            // err_code 0 means success: the result Intent carries position and
                            // money, for example position "3" and money "120.5".
                            if (code == 0) {
                                ToastUtil.show(InputHuiKuanActivity.this,"提交成功");
                                Bundle bundle = new Bundle();
                                bundle.putString("position",mPosition);
                                bundle.putString("money",money);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);

                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            } else {
                                String message = response.getError().getErr_msg();
                                // Other codes close the screen with result 0 only when the server
                                // supplied a message; with an empty message the screen stays open
                                // and the button is enabled.
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(InputHuiKuanActivity.this,message);
                                    setResult(0);
                                    finish();
                                }
                            }
                        }
                    }
                });

    }
}
