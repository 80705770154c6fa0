/*
 * Dialog-style screen that cancels one order, given by the "orderid" intent extra, with a reason
 * the user types. The confirm button opens an alert, and only that alert's confirm choice calls
 * cancelOrder. cancelOrder requires a non-empty reason, shows a loading dialog and POSTs the new
 * status. The result reported to the caller encodes the outcome: RESULT_OK with orderstate "-1" on
 * success, 0 on an expired session, and RESULT_FIRST_USER for every other exit.
 */
package cn.velvedex.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CancleOrderDialogActivity extends BaseAppActivity implements View.OnClickListener {

    private Button btnSureCancleOrder;
    private ImageButton btnClose;
    private EditText etCancleRemark;
    String token = "", userid = "";
    /**
     * Sent unchanged as the orderid parameter; it is empty until onCreate reads the extra, and
     * null if the extra is missing.
     */
    String orderid = "";
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancle_order);
        orderid = getIntent().getStringExtra("orderid");
        // The caller logs out on RESULT_CANCELED, so closing this screen without cancelling
        // returns RESULT_FIRST_USER instead.
        setResult(RESULT_FIRST_USER);
        initView();
        initEvent();
    }

    /**
     * Reads the session token and userid once at creation; both are sent with the cancel request
     * as-is.
     */
    private void initView() {
        btnSureCancleOrder = (Button) findViewById(R.id.btnSureCancleOrder);
        btnClose = (ImageButton) findViewById(R.id.btnClose);
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        etCancleRemark = (EditText) findViewById(R.id.etCancleRemark);
        // Built once per screen; it is cancelable, so the user can dismiss it with back while the
        // request is still running.
        progressDialog = new Dialog(CancleOrderDialogActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingTx = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        loadingTx.setText("取消订单中");
    }

    @Override
    protected void initEvent() {
        btnClose.setOnClickListener(this);
        btnSureCancleOrder.setOnClickListener(this);
    }

    /**
     * Closing with the X returns the RESULT_FIRST_USER set in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            finish();
        } else if (v == btnSureCancleOrder) {
            // Only the confirm button's listener calls cancelOrder; the other button is given no
            // listener, so choosing it sends no request.
            CustomAlertView.showAlertView(this, "提示", "是否确认取消订单", "确认", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    cancelOrder();
                }
            }, new String[]{"取消"}, null);
        }
    }

    public void cancelOrder() {
        String remark = etCancleRemark.getText().toString();
        // An empty reason stops here with a toast; no dialog is shown and no request is sent.
        if (StringUtil.isEmpty(remark)) {
            ToastUtil.show(this, "取消原因不能为空");
        } else {
            // The isShowing check avoids calling show on a dialog that is already visible.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            Log.i("url", ApiConstants.Urls.UPDATEORDERSTATE);
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("userid", userid);
            params.put("orderid", orderid);
            // Status "-1" is the cancelled state; the same value is handed back to the caller as
            // orderstate on success.
            params.put("status", "-1");
            params.put("remark", remark);
            OkHttpUtils.post().
                    url(ApiConstants.Urls.UPDATEORDERSTATE).
                    params(params).build().execute(new ResultCallback<OrderDetailResp>() {
                @Override
                public void onError(Call call, Exception e) {
                    // On network failure the screen stays open with the typed reason, so the user
                    // can confirm again; the result is still RESULT_FIRST_USER.
                    progressDialog.dismiss();
                    ToastUtil.show(CancleOrderDialogActivity.this, "取消订单失败");
                }

                @Override
                public void onResponse(OrderDetailResp response) {
                    progressDialog.dismiss();
                    if (response != null) {
                        int errCode = response.getError().getErr_code();
                        switch (errCode) {
                            case 0:
                                Log.i("结果", "" + response.getError().getErr_code());
                                ToastUtil.show(CancleOrderDialogActivity.this, "取消订单成功");
                                // The caller receives orderstate "-1" in the result intent's
                                // extras together with RESULT_OK.
                                Bundle data = new Bundle();
                                data.putString("orderstate", "-1");
                                Intent intent = new Intent();
                                intent.putExtras(data);
                                setResult(RESULT_OK,intent);
                                finish();
                                break;
                            case -1:
                                ToastUtil.show(CancleOrderDialogActivity.this, "登陆超时，请重新登陆！");
                                // 0 equals RESULT_CANCELED, so the caller opens the login
                                // screen.
                                setResult(0);
                                finish();
                                Log.i("取消订单成功", "取消订单成功");
                                break;
                            // Any other code keeps the screen open and shows the server message
                            // only when it is non-empty.
                            default:
                                String msg = response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(msg)) {
                                    ToastUtil.show(CancleOrderDialogActivity.this, msg);
                                }
                                break;
                        }
                    }
                }
            });
        }
    }

}
