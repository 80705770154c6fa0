/*
 * Holds one shared manager that keeps the application Context and lazily created TCP, dial and UGo
 * service objects, alongside constants for log tags, notification ids, socket operation codes and
 * SDK version strings. registerUSDK is the setup call that must run before the rest. It stores the
 * context here and in UserPrefs, saves the app key and id, and then initializes config, default
 * activity classes, the UGo engine, the audio device and the session. getUSDKService hands out a
 * service by tag, creating it on first request and caching it in this singleton's fields. Path
 * helpers build storage folders from the storage root, a fixed folder name and the app id.
 * getPbConsult packs caller and device details into JSON and has UGo encode them into protocol
 * buffer bytes.
 */
package com.yx.usdk.call;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.activity.USDKInCallActivity;
import com.yx.activity.USDKLoginActivity;
import com.yx.activity.USDKOutCallActivity;
import com.yx.api.USDKApi;
import com.yx.common.SdkBuild;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.prefs.AppConfig;
import com.yx.common.prefs.SdkSessionHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkUtil;
import com.yx.contacts.NetworkUtils;
import com.yx.network.tcp.USDKTcpProxy;
import com.yx.network.tcp.USDKTcpService;
import com.yx.usdk.call.dial.USDKDialService;
import com.yx.usdk.call.dial.USDKDialServiceImpl;
import com.yx.usdk.call.ugo.USDKUGOService;
import com.yx.usdk.call.ugo.USDKUGOServiceImpl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.AudioDeviceManager;

/**
 * SDK管理类
 * @ClassName: USDKCallManager 
 * @Description: SDK管理类 
 */
public class USDKCallManager {
    
    /**
     * Root folder name shared by every path helper below, so changing it moves images, contacts
     * and logs together.
     */
    private static final String DIRFILE = "UxinSDK";

    public static String TAG_USDK = "TAG_USDK";

    public final static String TAG_TEST = "TAG_TEST";
    // 广播更新UGO服务连接状态
    public static final String BRAODCAST_UPDATE_UGO_CONNECT_STATE = "updataUgoConnectState";
    public static final String BRAODCAST_UPDATE_UGO_CONNECT_STATE_KEY = "updataUgoConnectStateKey";

    /**
     * These aliases copy TAG_USDK's value once, when the class initializes, so reassigning
     * TAG_USDK later does not change them.
     */
    public static String TAG_UGOSERVE = TAG_USDK;
    public static String TAG_USDKTCPMANAGER = TAG_USDK;
    public static final String TAG_RESPONSEDATA = TAG_USDK;
    public static final String TAG_HEARTBEAT = TAG_USDK;
    public final static String TAG_CRM = "CRM ";
    public final static String TAG_BrandContact = "BrandC ";
    public final static String TAG_TRANCE = "TAG_TRANCE";
    public final static String TAG_REPORT = "TAG_REPORT";
    // 号码归属地
    public final static String TAG_DIALPLATE = "DIALPLATE ";
    // 版本号
    public static String UXIN_CALL_SDK_VERSION = "4.8.1";
    /**
     * UXIN_CALL_SDK_VERSION is sent as "version" in the consult packet, and both version strings
     * are logged by show.
     */
    public static String UXIN_SDK_VERSION = "1.8.1.0";

    public static String PV = "1";
    public static String UXIN_CALL_APP_VERSION = "58_SDK_0_1";
    public static String UXIN_CALL_SDK_PV = "android";
    public static String UXIN_CALL_SDK_U = "5998";
    
    public static final String LOGO_MD5 ="c9d31b2e041f1ec6356b269aedcf1db9";
    
    /**
     * 静态内部类实现单例
     * @ClassName: SingletonStaticInternalClass 
     * @Description:  静态内部类实现单例
     */
    private static class SingletonStaticInternalClass{    
        /**
         * The JVM initializes the holder class only on the first getInstance call, and class
         * initialization makes that creation happen once even across threads.
         */
        private static final USDKCallManager instance = new USDKCallManager();
    }
    
    /**
     * 构造方法,为了单例
     */
    private USDKCallManager(){
        
    }
    
    /**
     * 获取单例对象
     * @return
     */
    public static USDKCallManager getInstance(){
        return SingletonStaticInternalClass.instance;
    }
    
    /** 检测状态*/
    public static final int HEARTBEAT_ID = 10001;
    /**
     * Null until registerUSDK or setContext runs, and getUSDKService passes it to a newly created
     * dial service, so a dial service created before registration gets null.
     */
    private Context context = null;
    
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    // UI修改信息
    public static final String BIZ_UIMODIFY = "BIZ_UIMODIFY ";
    // 呼入UI
    public final static int NOTIFICATION_ID_INCOMMING_NORMAL = 10103;
    public final static int NOTIFICATION_ID_INCOMING_BIG_VIEW_ACTION = 10104;
    public static final int NOTIFICATION_ID_INCOMING_HEAD_VIEW_ACTION = 10105;
    public static final int NOTIFICATION_ID_ANSWER = 10106;
    public static final int NOTIFICATION_ID_HANGUP = 10107;
    // 通话中UI
    public final static int ACTION_TO_INCALL = 10100;
    // 界面性能相关
    public static final String BIZ_PFO = "BIZ_PFO ";
    //SDK处理部分的编译时间
    public static final String BIZ_BUILD = "BIZ_BUILD ";


    public static final int SOCKET_INTERNAL_TYPE = 0;   // 内部通信
    public static final int SOCKET_LOGIN_STATUS_OP = 1; // 状态改变
    public static final int SOCKET_CONNET_OP = 5;   // 建立连接
    public static final int SOCKET_COMPULSORY_OP = 6;   // 踢人操作
    public static final int SOCKET_SERVICE_STOP_OP = 7; // 服务停止
    public static final int SOCKET_SERVICE_HEART_TIMEOUT = 8; // 心跳超时
    public static final int SOCKET_CALL = 10;// 通话


    // 服务类型
    public static final int USDKTCPSERVICE =1;

    public static final int USDKDIALSERVICE =2;
    public static final int USDKUGOSERVICE =3;
    /**
     * Cached service instances, filled on first demand by getUSDKService or directly through the
     * setters, and then reused on every later request.
     */
    private USDKTcpService tcpService = null;
    private USDKDialService dialService = null;
    private USDKUGOService  ugoService=null;

    public static final String APIV = "1";

    // session流水
    public static int SN = 0;

    /**
     * 获取外呼消息包 protocol buffer
     * @param context
     * @return
     */
    public static byte[] getPbConsult(Context context){
        // Builds a JSON object of caller and device fields and encodes it with pub_UgoImBodyEncode
        // using type 2, which writes the result into pbPara.pb_buf.
        JSONObject jsonObj;
        byte[] result=null;
        try {

            jsonObj = new JSONObject();

            // uid is left empty and pv is the fixed number 4, separate from the static PV string.
            jsonObj.put("uid", "");
            jsonObj.put("pv", 4);
            jsonObj.put("phone", UserPrefs.getInstance().getCallerPhone(context));
            jsonObj.put("version", USDKCallManager.UXIN_CALL_SDK_VERSION);
            jsonObj.put("netmode", NetworkUtils.getNetMode(context));
            jsonObj.put("imei", NetworkUtil.getImei(context));
            jsonObj.put("brand", 0);
            String osVersion = "";
            // The OS release string is URL-encoded as UTF-8, and if encoding throws, os_version is
            // sent as an empty string.
            try {
                osVersion = URLEncoder.encode(Build.VERSION.RELEASE,
                        "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObj.put("os_version", osVersion);
            // Device name is brand and model joined by "+", giving a value of the form
            // BRAND+MODEL.
            jsonObj.put("mobile",
                    Build.BRAND
                            + "+" + Build.MODEL);
            jsonObj.put("extra", "");
            String consultStr = jsonObj.toString();
            UGoAPIParam.ImPbPara pbPara = new UGoAPIParam.ImPbPara();
            UGoManager.getInstance().pub_UgoImBodyEncode(
                    consultStr, 2, pbPara);
            result = pbPara.pb_buf;
        } catch (JSONException e) {
            // On a JSON failure no encoding happens and the method returns null, so callers must
            // handle a null array.
            Logger.error(TAG_USDK, "获取协商包数据异常 e=" + e.getLocalizedMessage());
        }
        return result;
    }


    public static  String getBitMapCacheDir() {
        // Gives a path of the form <storage root>/UxinSDK/<appId>/image.
        return getUSDKDir() + "/" + "image";
    }

    public static  String getContactsDir(){
        return getUSDKDir() + "/" + "contacts" + "/" + "image";
    }


    public static String getUSDKDir() {
        // Falls back to "/mnt" when reading the external storage directory throws.
        String sdpath = "/mnt";
        try{
            sdpath= Environment.getExternalStorageDirectory()
				.getAbsolutePath();
        }catch (Exception e){
            Logger.info(TAG_USDK, "e="+e.getMessage());
        }
        // The app id makes the folders separate per registered app, and the default from
        // getAppIdOrDefault applies before registration.
        String appId = UserPrefs.getInstance().getAppIdOrDefault();
        return sdpath + "/" + DIRFILE + "/" + appId;
    }

    public static  String getUSDKLogDir(){

        // Unlike getUSDKDir, the log paths leave out the storage root and have the form
        // UxinSDK/<appId>/log, so they are relative.
        return DIRFILE + "/" +  UserPrefs.getInstance().getAppIdOrDefault() + "/" + "log";
    }

    public static  String getUSDKCrashLogDir(){
        return DIRFILE + "/" +  UserPrefs.getInstance().getAppIdOrDefault() + "/" + "log/crash";
    }

    public static void show(Context context){
        Logger.info(TAG_USDK, "BIZ_BUILD USDKVersion="+UXIN_SDK_VERSION);
        Logger.info(TAG_USDK, "BIZ_BUILD UXIN_CALL_SDK_VERSION="+UXIN_CALL_SDK_VERSION);
        // Logs the HTTP host that UsdkHttpClient resolves for this context, next to both version
        // strings.
        String url = UsdkHttpClient.loadHost(context);
        Logger.info(TAG_USDK, "BIZ_BUILD url="+url);
    }

    /**
     * The context is stored before anything else, so every later step can read it through this
     * manager or UserPrefs. The key and app id are saved next, and the remaining init calls follow
     * in order.
     */
    public static void registerUSDK(Context context,String appKey,String appid){
        USDKCallManager.getInstance().setContext(context);
        UserPrefs.getInstance().setContext(context);
        UserPrefs.getInstance().setAppKey(context,appKey);
        UserPrefs.getInstance().setAppId(context,appid);
        SdkBuild.onAppLaunch(context);
        //初始化其他数据
        AppConfig.getInstance().init(context);
        // Uses the SDK's own login, incoming and outgoing call activities by default, passing null
        // as the second argument for the call screens.
        USDKApi.getInstance().setLoginActivity(USDKLoginActivity.class.getName());
        USDKApi.getInstance().setInCallActivity(USDKInCallActivity.class.getName(),null);
        USDKApi.getInstance().setOutCallActivity(USDKOutCallActivity.class.getName(),null);
        //初始化UGOSDK
        USDKUGOServiceImpl.getInstance().initUGo(context);
        //音频设备
        AudioDeviceManager.getInstance().init();
        SdkSessionHelper.initSession(context);

    }

    public USDKTcpService getTcpService() {
        return tcpService;
    }

    public void setTcpService(USDKTcpService tcpService) {
        this.tcpService = tcpService;
    }

    public USDKDialService getDialService() {
        return dialService;
    }

    public void setDialService(USDKDialService dialService) {
        this.dialService = dialService;
    }

    public USDKUGOService getUgoService() {
        return ugoService;
    }

    public void setUgoService(USDKUGOService ugoService) {
        this.ugoService = ugoService;
    }

    /**
     * 创建SERVICE
     * @param tag 1.tcpService 2.usdkDialService 3.ugoService 其他返回null
     */
    public static Object getUSDKService(int tag) {
        Object service = null;
        // For example, on the first call with tag 1 the field is null, so a USDKTcpProxy is
        // created and stored. Every later call with tag 1 returns that same proxy.
        if(tag == USDKTCPSERVICE){
            service = getInstance().getTcpService();
            if(service == null){
                service = new USDKTcpProxy();
                getInstance().setTcpService((USDKTcpProxy) service);
            }
        }else if(tag == USDKDIALSERVICE){
            service = getInstance().getDialService();
            if(service==null){
                // The dial service captures the manager's context at the moment it is created, and
                // a later setContext does not reach it.
                service=new USDKDialServiceImpl(getInstance().context);
                getInstance().setDialService((USDKDialServiceImpl)service);
            }
        }else if(tag == USDKUGOSERVICE){
            service = getInstance().getUgoService();
            if(service==null){
                // Unlike the other two services, the UGo service is the USDKUGOServiceImpl
                // singleton rather than a new object.
                service = USDKUGOServiceImpl.getInstance();
                getInstance().setUgoService((USDKUGOServiceImpl)service);
            }
        }
        return service;

    }
}
