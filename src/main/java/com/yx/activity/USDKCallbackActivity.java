/*
 * Starts a callback request for a number, shows the number and then the outcome, and closes itself
 * three seconds later. The static launcher packs the number and the record flag into the intent.
 * onCreate reads them back, fills the layout it finds by resource name, and sends the request.
 * Both callback branches go through showResult, which moves onto the activity's handler to set the
 * status text and schedule finish. onDestroy drops any work still pending on that handler.
 */
package com.yx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.yx.common.bean.RequestCallbackBean;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.ResourceUtil;
import com.yx.usdk.call.USDKCallManager;

/**
 * The callback dial: asks the server (rms/sdkycb) to call the user back and connect the called
 * number, shows the outcome and closes. The request carries no time limit, so limitTalkTime is not
 * sent.
 */
public class USDKCallbackActivity extends Activity {

    private static final String TAG = USDKCallManager.TAG_USDK;
    private static final String EXTRA_CALLED_PHONE = "USDK_CALLBACK_CALLED_PHONE_KEY";
    private static final String EXTRA_NEED_RECORD = "USDK_CALLBACK_NEED_RECORD_KEY";
    private static final int FINISH_DELAY = 3000;

    private TextView statusView;
    private final Handler handler = new Handler();

    public static void go2USDKCallbackActivity(Context context, String calledPhone, long limitTalkTime, boolean isNeedRecord) {
        Intent intent = new Intent(context, USDKCallbackActivity.class);
        intent.putExtra(EXTRA_CALLED_PHONE, calledPhone);
        intent.putExtra(EXTRA_NEED_RECORD, isNeedRecord);
        // Starting an activity from a non-activity context, such as a service or the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "uxin_call_sdk_callback"));
        String calledPhone = getIntent().getStringExtra(EXTRA_CALLED_PHONE);
        // A missing extra reads as false and is then sent as 0.
        boolean needRecord = getIntent().getBooleanExtra(EXTRA_NEED_RECORD, false);
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "uxin_call_sdk_callback_phone", "id"))).setText(calledPhone);
        statusView = (TextView) findViewById(ResourceUtil.getResourceId(this, "uxin_call_sdk_callback_status", "id"));
        UsdkHttpClient.sendCallbackReport(this, calledPhone, UserPrefs.getCallType(this), needRecord ? 1 : 0,
                new IUSDKHttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to String and parsed, and the bean's success flag
                        // picks the ok text or the failed text.
                        boolean ok = RequestCallbackBean.parse((String) result).isSuccess();
                        Logger.info(TAG, "回拨结果 result=" + result);
                        showResult(ok ? "uxin_call_sdk_callback_ok" : "uxin_call_sdk_callback_failed");
                    }

                    @Override
                    public void onFailed(Object error) {
                        Logger.info(TAG, "回拨请求失败 error=" + error);
                        showResult("uxin_call_sdk_callback_failed");
                    }
                });
    }

    private void showResult(final String textName) {
        // The handler was created with the activity on the main thread. Posting to it therefore
        // runs the text update on the UI thread, whichever thread the callback arrives on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusView.setText(ResourceUtil.getString(USDKCallbackActivity.this, textName));
                // The finish is scheduled only after the text is shown, so the outcome stays on
                // screen for FINISH_DELAY ms before the activity closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, FINISH_DELAY);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops a pending status update or delayed finish so that neither runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
