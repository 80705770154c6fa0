/*
 * Builds and sends the SDK's HTTP requests. Static helpers and instance methods fill a parameter
 * map, join a relative path to the current base host, and pass it to get or post. Those add
 * shared, signed parameters and send through the IHttpRequest, either blocking or async. The base
 * host lives in the volatile currentHost: loadHost fills it lazily from preferences and saveHost
 * replaces it. Each request is wrapped in a HostFallbackCallback. On failure it can probe other
 * hosts, save the first reachable one and resend the same request there once.
 */
package com.yx.common.net.http2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yx.common.SdkBuild;
import com.yx.common.net.bean.result.USDKPreventForceOutBean;
import com.yx.common.net.http.UrlConnectionRequest;
import com.yx.common.net.interfaces.IHttpRequest;
import com.yx.common.net.interfaces.IHttpRequestCallback;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.PrefsHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.CryptoUtil;
import com.yx.contacts.DeviceUtil;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkUtil;
import com.yx.contacts.NetworkUtils;
import com.yx.contacts.ParamEncoder;
import com.yx.contacts.tools.LogHelper;
import com.yx.contacts.tools.SignHelper;
import com.yx.usdk.call.USDKCallManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class UsdkHttpClient {
    public static final String BACKUP_HOST_URL = "https://backup.example/sdkbak";
    private static final String TAG = USDKCallManager.TAG_USDK;

    private static String PREF_NAME = "USDKHTTP";
    private static String PREF_KEY_HOST = "KEY_HOST";
    /**
     * Empty means no host is known yet. URLs built while it is empty are just the relative path,
     * because getHostUrl returns it unchanged.
     */
    public static volatile String currentHost = "";

    /**
     * setHostList copies into this same list object, so any list obtained earlier from getHostList
     * sees the new contents.
     */
    private static List<String> hostList = new ArrayList<String>();
    public static void setHostList(List<String> curList ) {
        if(hostList != null){
            hostList.clear();
            hostList.addAll(curList);
        }
    }
    public static List<String> getHostList(){
        return hostList;
    }

    public static String audioDevicePath = "sdk/get_audiodevice";
    public static String dataReportPath = "sdk/data_report";
    public static String actionReportPath = "action_report";
    public static String addrPath = "get_addr";
    public static String regPath = "ams/reg";
    public static String authCodeLoginPath = "ams/authcodelogin";
    public static String getAuthCodePath = "ams/getauthcode";
    public static String refreshSsidPath = "ams/refreshssid";
    public static String queryUserPropertyPath = "ams/queryUserProperty";
    public static String appBaseInfoPath = "ams/getAppBaseInfo";
    public static String vbContactsPath = "ams/getVbContacts";
    public static String sdkYcbPath = "rms/sdkycb";
    /**
     * Absolute URL, used as is by requestCrmInfo rather than joined to the current host.
     */
    public static String crmUrl = "http://203.0.113.10:8780/getCrm";

    /**
     * Single transport shared by every request of the singleton, and reused by
     * HostFallbackCallback for its probes and retries.
     */
    IHttpRequest httpRequest = new UrlConnectionRequest();

    private UsdkHttpClient() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, lazily and under the JVM's
     * class-initialisation locking, so no explicit synchronisation is needed.
     */
    private static class SingletonHolder {
        private static final UsdkHttpClient INSTANCE = new UsdkHttpClient();
    }

    public static UsdkHttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns a new list on each call, so callers may change it freely. Builds other than 2 and 3
     * get an empty list. The fallback tries these hosts in the order they are added.
     */
    public static List<String> getCandidateHosts(){
        List<String> hostList = new ArrayList<String>();
        int build = SdkBuild.getBuild();
        switch (build) {
            case 2:
            case 3:
                hostList.add("http://sdk-one.example/");
                hostList.add("http://sdk-two.example/");
                hostList.add("http://sdk-three.example/");
                hostList.add("http://sdk-four.example/");
                break;
        }
        return hostList;
    }

    public static boolean pingHost(Context context,String host){
        String pingUrl = host + "ping";
        return getInstance().ping(context, pingUrl);
    }
    private boolean ping(Context context, String url) {
        return httpRequest.pingGet(context,url);
    }

    /**
     * Goes through get, so the signed common parameters are still added to the query even though
     * params starts empty. The call is async.
     */
    public static void requestBackupHostList(Context context, IUSDKHttpCallback callbackk) {
        if (context == null || callbackk == null) {
            LogHelper.print("context or callback is null");
        }

        Map<String, Object> params = new HashMap<>();
        UsdkHttpClient.getInstance().get(context, BACKUP_HOST_URL, params, callbackk, false);
    }


    /**
     * Blocking fetch of the raw body of BACKUP_HOST_URL with no common parameters added. The
     * fallback parses this body into backup hosts.
     */
    public static String getHost(Context context){
        return getStringFromUrl(context, BACKUP_HOST_URL);
    }

    public static String getStringFromUrl(Context context,String url){
        return UsdkHttpClient.getInstance().getString(context, url);
    }

    public static void requestCrmInfo(Context context, String phone, IUSDKHttpCallback callbackk) {
        if (context == null || callbackk == null) {
            LogHelper.print("context or callback is null");
        }

        Map<String, Object> params = new HashMap<>();
        String crmUrl = UsdkHttpClient.crmUrl;
        params.put("id", phone);
        UsdkHttpClient.getInstance().get(context, crmUrl, params, callbackk, false);
    }


    /**
     * The token is URL-encoded and the called number encrypted before either is put in the map.
     * Any exception while encoding, encrypting or starting the async post is caught and passed to
     * callbackk.onFailed instead of being thrown.
     */
    public static void sendCallbackReport(Context context, String rc_called, int calltype, int tapeflag, IUSDKHttpCallback callbackk) {
        if (context == null || callbackk == null) {
            LogHelper.print("context or callback is null");
        }

        Map<String, Object> params = new HashMap<>();
        String url = UsdkHttpClient.getHostUrl() + UsdkHttpClient.sdkYcbPath;

        try {
            String key = "ENCRYPT_KEY_PLACEHOLDER";
            String token = UserPrefs.getInstance().getToken(context);
            params.put("token", URLEncoder.encode(token, "utf-8"));
            String ree_called = CryptoUtil.encrypt(rc_called, key);
            Logger.info(TAG, "rc_called=" + ree_called);
            params.put("called", ree_called);
            params.put("mt", calltype);
            params.put("tapeflag", tapeflag);
            UsdkHttpClient.getInstance().post(context, url, params, callbackk, false);
        } catch (Exception e) {
            Logger.error(TAG, "回拨编码token异常 e=" + e.getLocalizedMessage());
            if (callbackk != null) {
                callbackk.onFailed(e.getLocalizedMessage());
            }
        }
    }
    /**
     * Posts only the common parameters and waits for the result, since isSync is true.
     */
    public static void queryVbContacts(final Context context, final IUSDKHttpCallback callbackk) {
        if (context == null || callbackk == null) {
            LogHelper.print("context or callback is null");
        }

        Map<String, Object> params = new HashMap<>();
        String urlVbContacts = UsdkHttpClient.getHostUrl() + UsdkHttpClient.vbContactsPath;
        UsdkHttpClient.getInstance().post(context, urlVbContacts, params, callbackk, true);
    }
    /**
     * Same pattern as queryVbContacts: blocking post with only common parameters, to the
     * app-base-info path.
     */
    public static void queryAppBaseInfo(Context context, final IUSDKHttpCallback callbackk) {
        if (context == null || callbackk == null) {
            LogHelper.print("context or callback is null");
        }

        Map<String, Object> params = new HashMap<>();
        String url = UsdkHttpClient.getHostUrl() + UsdkHttpClient.appBaseInfoPath;
        UsdkHttpClient.getInstance().post(context, url, params, callbackk, true);
    }
    /**
     * No argument checks here. headimgurl is sent as "uid", but addCommonParams overwrites "uid"
     * whenever a stored uid is non-empty.
     */
    public static void queryUserProperty(Context context, int showSide, String localMobile,
                                         String remoteMobile,String headimgurl, final IUSDKHttpCallback callbackk) {
        Map<String, Object> params = new HashMap<>();
        String urlQueryUserProperty = UsdkHttpClient.getHostUrl() + UsdkHttpClient.queryUserPropertyPath;
        params.put("showSide",showSide);
        params.put("phone",remoteMobile);
        params.put("uid",headimgurl);
        UsdkHttpClient.getInstance().get(context, urlQueryUserProperty, params, callbackk, false);
    }
    /**
     * Spaces are removed from the model, so "Pixel 7" is sent as "Pixel7". For this URL
     * addCommonParams also replaces brand with Build.BRAND.
     */
    public void getAudioDevice(Context context, final IUSDKHttpCallback callbackk) {

        Map<String, Object> params = new HashMap<>();
        String urlAudioDevicePath = UsdkHttpClient.getHostUrl() + UsdkHttpClient.audioDevicePath;

        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            try {
                model = model.replace(" ", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("model", model);
        params.put("apilevel", DeviceUtil.getApiLevel(context) + "");
        get(context, urlAudioDevicePath, params, callbackk, false);
    }

    /**
     * Unlike the static helpers, this throws IllegalArgumentException for a null context or
     * callback or an empty msg. The post is blocking.
     */
    public void reportData(Context context, String msg, final IUSDKHttpCallback callbackk) {
        if (context == null || callbackk == null || TextUtils.isEmpty(msg)) {
            throw new IllegalArgumentException("callbackk=" + callbackk + "  context=" + context);
        }
        Map<String, Object> params = new HashMap<>();
        String urlReport = UsdkHttpClient.getHostUrl() + UsdkHttpClient.dataReportPath;
        params.put("msg", msg);
        post(context, urlReport, params, callbackk, true);
    }

    /**
     * Always blocking, because requestAddr is called with isSync true.
     */
    public void getAddr(Context context, final IUSDKHttpCallback googleGetAddrCallback) {
        if (context == null || googleGetAddrCallback == null) {
            throw new IllegalArgumentException("callbackk=" + googleGetAddrCallback + "  context=" + context);
        }
        requestAddr(context, googleGetAddrCallback, true);
    }

    /**
     * The account id is saved to preferences before the request is sent, so it stays saved even if
     * registration fails.
     */
    public void register(Context context, String phone, String newAccId, final IUSDKHttpCallback callbackk) {

        if (context == null || callbackk == null || TextUtils.isEmpty(newAccId) || TextUtils.isEmpty(phone)) {
            throw new IllegalArgumentException("callbackk=" + callbackk + "  context=" + context);
        }

        Map<String, Object> params = new HashMap<>();
        String urlReg = UsdkHttpClient.getHostUrl() + UsdkHttpClient.regPath;
        params.put("accountid", newAccId);
        PrefsHelper.putValue(context, "accountid", "accountid", newAccId);
        params.put("phone", phone);
        get(context, urlReg, params, callbackk, false);
    }

    private void requestAddr(Context context, final IUSDKHttpCallback googleGetAddrCallback, boolean isSync) {
        if (context == null || googleGetAddrCallback == null) {
            throw new IllegalArgumentException("callbackk=" + googleGetAddrCallback + "  context=" + context);
        }
        String urlAddr = UsdkHttpClient.getHostUrl() + UsdkHttpClient.addrPath;
        Map<String, Object> params = new HashMap<>();
        get(context, urlAddr, params, googleGetAddrCallback, isSync);
    }

    /**
     * addCommonParams recognises this URL and sends pv "4" instead of USDKCallManager.PV. The post
     * is async.
     */
    public void reportAction(Context context, String action, final IUSDKHttpCallback callbackk) {
        if (context == null || callbackk == null || TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("callbackk=" + callbackk + "  event=" + action + "  context=" + context);
        }
        Map<String, Object> params = new HashMap<>();
        String url = UsdkHttpClient.getHostUrl() + UsdkHttpClient.actionReportPath;
        params.put("msg", action);
        post(context, url, params, callbackk, false);
    }

    /**
     * Common parameters, including the signature, are added before encoding, so the signature
     * covers everything sent. "?" is appended only when the encoded query is non-empty. The
     * wrapper keeps the full URL so a retry can rebuild it on another host.
     */
    public void get(Context context, String url, Map<String, Object> params, final IUSDKHttpCallback callbackk, boolean isSync) {
        prepareParams(context, url, params);
        String queryString = ParamEncoder.encode(params);
        String rUrl = url;
        if (!TextUtils.isEmpty(queryString)) {
            rUrl = url + "?" + queryString;
        }

        HostFallbackCallback fCallbacker = new HostFallbackCallback(callbackk);
        fCallbacker.setContext(context);
        fCallbacker.setPost(false);
        fCallbacker.setSync(isSync);
        fCallbacker.setUrl(rUrl);
        if(isSync){
            httpRequest.getSync(context, rUrl, fCallbacker);
        }else {
            httpRequest.get(context, rUrl, fCallbacker);
        }
    }

    /**
     * The same map, already signed, is stored in the wrapper, so a fallback retry resends
     * identical parameters to the new host.
     */
    private void post(Context context, String url, Map<String, Object> params, final IUSDKHttpCallback callbackk, boolean isSync) {

        addCommonParams(context, url, params);
        HostFallbackCallback fCallbacker = new HostFallbackCallback(callbackk);
        fCallbacker.setContext(context);
        fCallbacker.setParams(params);
        fCallbacker.setPost(true);
        fCallbacker.setSync(isSync);
        fCallbacker.setUrl(url);
        if(isSync){
            httpRequest.postSync(context, url, params, fCallbacker);
        }else {
            httpRequest.post(context, url, params, fCallbacker);
        }
    }

    private String getString(Context context,String url){
        return httpRequest.getString(context,url);
    }

    private void prepareParams(Context context, String url, Map<String, Object> params) {
        addCommonParams(context, url, params);
    }

    /**
     * A null map is skipped entirely. pv and brand are chosen by comparing the full URL with
     * getHostUrl() plus a path: for the action-report URL pv becomes "4". sign must stay the last
     * put, because it is computed with the app key over every entry before it. An entry added
     * afterwards would not be signed.
     */
    private void addCommonParams(Context context, String url, Map<String, Object> params) {
        if (params != null) {

            params.put("p", UserPrefs.getInstance().getAppId(context));
            params.put("v", USDKCallManager.UXIN_CALL_SDK_VERSION);
            String pv = USDKCallManager.PV;
            if (url.equals(UsdkHttpClient.getHostUrl() + UsdkHttpClient.actionReportPath)) {
                pv = "4";
            }
            params.put("pv", pv);
            String u = USDKCallManager.UXIN_CALL_SDK_U;
            params.put("u", u);
            String brand = UserPrefs.getInstance().getAppId(context);
            if (url.equals(UsdkHttpClient.getHostUrl() + UsdkHttpClient.audioDevicePath)) {
                brand = Build.BRAND;
            }
            params.put("brand", brand);
            String uid = UserPrefs.getInstance().getUid(context);
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }
            params.put("sn", NetworkUtil.getSn());
            // If encoding fails, the error is only printed and osv is left out of the signed map;
            // the request still goes ahead.
            try {
                String osv = Build.VERSION.RELEASE;
                params.put("osv", URLEncoder.encode(osv, "UTF-8"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            params.put("appv", USDKCallManager.UXIN_CALL_SDK_VERSION);
            params.put("apiv", "1");
            params.put("appid", UserPrefs.getInstance().getAppId(context));
            params.put("sign", SignHelper.sign(params, UserPrefs.getInstance().getAppKey(context)));
        }
    }

    /**
     * Without a context from UserPrefs, only the in-memory host can be returned, which may still
     * be empty. Otherwise the preferences can be consulted.
     */
    public static String getHostUrl() {

        Context context = UserPrefs.getInstance().getContext();
        if(context == null){
            return currentHost;
        }
        return loadHost(context);
    }

    /**
     * Memory first, then preferences. If both are empty, currentHost stays "" and "" is returned,
     * so later calls read preferences again.
     */
    public static String loadHost(Context context) {
        if (!TextUtils.isEmpty(currentHost)) {
            return currentHost;
        }
        String host = (String) PrefsHelper.getValue(context, PREF_NAME, PREF_KEY_HOST, "");
        if (!TextUtils.isEmpty(host)) {
            currentHost = host;
        }
        return currentHost;
    }

    /**
     * Memory is updated before preferences, so later getHostUrl calls in this process use the new
     * host at once.
     */
    public static void saveHost(Context ctx, String host) {
        currentHost = host;
        PrefsHelper.putValue(ctx, PREF_NAME, PREF_KEY_HOST, host);
    }

    /**
     * One instance per request. It records the method, URL and params so the request can be
     * repeated against another host. Because the retry passes this same instance as its callback,
     * success and failure still reach the caller's callback.
     */
    private  class HostFallbackCallback implements IHttpRequestCallback{

        private Context context;
        private String url ;
        private Map<String, Object> params;
        private boolean sync;
        private boolean post;
        /**
         * Starts true and is cleared just before the single retry, so a failed retry reports
         * onFailed instead of searching for hosts again.
         */
        private boolean needPreventForceOut = true;
        private IUSDKHttpCallback callback;

        public HostFallbackCallback(IUSDKHttpCallback callback){
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object response) {
            callback.onSuccess(response);
        }

        @Override
        public void onFailed(Object errDesc) {
            int build = SdkBuild.getBuild();
            Logger.info(TAG, "BIZ_PFO 是否进入防封杀处理逻辑 build=" + build + " needPreventForceOut=" + needPreventForceOut);
            // Only builds 2 and 3 switch to a fallback host, and only once per request
            if ((build == 2 || build == 3) && needPreventForceOut) {
                handlePreventForceOut( errDesc);
            }else {
                callback.onFailed(errDesc);
            }
        }

        /**
         * Gives up at once when the network type is -1. Otherwise it pings the built-in
         * candidates, then, only if none answers, the hosts parsed from the backup URL. Any host
         * whose string appears in the failing URL is skipped. The first host that answers is saved
         * as the new current host and the request is sent there. Any exception ends in onFailed
         * carrying the original error.
         */
        private void  handlePreventForceOut(Object errDesc){
            try {
                Logger.info(TAG, "BIZ_PFO 进入防封杀处理逻辑 ");
                int netType = NetworkUtils.getNetType(context);
                if (netType == -1){
                    Logger.info(TAG, "BIZ_PFO 防封杀处理逻辑退出 netType=" + netType);
                    callback.onFailed(errDesc);
                    return;

                }
                List<String> hostCandidates = UsdkHttpClient.getCandidateHosts();
                String canUseHostServe = null;
                if (hostCandidates != null && hostCandidates.size() > 0){
                    for (int i = 0;i < hostCandidates.size();i++){
                        String host = hostCandidates.get(i);
                        // Skips the host the failed request was just sent to, so it is not pinged
                        // again.
                        if(url.contains(host)) {
                            Logger.info(TAG, "BIZ_PFO 防封杀 contains url =" + url + " host=" + host);
                            continue;
                        }
                        boolean canUse = UsdkHttpClient.pingHost(context, host);
                        if (canUse){
                            canUseHostServe = host;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(canUseHostServe)){
                    // Blocking fetch of the backup list, made only when no built-in candidate
                    // answered.
                    USDKPreventForceOutBean usdkPreventForceOutBean = USDKPreventForceOutBean.getUSDKPreventForceOutBean(UsdkHttpClient.getHost(context));
                    List<String> backupHostCandidates = usdkPreventForceOutBean.getHttpserver();
                    if (backupHostCandidates != null && backupHostCandidates.size() > 0){
                        for (int i = 0;i < backupHostCandidates.size();i++){
                            String host = backupHostCandidates.get(i);
                            if(url.contains(host)) {
                                Logger.info(TAG, "BIZ_PFO 防封杀 contains url =" + url + " host=" + host);
                                continue;
                            }
                            boolean canUse = UsdkHttpClient.pingHost(context, host);
                            if (canUse){
                                canUseHostServe = host;
                                break;
                            }
                        }
                    }

                }

                if (TextUtils.isEmpty(canUseHostServe)) {
                    Logger.info(TAG, "BIZ_PFO 防封杀处理逻辑退出 canUseHostServe="+canUseHostServe);
                    callback.onFailed(errDesc);
                }else{
                    // Saved before the retry, so every later request uses this host even if the
                    // retry itself fails.
                    UsdkHttpClient.saveHost(context, canUseHostServe);
                    String path = ParamEncoder.getPath(url);
                    if (canUseHostServe.endsWith("/")) {
                        StringBuffer sb = new StringBuffer(canUseHostServe);
                        sb.delete(canUseHostServe.length() - 1, canUseHostServe.length());
                        canUseHostServe = sb.toString();
                    }

                    String newUrl = canUseHostServe + path;//防止错误host 有单"/"符号
                    Logger.info(TAG, "BIZ_PFO 防封杀处理逻辑 canUseHostServe="+canUseHostServe+ "  path="+path+ "  newUrl="+newUrl);
                    // Must be cleared before the retry. The retry reports back to this same
                    // callback, so a second failure then goes to callback.onFailed instead of
                    // starting another search.
                    needPreventForceOut = false;
                    // The retry is always blocking, whatever the original mode. A post resends the
                    // stored map; a get relies on newUrl alone, because its parameters were
                    // encoded into the URL.
                    if (post) {
                        httpRequest.postSync(context,newUrl,params,this);
                    } else {
                        httpRequest.getSync(context,newUrl,this);

                    }
                }

            }catch (Exception e) {
                Logger.error(TAG, "BIZ_PFO 防封杀处理逻辑异常 e=" + e.getLocalizedMessage());
                callback.onFailed(errDesc);
            }
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParams(Map<String, Object> params) {
            this.params = params;
        }

        /**
         * Recorded for every request, but the retry always uses the blocking methods whatever this
         * holds.
         */
        public void setSync(boolean sync) {
            this.sync = sync;
        }

        public void setPost(boolean post) {
            this.post = post;
        }


    }

}
