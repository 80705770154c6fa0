/*
 * Collects a repayment amount for the cash record named by the "cashid" extra and posts it to
 * ApiConstants.Urls.ADDCASHS after a CustomAlertView confirmation. onClick checks for empty input
 * before the dialog appears. The confirm listener applies a fast-double-click check before it
 * calls submitHuiHuoHuiKuanMoney. The caller receives RESULT_OK with "position" and "money" on
 * success, 0 when the server reports code -1, and 10 when the user closes the screen, presses a
 * key, or the request fails. The submit button is disabled while a request runs and is re-enabled
 * by either callback.
 */
package cn.velvedex.main.Kuguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.OrderDetailResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InputHuiKuanHuiHuoActivity extends BaseAppActivity {
    private ImageButton btnClose;
    private EditText etInputHuiKuanHuiHuoMoney;
    private Button btnSureInputMoney;

    private String mPosition,mCashId;

    /**
     * Loaded once in initView from UserPreferences and sent with each submission.
     */
    String token = "",userid="";
    /**
     * Saved at submit time so the success result returns exactly the submitted text.
     */
    String money;
    private Dialog progressDialog;
    /**
     * Text view inside the progress dialog's layout; its text is set before each submission.
     */
    private TextView msg;

    CustomAlertView.OnAlertViewClickListener[] otherButtonListeners=new CustomAlertView.OnAlertViewClickListener[]{ new CustomAlertView.OnAlertViewClickListener() {
        @Override
        public void OnAlertViewClick() {
            setResult(10);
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
        // Not cancelable, so only the request callbacks can dismiss the spinner.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        msg=(TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
    }

    @Override
    protected void initEvent() {
        btnClose.setOnClickListener(this);
        btnSureInputMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            // Closing reports result code 10 rather than a default cancel code.
            setResult(10);
            finish();
        } else if (v == btnSureInputMoney) {
            // Emptiness is checked before confirmation, so the dialog only appears when there is
            // text; the value itself is read again at submit time.
            if(StringUtil.isEmpty(etInputHuiKuanHuiHuoMoney.getText().toString())){
                ToastUtil.show(this,"请输入回款金额");
                return;
            }else{
                CustomAlertView.showAlertView(this, "提示", "是否确认提交回款金额", "确认", new CustomAlertView.OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {
                        // A rapid repeat confirmation, as judged by CommonUtils.isFastDoubleClick,
                        // shows a wait toast and sends nothing.
                        if(CommonUtils.isFastDoubleClick()){
                            ToastUtil.show(InputHuiKuanHuiHuoActivity.this,"你提交的太快了，请稍后!");
                            return;
                        }else {
                            submitHuiHuoHuiKuanMoney();
                        }
                    }
                }, new String[]{"取消"}, null);
            }
        }
    }
    public void submitHuiHuoHuiKuanMoney() {
        msg.setText("正在提交中");
        btnSureInputMoney.setEnabled(false);
        // Shown only if it exists and is not already visible, so repeated submissions do not call
        // show twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Sent unchanged as actualback, so "80" produces actualback=80 alongside token, userid and
        // cashid.
        money=etInputHuiKuanHuiHuoMoney.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("token",token);
        params.put("userid",userid);
        params.put("cashid",mCashId);
        params.put("actualback",money);
        OkHttpUtils.post()
                .url(ApiConstants.Urls.ADDCASHS)
                .params(params)
                .build()
                .execute(new ResultCallback<OrderDetailResp>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport failure re-enables the button and hides the spinner, then
                        // closes with result 10 and no extras.
                        btnSureInputMoney.setEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show(InputHuiKuanHuiHuoActivity.this, "提交失败");
                        setResult(10);
                        finish();
                    }

                    @Override
                    public void onResponse(OrderDetailResp response) {
                        btnSureInputMoney.setEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A null response only dismisses the spinner; the screen stays open.
                        if(response!=null){
                            Log.i("结果",response.getError().getErr_code()+"");
                            int code = response.getError().getErr_code();
                            // Code 0 returns position and money with RESULT_OK, for example
                            // position "2" and money "80".
                            if (code == 0) {
                                ToastUtil.show(InputHuiKuanHuiHuoActivity.this, "提交成功");
                                Bundle bundle = new Bundle();
                                bundle.putString("position", mPosition);
                                bundle.putString("money",money);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);

                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            } else if(code==-1){
                                ToastUtil.show(InputHuiKuanHuiHuoActivity.this, "登陆超时，请重新登陆！");
                                setResult(0);
                                finish();
                            } else{
                                // Any other code shows the server message, if there is one, and
                                // leaves the screen open so the amount can be edited and
                                // resubmitted.
                                String message = response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(InputHuiKuanHuiHuoActivity.this, message);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Runs for every key press, not only back. A later setResult before finish replaces the 10,
     * and super.onKeyDown performs the default handling, such as finishing on back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        setResult(10);
        return super.onKeyDown(keyCode,event);
    }
}
