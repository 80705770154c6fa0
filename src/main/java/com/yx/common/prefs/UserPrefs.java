/*
 * Holds the user's settings in one preference file through PrefsHelper: app id and key, caller
 * phone, session id (ssid), uid and login mode, plus brand info JSON and brand contacts. The
 * caller phone, ssid and uid are encrypted with CipherUtils and then encoded with StringCodec
 * before storing; reads undo both steps in reverse. The singleton also keeps a Context from
 * setContext, which the context-free getters and the mode methods use, so setContext must run
 * before them. Brand checks re-parse the stored JSON on every call. A login callback is notified
 * at most once per setLoginCallback.
 */
package com.yx.common.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.bean.BrandInfoBean;
import com.yx.common.codec.StringCodec;
import com.yx.common.interfaces.USDKAppCallback;
import com.yx.contacts.CipherUtils;
import com.yx.contacts.Logger;
import com.yx.event.EventReporter;
import com.yx.login.USDKIAppLoginCallback;
import com.yx.network.tcp.TcpManager;
import com.yx.usdk.call.USDKCallManager;

/**
 * 保存用户数据类
 */
public class UserPrefs {
    private static final String logTag = USDKCallManager.TAG_USDK;

    /**
     * getMode returns -1, neither of these, when no mode has been stored.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_ALTERNATE = 1;

    /**
     * Every key below lives in this one file; the brand keys are static because the static brand
     * methods use them.
     */
    private static String PREF_FILE_NAME = "USDKUSER";
    private static String brandInfoKey = "KEY_BRANDINFO";
    private static String brandContactsKey = "KEY_BRANDCONTACTS";
    private String appIdKey = "KEY_APPID";
    private String appKeyKey = "KEY_APPKEY";
    private String callerPhoneKey = "KEY_CALLERPHONE";
    private String ssidKey = "KEY_SSID";
    private String uidKey = "KEY_UID";
    private String modeKey = "KEY_MODE";

    private Context appContext;
    private USDKAppCallback appCallback;
    private USDKIAppLoginCallback loginCallback;
    private String appId = "";
    private String appKey = "";
    private String decodedUid = "4278191363";
    private int mode = MODE_NORMAL;
    private String tokenState = "";

    private static class InstanceHolder {
        private final static UserPrefs INSTANCE = new UserPrefs();
    }

    public static UserPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UserPrefs() {
    }

    public String getAppId(Context context) {
        PrefsHelper.getInstance();
        // The current field value serves as the default. If the key is absent, this returns the
        // last value set or read in this process, which is the empty string at first.
        appId = (String) PrefsHelper.get(context, PREF_FILE_NAME, appIdKey, appId);
        return appId;
    }

    public String getAppIdOrDefault() {
        // Before setContext runs, this returns the fixed demo id without reading preferences.
        String appIdOrDefault = appContext == null ? "USDKdemo" : getAppId(appContext);
        return appIdOrDefault;
    }

    public void setAppId(Context context, String appId) {
        PrefsHelper.put(context, PREF_FILE_NAME, appIdKey, appId);
        this.appId = appId;
    }

    public String getAppKey(Context context) {
        PrefsHelper.getInstance();
        appKey = (String) PrefsHelper.get(context, PREF_FILE_NAME, appKeyKey, appKey);
        return appKey;
    }

    public void setAppKey(Context context, String appKey) {
        this.appKey = appKey;
        PrefsHelper.put(context, PREF_FILE_NAME, appKeyKey, appKey);
    }

    /**
     * 获取主叫手机号
     *
     * @return
     */
    public String getCallerPhone() {
        // Relies on the stored Context; before setContext, null is handed to PrefsHelper.
        return getCallerPhone(appContext);
    }

    /**
     * 获取主叫手机号
     *
     * @param context
     * @return
     */
    public String getCallerPhone(Context context) {
        String callerPhone = (String) PrefsHelper.get(context, PREF_FILE_NAME, callerPhoneKey, "");
        String decodeCallerPhone = "";
        // An empty stored value gives empty. Otherwise the text is decoded, then decrypted,
        // reversing setCallerPhone. Unlike getSsid, exceptions here reach the caller.
        if (TextUtils.isEmpty(callerPhone)) {
            decodeCallerPhone = "";
        } else {
            String base64Decode = StringCodec.decode(callerPhone);
            decodeCallerPhone = CipherUtils.decrypt(base64Decode);
        }
        return decodeCallerPhone;
    }

    /**
     * 设置主叫手机号，加密后保存
     *
     * @param context
     * @param callerPhone 主叫手机号
     */
    public void setCallerPhone(Context context, String callerPhone) {
        try {
            String encodeCallerPhone = "";
            // Null or empty input stores an empty string, which getCallerPhone reads back as
            // empty; logout clears the number this way.
            if (TextUtils.isEmpty(callerPhone)) {
                encodeCallerPhone = "";
                PrefsHelper.put(context, PREF_FILE_NAME, callerPhoneKey, encodeCallerPhone);
            } else {
                // Encrypt first, then encode; the getter must undo these in the opposite order.
                String desEncodeCallerPhone = CipherUtils.encrypt(callerPhone);
                encodeCallerPhone = StringCodec.encode(desEncodeCallerPhone);
                PrefsHelper.put(context, PREF_FILE_NAME, callerPhoneKey, encodeCallerPhone);
            }
        } catch (Exception e) {
            Logger.error(logTag, "设置主叫手机号出错 e=" + e.getMessage());
        }
    }


    /**
     * 判断是否有session
     *
     * @param context
     * @return
     */
    public boolean hasSsid(Context context) {
        // A decode failure inside getSsid yields empty, and so false here.
        String ssid = getSsid(context);
        return !TextUtils.isEmpty(ssid);
    }

    public String getSsid() {
        String ssid = getSsid(appContext);
        return ssid;

    }

    public String getSsid(Context context) {
        String finalSsid = "";
        // Any decode or decrypt error is logged, and the method returns the empty string.
        try {
            PrefsHelper.getInstance();
            // 获取密文
            String encodeSsid = (String) PrefsHelper.get(context, PREF_FILE_NAME, ssidKey, "");
            if (TextUtils.isEmpty(encodeSsid)) {
                finalSsid = "";
            } else {
                String base64Decode = StringCodec.decode(encodeSsid);
                finalSsid = CipherUtils.decrypt(base64Decode);
            }


        } catch (Exception e) {
            Logger.error(USDKCallManager.TAG_USDK, "error =" + e.getMessage());
        }
        return finalSsid;
    }

    public void setSsid(Context context, String ssid) {
        // An empty ssid is written as is, with no encryption, so getSsid sees empty and reports no
        // session; logout relies on this.
        if (TextUtils.isEmpty(ssid)) {
            PrefsHelper.put(context, PREF_FILE_NAME, ssidKey, ssid);
            return;
        }

        // Same order as setCallerPhone: encrypt, then encode, matching getSsid's
        // decode-then-decrypt.
        String ss = CipherUtils.encrypt(ssid);
        String st = StringCodec.encode(ss);

        PrefsHelper.put(context, PREF_FILE_NAME, ssidKey, st);
    }

    /**
     * 获取uid,没有则返回主叫手机号
     *
     * @return
     */
    public String getUid() {
        return getUid(appContext);
    }

    /**
     * 获取uid,没有则返回主叫手机号
     *
     * @param context
     * @return
     */
    public String getUid(Context context) {
        String result = "";
        try {

            PrefsHelper.getInstance();
            // 获取密文
            result = (String) PrefsHelper.get(context, PREF_FILE_NAME, uidKey, "");
            // With no stored uid, the caller phone (itself decrypted) becomes the uid. For
            // example, with the uid absent and a phone stored, the phone number is returned; with
            // neither, the result stays empty.
            if (TextUtils.isEmpty(result)) {
                String callerPhone = getCallerPhone(context);
                if (!TextUtils.isEmpty(callerPhone)) {
                    result = callerPhone;
                }
            } else {
                String base64Decode = StringCodec.decode(result);
                result = CipherUtils.decrypt(base64Decode);
            }
        } catch (Exception e) {
            // A failure anywhere, including the phone fallback, resets the result to empty.
            Logger.error(USDKCallManager.TAG_USDK, "error =" + e.getMessage());
            result = "";
        }
        return result;
    }

    /**
     * 保存uid
     *
     * @param context
     * @param uid
     */
    public void setUid(Context context, String uid) {
        // Encrypted and encoded in the same order as the phone and ssid, so getUid can reverse it.
        String desEncodeUid = CipherUtils.encrypt(uid);
        String base64EncodeUid = StringCodec.encode(desEncodeUid);

        Logger.error("decodebase64uid", base64EncodeUid);

        decodedUid = base64EncodeUid;
        PrefsHelper.put(context, PREF_FILE_NAME, uidKey, base64EncodeUid);
    }

    public int getMode() {
        PrefsHelper.getInstance();
        // Reads through the stored Context. The cast expects an Integer stored under this key, and
        // -1 means no mode has been saved.
        mode = (Integer) PrefsHelper.get(appContext, PREF_FILE_NAME, modeKey, -1);
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Writes through the stored Context, so setContext must have run.
        PrefsHelper.put(appContext, PREF_FILE_NAME, modeKey, mode);
    }

    private boolean hasAppKey(Context context) {
        String appKey = getAppKey(context);
        return !TextUtils.isEmpty(appKey);
    }

    private boolean hasAppId(Context context) {
        String appId = getAppId(context);
        return !TextUtils.isEmpty(appId);
    }

    /**
     * 验证 appId 和 appKey 是否设置
     *
     * @param context
     * @return
     */
    public boolean hasAppCredentials(Context context) {
        // Both lookups always run; the result is true only when the app key and the app id are
        // both non-empty.
        boolean appKey = hasAppKey(context);
        boolean appId = hasAppId(context);
        return appKey && appId;
    }

    /** Initialised means the app id and key are stored. */
    public boolean hasInit(Context context) {
        return hasAppCredentials(context);
    }

    /** The token is the stored ssid. */
    public boolean hasToken(Context context) {
        return hasSsid(context);
    }

    public String getToken(Context context) {
        return getSsid(context);
    }

    public int getLoginMode() {
        return getMode();
    }

    /** Why the token last stopped working, for example "ac code=11". */
    public void setTokenState(String tokenState) {
        // Only held and logged; nothing in this class reads it back.
        this.tokenState = tokenState;
        Logger.info(logTag, "token state=" + tokenState);
    }

    /**
     * @param context
     * @return 如果 用户信息齐全、Tcp连接正常，则返回 true
     */
    public boolean isSessionReady(Context context) {
        // Ready means the TCP link is up and the app id, app key and ssid are all stored. Any
        // exception, for example from TcpManager, counts as not ready.
        try {
            TcpManager tcpManager = TcpManager.getInstance();
            final boolean tcpConnected = tcpManager.isTcpConnected();
            final boolean authorized = hasAppCredentials(context) && hasSsid(context);
            return authorized && tcpConnected;
       }catch (Exception e){
            return false;
       }
    }

    public void logout(Context context) {
        // The logout event is recorded and reported while the old ssid is still stored.
        EventReporter.getInstance().recordEvent(context, "sdk_logout");
        EventReporter.getInstance().reportEvents(context);

        // Clears only the ssid and caller phone. App id, key, uid and mode remain, so getUid may
        // still return a stored uid.
        setSsid(context, "");
        setCallerPhone(context, "");


    }

    public USDKAppCallback getAppCallback() {
        return appCallback;
    }

    public void setAppCallback(USDKAppCallback appCallback) {
        this.appCallback = appCallback;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * This Context backs getAppIdOrDefault, the no-argument getCallerPhone, getSsid and getUid,
     * and both mode methods.
     */
    public void setContext(Context context) {
        this.appContext = context;
    }

    /**
     * 设置登录回调
     *
     * @param appLoginCallback
     */
    public void setLoginCallback(USDKIAppLoginCallback appLoginCallback) {
        this.loginCallback = appLoginCallback;
    }

    /**
     * 登录成功回调
     *
     * @param success
     */
    public void onLoginSuccess(Object success) {
        Logger.info(logTag, "登录成功回调 appLoginCallback=" + loginCallback);
        // The callback is cleared after one notification, so a later success or failure report is
        // ignored until a new callback is set.
        if (loginCallback != null) {
            loginCallback.onSuccess(success);
            loginCallback = null;
        }
    }

    /**
     * 登录失败回调
     *
     * @param failed
     */
    public void onLoginFailed(Object failed) {
        Logger.error(logTag, "登录失败回调 appLoginCallback=" + loginCallback);
        if (loginCallback != null) {
            loginCallback.onFailed(failed);
            loginCallback = null;
        }
    }

    /**
     * @param brandInfo 品牌信息 json
     */
    public static void saveBrandInfo(Context context, String brandInfo) {
        // Null is stored as empty, so later reads parse an empty string instead of null.
        String brandStr = null == brandInfo ? "" : brandInfo;
        PrefsHelper.put(context, PREF_FILE_NAME, brandInfoKey, brandStr);
    }

    public static boolean hasBrandContactPermission(Context context) {

        boolean vbContacts = false;
        // True only when the JSON parses, carries data, reports a good result and grants
        // vbContacts. Each failed step returns false, and so does any exception.
        try {
            String brandInfo = (String) PrefsHelper.get(context, PREF_FILE_NAME, brandInfoKey, "");
            Logger.info(logTag, "获取品牌通讯录权限 json=" + brandInfo);
            BrandInfoBean brandInfoBean = BrandInfoBean.parse(brandInfo);
            Logger.info(logTag, "获取品牌通讯录权限 brandInfoBean=" + brandInfoBean);
            if (null == brandInfoBean) {
                Logger.info(logTag, "获取品牌通讯录权限 brandInfoBean=" + brandInfoBean);
                return false;
            } else if (brandInfoBean.data == null) {
                Logger.info(logTag, "获取品牌通讯录权限 brandInfoBean.data =" + brandInfoBean.data);
                return false;
            } else {
                final boolean success = brandInfoBean.isResultOk();
                if (!success) {
                    Logger.info(logTag, "获取品牌通讯录权限 isSuccess =" + success);
                    return false;
                }

                vbContacts = brandInfoBean.isVbContacts();
            }
        } catch (Exception e) {
            Logger.error(logTag, "获取品牌通讯录权限异常 e=" + e.getLocalizedMessage());
            return false;
        }

        return vbContacts;
    }

    /**
     * @return 品牌联系人
     */
    public static String getBrandContacts(Context context) {
        try {
            // Returns the stored string, or empty when the key is absent; null only when reading
            // throws.
            return (String) PrefsHelper.get(context, PREF_FILE_NAME, brandContactsKey, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param brandContacts 品牌联系人
     */
    public static void saveBrandContacts(Context context, String brandContacts) {
        String brandStr = null == brandContacts ? "" : brandContacts;
        PrefsHelper.put(context, PREF_FILE_NAME, brandContactsKey, brandStr);
    }

    public static String getBrandData(Context context) {
        try {
            // Gives the app name only for a parsed brand record that has data and a good result;
            // otherwise, or on any exception, null.
            BrandInfoBean brandInfoBean = BrandInfoBean.parse((String) PrefsHelper.get(context, PREF_FILE_NAME, brandInfoKey, ""));
            if (brandInfoBean != null && brandInfoBean.data != null && brandInfoBean.isResultOk()) {
                return brandInfoBean.getAppName();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 解析品牌信息，是否有回拨权限
     *
     * @return
     */
    public static boolean hasRedialPermission(Context context) {
        try {
            String brandInfo = (String) PrefsHelper.get(context, PREF_FILE_NAME, brandInfoKey, "");
            BrandInfoBean brandInfoBean = BrandInfoBean.parse(brandInfo);
            // No null, data or result check comes first here; a null parse result reaches the
            // catch and gives false.
            boolean vbRedial = brandInfoBean.isCbEnabled();

            return vbRedial;
        } catch (Exception e) {
            Logger.error(logTag, "获取回拨权限异常 e=" + e.getLocalizedMessage());
            return false;
        }
    }


    /**
     * 解析品牌信息，是否有CRM权限
     *
     * @return
     */
    public static boolean hasCrmPermission(Context context) {
        try {
            String brandInfo = (String) PrefsHelper.get(context, PREF_FILE_NAME, brandInfoKey, "");
            BrandInfoBean brandInfoBean = BrandInfoBean.parse(brandInfo);
            // Same shape as hasRedialPermission: an unparsable record lands in the catch and
            // yields false.
            boolean vbRedial = brandInfoBean.isCrm();

            return vbRedial;
        } catch (Exception e) {
            Logger.error(logTag, "获取CRM权限异常 e=" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * 解析品牌信息，获取callType
     *
     * @return
     */
    public static int getCallType(Context context) {
        try {
            String brandInfo = (String) PrefsHelper.get(context, PREF_FILE_NAME, brandInfoKey, "");
            BrandInfoBean brandInfoBean = BrandInfoBean.parse(brandInfo);
            // 0 is returned when the brand info cannot be read or parsed.
            int callType = brandInfoBean.getCallType();

            return callType;
        } catch (Exception e) {
            Logger.error(logTag, "获取CallType异常 e=" + e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * 判断是否有品牌通讯录权限
     *
     * @param context
     * @return
     */
    public static boolean hasBrandContactsAccess(Context context) {
        boolean vbContacts = false;
        try {
            String brandInfoJson = (String) PrefsHelper.get(context, PREF_FILE_NAME, brandInfoKey, "");
            BrandInfoBean brandInfoBean = BrandInfoBean.parse(brandInfoJson);
            if (null == brandInfoBean) {
                Logger.info(logTag, "获取品牌通讯录权限 brandInfoBean=" + brandInfoBean);
                return false;
            } else if (brandInfoBean.data == null) {
                Logger.info(logTag, "获取品牌通讯录权限 brandInfoBean.data =" + brandInfoBean.data);
                return false;
            } else {
                final boolean success = brandInfoBean.isResultOk();
                if (!success) {
                    Logger.info(logTag, "获取品牌通讯录权限 isSuccess =" + success);
                    return false;
                }

                // The checks match hasBrandContactPermission, but the answer comes from
                // isSaveAddressBook instead of isVbContacts.
                vbContacts = brandInfoBean.isSaveAddressBook();
            }
        } catch (Exception e) {
            Logger.error(logTag, "获取品牌通讯录权限异常 e=" + e.getLocalizedMessage());
            return false;
        }

        return vbContacts;
    }
}
