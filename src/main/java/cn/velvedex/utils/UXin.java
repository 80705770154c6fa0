/*
 * Fetches a user record from the server with the given user id and user token, then passes a
 * string field of that record, along with the token argument, to the com.yx SDK login. Failed
 * requests are resent by calling loginTest again, counted by a static retry field shared by every
 * call. The server's error code picks the outcome: 0 or 1 starts the SDK login, -1 sends the user
 * back to the login screen, and any other code shows the server's message.
 */
package cn.velvedex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.velvedex.bean.ApiResponse;
import cn.velvedex.bean.User;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;

import com.yx.api.USDKCommonManager;
import com.yx.login.USDKIAppLoginCallback;

import okhttp3.Call;

public class UXin {

    /** A failed request is sent again at most this many times in a row; retries counts them. */
    private static final int MAX_RETRIES = 3;
    /**
     * Static, so one count is shared by all pending loginTest calls; any response resets it to 0,
     * and so does running out of retries.
     */
    private static int retries = 0;

    public static void getToken(final Context context, final String userToken, final String userId) {
    }


    /**
     * 有信登陆测试
     */
    public static void loginTest(final Context context, final String userToken, final String userId, final String token) {
        // The request is sent only when token is non-empty; userToken goes into the query string,
        // while token is used only in the later SDK login.
        if (!TextUtils.isEmpty(token)) {
            String url = ApiConstants.Urls.token + "?userid=" + userId + "&token=" + userToken;
            OkHttpUtils.get().url(url).build().execute(new ResultCallback<ApiResponse<User>>() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("结果", "message" + e.getMessage());
                    // On a request failure, the same call is made again with unchanged
                    // arguments, up to MAX_RETRIES times in a row.
                    if (retries++ < MAX_RETRIES) {
                        loginTest(context, userToken, userId, token);
                    } else {
                        // Trace: failures see retries as 0, 1 and 2, so three resends happen; on
                        // the fourth failure 3 < 3 is false, retries is already 4 after the
                        // increment, and this resets it.
                        retries = 0;
                    }
                }

                @Override
                public void onResponse(ApiResponse<User> response) {
                    // Resetting here gives a later failure the full number of retries.
                    retries = 0;
                    if (response != null) {
                        int err_code = response.getError().getErr_code();
                        switch (err_code) {
                            case 1:
                            case 0:
                                User user = response.getObject();
                                // This field of the returned user is the token handed to the SDK
                                // login.
                                String uxinToken = user.getFieldString1();
                                USDKCommonManager.loginUxinSDK(context, uxinToken, token, new USDKIAppLoginCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        Log.e("有信登陆成功", "for:");
                                    }

                                    @Override
                                    public void onFailed(Object o) {
                                        Log.e("有信登陆失败", "for:" + o.toString());
                                    }
                                });
                                break;
                            case -1://超时登陆
                                ToastUtil.show(context, "登陆超时，请重新登陆！");
                                // context must be an Activity, since the code below casts it to
                                // one to finish it; the login screen is started before the current
                                // screen is finished.
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ApiConstants.Setting.LASTTOUCHAPPTIME = "";
                                Intent intent = new Intent();
                                intent.setAction("cn.velvedex.exit_app");
                                // Any receiver registered for this action gets the broadcast.
                                context.sendBroadcast(intent);
                                ((Activity) context).finish();
                                break;
                            default:
                                String errorMsg = response.getError().getErr_msg();
                                // If the message is empty, no toast is shown.
                                if (!StringUtil.isEmpty(errorMsg)) {
                                    ToastUtil.show(context, errorMsg);
                                }
                                break;
                        }
                    }
                }
            });
        }
    }
}
