/*
 * Keeps one brand contact in the device address book in step with contact data fetched from the
 * server. syncIfDue limits runs to one per four hours within the process, while syncNow and
 * syncBrandRecords start a run at once on TaskExecutor. A run checks permission, then fetches and
 * parses the JSON through UsdkHttpClient and BrandContacts. It then updates an existing
 * address-book entry or inserts a new one, and reports the outcome through the optional
 * USDKCallBack.
 */
package com.yx.common.brand;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.bean.BrandContacts;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.TaskExecutor;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.ContactsHelper;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import java.util.List;

public class BrandCallRecordSync {


    private static final String TAG = USDKCallManager.TAG_USDK;
    private static final String LOG_PREFIX = "BrandC ";
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, the minimum gap between throttled runs.
     */
    private static long SYNC_INTERVAL_MS = 4 * 60 * 60 * 1000L;
    /**
     * Kept only in memory, so it is zero again after a process restart, and the first syncIfDue
     * call in each process runs at once if access is granted.
     */
    private static long lastSyncTime = 0;

    /**
     * This is the throttled entry point; BrandInfoSync calls it after every brand-info attempt,
     * whether that attempt succeeded or failed.
     */
    public static void syncIfDue(Context context)
    {
        if (shouldSync(context))
        {
            Logger.info(TAG, "条件满足，开始启动品牌通讯录业务处理");
            syncNow(context);
        }
    }

    private static boolean shouldSync(Context context)
    {
        // Without brand-contact access nothing runs and lastSyncTime is left untouched.
        if (!UserPrefs.hasBrandContactsAccess(context)) {
            return false;
        }
        if (lastSyncTime == 0)
        {
            Logger.info(TAG, "lastTime=" + lastSyncTime);
            // The timestamp is recorded before the run starts, not after it succeeds, so a run
            // that then fails still waits the full interval before the next throttled attempt.
            lastSyncTime = System.currentTimeMillis();
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long timeDinstance = currentTime - lastSyncTime;
        Logger.info(TAG, "timeDinstance=" + timeDinstance + "  lastTime=" + lastSyncTime + "  currentTime=" + currentTime);
        // Math.abs also treats a clock set back by four hours or more as due; e.g. last 20,000,000
        // and now 5,000,000 gives -15,000,000, whose absolute value exceeds 14,400,000.
        if (Math.abs(timeDinstance) >= SYNC_INTERVAL_MS)
        {
            lastSyncTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Skips the interval check and only logs the outcome.
     */
    public static void syncNow(Context context)
    {
        syncBrandRecords(context, new USDKCallBack() {
            @Override
            public void onSuccess(Object resule) {
                Logger.info(TAG, "品牌通讯录业务处理成功 ");
            }

            @Override
            public void onFailed(Object resule) {
                Logger.info(TAG, "品牌通讯录业务处理失败 resule=" + resule);
            }
        });
    }

    /**
     * A null callback is allowed, since every outcome is reported through notifySuccess or
     * notifyFailed, which drop the report when no callback was given.
     */
    public static void syncBrandRecords(final Context context,final USDKCallBack callback)
    {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "开始品牌通讯录业务处理");
                // Without permission, BrandContacts.deleteBrandContact runs before the failure is
                // reported, so a revoked permission also removes the locally kept brand contact.
                boolean hasPermis = UserPrefs.hasBrandContactPermission(context);
                if (!hasPermis) {
                    Logger.info(TAG, "BrandC 没权限");
                    BrandContacts.deleteBrandContact(context);
                    notifyFailed(callback,"没权限");
                    return;
                }
                UsdkHttpClient.queryVbContacts(context, new IUSDKHttpCallback() {
                    @Override
                    public void onSuccess(Object response)
                    {
                        try {
                            String json = (String) response;
                            BrandContacts brandContacts = BrandContacts.parse(json);
                            //解析数据失败
                            if (brandContacts == null) {
                                notifyFailed(callback,"品牌通讯录业务处理解析数据失败 json="+json);
                                return;
                            }
                            //解析结果返回false
                            if (!brandContacts.isValid()) {
                                // A response that parses but is not valid counts as success only
                                // when it carries no data, and then the local brand contact is
                                // deleted. An invalid response that has data is a failure, and
                                // nothing local changes.
                                boolean hasData = brandContacts.hasData();
                                if (!hasData) {
                                    //清空本地数据
                                    BrandContacts.deleteBrandContact(context);
                                    notifySuccess(callback,"品牌通讯录业务处理成功");
                                } else {
                                    notifyFailed(callback,"品牌通讯录业务处理解析数据失败 isSuccess=false");
                                }
                                return;
                            }
                            String brandName = brandContacts.getBizName();
                            // The stored JSON from UserPrefs separates a first sync (empty) from a
                            // repeat one, and it supplies the previous brand name for the fallback
                            // lookup further down.
                            String oldJson = UserPrefs.getBrandContacts(context);
                            Logger.info(TAG, "BrandC newJson=" + json);
                            Logger.info(TAG, "BrandC oldJson=" + oldJson);
                            //本地数据不存在
                            if (TextUtils.isEmpty(oldJson)) {
                                //检验id是否存在
                                List<Long> ids = ContactsHelper.queryContactIds(context, brandName);
                                // First sync: if an address-book entry already has the brand name,
                                // the first matching id is updated instead of inserting a
                                // duplicate; e.g. ids [42, 57] updates 42 and leaves 57 as it is.
                                // A null or empty list leads to a new entry being saved.
                                if (ids != null && ids.size() > 0) {
                                    long updataId = ids.get(0);
                                    boolean isOK = BrandContacts.updateContact(context, updataId, json, brandContacts);
                                    Logger.info(TAG, "BrandC id 存在 ids.size()=" + ids.size() + " updataId =" + updataId + "  isOK=" + isOK);
                                    if (isOK) {
                                        //更新成功
                                        notifySuccess(callback,"品牌通讯录业务处理插入成功");
                                    } else {
                                        notifyFailed(callback,"品牌通讯录业务处理插入失败");
                                        //更新失败
                                    }
                                } else {
                                    //id没有存在
                                    boolean isOK = BrandContacts.saveContacts(context, brandContacts, json);
                                    Logger.info(TAG, "BrandC id 不存在 插入isOK=" + isOK);
                                    if (isOK) {
                                        //插入成功
                                        notifySuccess(callback,"品牌通讯录业务处理插入成功");
                                    } else {
                                        notifyFailed(callback,"品牌通讯录业务处理插入失败");
                                    }
                                }
                            } else {
                                //存在老的数据,先去更新
                                long rawContactsId = BrandContacts.loadRawContactsId(context);
                                // A repeat sync tries candidates in this order: the raw contact id
                                // saved by BrandContacts, the first entry matching the new brand
                                // name, then the first entry matching the previous brand name. The
                                // first candidate found is updated with the new JSON, and a new
                                // entry is inserted only when all three miss.
                                boolean isExist = ContactsHelper.hasContact(context, rawContactsId);
                                Logger.info(TAG, "BrandC oldJson存在 rawContactsId=" + rawContactsId + "  isExist=" + isExist);
                                //检验id是否存在
                                if (isExist) {
                                    // Both versions are read only for the log line; the update
                                    // below runs without comparing them.
                                    int oldVersion = BrandContacts.getVersion(context);
                                    //获取版本号
                                    int contactsVersion = ContactsHelper.getVersion(context, rawContactsId);
                                    Logger.info(TAG, "BrandC oldVersion=" + oldVersion + "  contactsVersion=" + contactsVersion);
                                    BrandContacts oldInfo = BrandContacts.parse(oldJson);
                                    brandContacts.isSameData(oldInfo);//判断新旧数据是否相等
                                    boolean isOK = BrandContacts.updateContact(context, rawContactsId, json, brandContacts);
                                    Logger.info(TAG, "BrandC 新旧json不相等，需要更新 isOK=" + isOK);
                                    if (isOK) {
                                        //更新成功
                                        notifySuccess(callback,"品牌通讯录业务处理插入成功");
                                    } else {
                                        notifyFailed(callback,"品牌通讯录业务处理插入失败");
                                        //更新失败
                                    }
                                } else {
                                    //id可能别人删除了 ，尝试去检查id
                                    List<Long> ids = ContactsHelper.queryContactIds(context,  brandName);
                                    Logger.info(TAG, "BrandC ids =" + ids);
                                    // A null or empty list here falls through to the lookup by the
                                    // previous brand name.
                                    if (ids != null && ids.size() > 0) {
                                        long updataId = ids.get(0);
                                        boolean isOK = BrandContacts.updateContact(context, updataId, json, brandContacts);
                                        Logger.info(TAG, "BrandC id可能存在 ids.size()=" + ids.size() + " updataId =" + updataId + "  isOK=" + isOK);
                                        if (isOK) {
                                            //更新成功
                                            notifySuccess(callback,"品牌通讯录业务处理插入成功");
                                        } else {
                                            notifyFailed(callback,"品牌通讯录业务处理插入失败");
                                            //更新失败
                                        }
                                    } else {
                                        //去检查老数据名称是否存在
                                        BrandContacts oldBrandContacts = new BrandContacts(oldJson);
                                        // This finds an entry that still carries the previous
                                        // brand name when neither the saved id nor the new name
                                        // matched anything.
                                        String oldName = oldBrandContacts.getBizName();
                                        List<Long> ids1 = ContactsHelper.queryContactIds(context,  oldName);
                                        if (ids1 != null && ids1.size() > 0) {
                                            long updataId = ids1.get(0);
                                            boolean isOK = BrandContacts.updateContact(context, updataId, json, brandContacts);
                                            Logger.info(TAG, "BrandC id可能存在 ids.size()=" + ids1.size() + " updataId =" + updataId + "  isOK=" + isOK);
                                            if (isOK) {
                                                //更新成功
                                                notifySuccess(callback,"品牌通讯录业务处理插入成功");
                                            } else {
                                                notifyFailed(callback,"品牌通讯录业务处理插入失败");
                                                //更新失败
                                            }
                                        } else {
                                            //id不存在
                                            boolean isOK = BrandContacts.saveContacts(context, brandContacts, json);
                                            Logger.info(TAG, "BrandC id不存在 插入新的数据 isOK=" + isOK);
                                            if (isOK) {
                                                //插入成功
                                                notifySuccess(callback,"品牌通讯录业务处理插入成功");
                                            } else {
                                                notifyFailed(callback,"品牌通讯录业务处理插入失败");
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e){
                            // Any exception during parsing or contact writes, including a
                            // non-String response failing the cast, is reported as an insert
                            // failure.
                            notifyFailed(callback,"品牌通讯录业务处理插入失败");
                        }
                    }

                    @Override
                    public void onFailed(Object object) {
                        // A network or server failure leaves all local data as it was.
                        notifyFailed(callback,"品牌通讯录业务处理 获取数据失败");
                    }
                });
            }
        });
    }
    /**
     * Both helpers silently drop the report when no callback was given.
     */
    private static void notifySuccess(USDKCallBack callBack,Object object){
        if (callBack != null){
            callBack.onSuccess(object);
        }
    }
    private static void notifyFailed(USDKCallBack callBack,Object object){
        if (callBack != null){
            callBack.onFailed(object);
        }
    }
}
