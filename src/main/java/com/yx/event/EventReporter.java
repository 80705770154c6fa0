/*
 * A single lazily created instance funnels every counter change through the EventReporter class
 * lock. addEventCount adjusts one stored counter. reportEvents snapshots every positive counter,
 * adds client fields and sends the result, and once the server accepts it, subtracts exactly the
 * sent values so that events recorded in the meantime survive.
 */
package com.yx.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.PrefsHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Counts named events in the "EVENT_COMMON_REPORT" prefs file and uploads them together as one
 * JSON object. The sent counts are taken off the stored counts only when the server answers with
 * result 0.
 */
public class EventReporter {


    /**
     * login 显示
     */
    public static final String ACTION_LOGIN_SHOW = "sdk_login_show";

    /**
     * login 启动
     */
    public static final String ACTION_LOGIN = "sdk_login";

    public static final String ACTION_GET_AUTH_CODE = "sdk_get_auth_code";
    public static final String ACTION_LOGOUT = "sdk_logout";
    public static final String ACTION_LOGIN_CS = "sdk_login_cs";



    public static final String ACTION_ICON_CHANGED = "sdk_icon_changed";

    private final String TAG = EventReporter.class.getSimpleName();

    private EventReporter() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation runs that creation only once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }

    public static EventReporter getInstance() {
        return EventReporter.InstanceHolder.INSTANCE;
    }

    // 全民接口统一事件上报的参数
    private static final String EVENT_COMMON_REPORT_KEY = "EVENT_COMMON_REPORT";

    /**
     * 记录一次事件
     */
    public void recordEvent(Context context, String event) {
        addEventCount(context, event, 1);
    }

    /**
     * The read and the write both happen under the class lock, so concurrent calls through this
     * class can't overwrite each other. value may be negative. A stored non-Integer makes the cast
     * throw; the exception is printed and the counter is left as it was.
     */
    public void addEventCount(Context context, String event, int value) {
        synchronized (EventReporter.class) {

            int count;
            try {
                count = (Integer) PrefsHelper.get(context, EVENT_COMMON_REPORT_KEY, event, 0);
                PrefsHelper.put(context, EVENT_COMMON_REPORT_KEY, event, count + value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void reportEvents(Context context) {
        synchronized (EventReporter.class) {

            String eventJson = "";

            try {
                eventJson = buildEventJson(context);

                // When no counter is positive, or building the JSON fails, the result is null and
                // nothing is sent.
                if (TextUtils.isEmpty(eventJson)) {
                    Logger.debug(TAG, "don't report eventJson = " + eventJson);
                    return;
                } else {
                    Logger.debug(TAG, "eventJson = " + eventJson);
                }
                // The exact JSON that was sent is kept so the success handler subtracts the sent
                // counts, not whatever is stored by the time the reply arrives.
                final String sentJson = eventJson;
                UsdkHttpClient.getInstance().reportAction(context, eventJson, new IUSDKHttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jsonResult = new JSONObject((String) result);
                            int reportResult = jsonResult.getInt("result");

                            // Any result other than 0, or a body that isn't JSON with an int
                            // result, leaves every counter unchanged for the next report.
                            if (reportResult != 0) {
                                Logger.debug(TAG, "event report fail reportResult = " + reportResult);
                            } else {
                                // Subtracting instead of zeroing keeps events recorded while the
                                // request was in flight; e.g. 5 sent and 7 stored at reply time
                                // leaves 2. Client fields such as pv or appid are skipped because
                                // no Integer counter of that name is stored, unless an event uses
                                // that name. The lock is taken again here because this handler
                                // need not run inside the reportEvents block.
                                JSONObject sent = new JSONObject(sentJson);
                                synchronized (EventReporter.class) {
                                    Map<String, ?> stored = PrefsHelper.getInstance().getAll(context, EVENT_COMMON_REPORT_KEY);
                                    Iterator<String> keys = sent.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        Object storedValue = stored.get(key);
                                        if (storedValue instanceof Integer) {
                                            PrefsHelper.put(context, EVENT_COMMON_REPORT_KEY, key,
                                                    (Integer) storedValue - sent.optInt(key));
                                        }
                                    }
                                }
                                Logger.debug(TAG, "event report success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object result) {
                        Logger.debug(TAG, "event report fail result = " + result);
                    }
                });
            } catch (Exception e) {

                Logger.debug(TAG, " report eventJson异常 e= " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns null when no counter is above zero or when building fails. Zero and negative
     * counters are left out, and a non-Integer value is skipped by the inner catch.
     */
    private String buildEventJson(Context context) {
        String jsonString = null;
        try {
            Map<String, ?> eventList = PrefsHelper.getInstance().getAll(context, EVENT_COMMON_REPORT_KEY);

            boolean hasValue = false;
            JSONObject eventJson = new JSONObject();

            Iterator<String> it = eventList.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();

                try {
                    int value = (Integer) eventList.get(key);
                    if (value > 0) {
                        eventJson.put(key, value);

                        hasValue = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!hasValue) {
                return null;
            }

            // Client fields are added only after the hasValue check, so on their own they never
            // trigger an upload.
            eventJson.put("pv", USDKCallManager.PV);

            try {
                // The OS release string is URL-encoded; if encoding fails, only osv is left out.
                eventJson.put("osv", URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            eventJson.put("appv", USDKCallManager.UXIN_CALL_SDK_VERSION);
            eventJson.put("apiv", "1");
            eventJson.put("appid", UserPrefs.getInstance().getAppIdOrDefault());


            jsonString = eventJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonString;
    }

}
