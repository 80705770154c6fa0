/*
 * Central constants for the app: one base server URL with endpoint URLs built from it, an
 * external-storage root path, one mutable shared setting, and string key names. Each nested class
 * is initialized on its own the first time one of its non-constant fields is read, so `Urls`
 * resolves `API_URL` and builds every endpoint in declaration order at that moment. Endpoints that
 * are non-final can be reassigned at run time, while the final ones are fixed for the life of the
 * process. `Key` and the integer ids hold compile-time constants, which the compiler copies into
 * each class that reads them.
 */
package cn.velvedex.config;

import android.os.Environment;

import cn.velvedex.main.BuildConfig;

public class ApiConstants {

    /**
     * Holds process-wide mutable state: `LASTTOUCHAPPTIME` is a non-final static, so any code can
     * overwrite it, and every reader sees the latest assignment.
     */
    public static class Setting {
        public static String LASTTOUCHAPPTIME="";
    }

    /**
     * `BASE_PATH` is read from the platform once, when `Paths` is first accessed, and keeps that
     * absolute path of the external storage root for the rest of the process.
     */
    public static final class Paths {
        public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Each endpoint is `API_URL` plus a fixed path, concatenated once during class initialization
     * in textual order, so `API_URL` must stay declared above every field that uses it; moved
     * below them, it would still be null and produce strings such as "null/api/v1/user/login".
     */
    public final static class Urls {
        // One base URL, the build variant's; the setting velvedex.api.url points it elsewhere
        // (the backend stand-in on this machine for runs and tests).
        public static String API_URL = System.getProperty("velvedex.api.url", BuildConfig.API_URL);

        /**
         * Because the concatenation happens only once, reassigning `API_URL` later does not change
         * this or any other endpoint. For example, if `API_URL` is "B" at load time, this field
         * becomes "B/api/v1/version/getversion?version_num=1.0&type=2" and stays that way.
         */
        public static String CHECK_VERSION = Urls.API_URL + "/api/v1/version/getversion?version_num=1.0&type=2";

        public static String LOGIN = Urls.API_URL + "/api/v1/user/login";

        public static String REGISTERJPUSH = Urls.API_URL + "/api/v1/apns/register";
        public static String GETNOTICENUMBER = Urls.API_URL + "/api/v1/apns/getnumber";

        public static String GET_NOTICE = Urls.API_URL + "/api/v1/index/getnotice";

        public static String NOTICE_DETAIL = Urls.API_URL + "/api/v1/index/noticedetail";

        public static String USERDETAIL = Urls.API_URL + "/api/v1/user/addressdetail";

        /**
         * From here most endpoints are final, so they cannot be reassigned. Since `API_URL` is not
         * a compile-time constant, they are still computed at initialization rather than inlined
         * into callers.
         */
        public static final String MY_BILL=Urls.API_URL+"/api/v1/cash/getmycash";

        public static final String HISTORY_CRASH=Urls.API_URL+"/api/v1/cash/cashlog";

        public static final String GETORDERS = Urls.API_URL + "/api/v1/order/getorders";

        public static final String ORDERDETAIL = Urls.API_URL + "/api/v1/order/orderdetail";

        public static final String SUREGETOFFLINEMONEY = Urls.API_URL + "/api/v1/order/updateofflineorder";

        public static final String UPDATEORDERSTATE = Urls.API_URL + "/api/v1/order/updateorder";

        /**
         * `GET_USERS` and `getwebusers` hold equal strings, so a comparison with `equals` cannot
         * tell them apart.
         */
        public static final String GET_USERS=Urls.API_URL+"/api/v1/webuser/getwebusers";

        public static final String SEARCHUSER = Urls.API_URL + "/api/v1/webuser/searchusers";

        public static final String GETPRRODUCT = Urls.API_URL + "/api/v1/product/getproducts";

        public static final String GETSTOCKPRODUCT = Urls.API_URL + "/api/v1/product/getstockproducts";

        public static final String ORGDELIVER = Urls.API_URL + "/api/v1/stock/orgdeliver";

        public static final String ADDORDERS = Urls.API_URL + "/api/v1/order/addorders";

        public static final String DELETEORDER = Urls.API_URL + "/api/v1/order/delorder";

        public static final String NEWGETGOODS = Urls.API_URL + "/api/v1/stock/mynewdeliver";

        public static final String STOCKGOODS = Urls.API_URL + "/api/v1/stock/mydeliver";
        /**
         * Unlike its final neighbours, `MYGOODSCANCEL` can be reassigned after initialization.
         */
        public static String MYGOODSCANCEL = Urls.API_URL + "/api/v1/stock/docancel";


        public static final String SALESSUREGETGOOD = Urls.API_URL + "/api/v1/stock/doconfirm";

        public static final String CHUCHAIDUISHOUHUO = Urls.API_URL + "/api/v1/stock/doteamconfirm";

        public static final String MYDELIVERDETAIL = Urls.API_URL + "/api/v1/stock/mydeliverdetail";

        public static final String SURERETURNGOOD = Urls.API_URL + "/api/v1/cash/addcashlog";

        public static final String MYREPORT = Urls.API_URL + "/api/v1/report/getmyreport";

        public static final String MYAWARD = Urls.API_URL + "/api/v1/reward/getrewards";
        public static final String ADDAWARD = Urls.API_URL + "/api/v1/reward/addreward";

        public static final String GETCLEARDATA = Urls.API_URL + "/api/v1/team/getcleardata";

        public static final String SUBMITCLEARDATA = Urls.API_URL + "/api/v1/team/submitcleardata";

        public static final String GETCOST = Urls.API_URL + "/api/v1/expense/getexpenses";

        public static final String ADDEXPENSE = Urls.API_URL + "/api/v1/expense/addexpense";

        public static final String STOCKTOSALESLIST = Urls.API_URL + "/api/v1/stock/getdelivers";

        public static final String STOCKTOCHUCHAIDUILIST = Urls.API_URL + "/api/v1/stock/getteamdelivers";

        public static final String ADDSTOCKDELIVERTOSALES = Urls.API_URL + "/api/v1/stock/dodeliver";

        public static final String ADDSTOCKDELIVERTOYEAM = Urls.API_URL + "/api/v1/stock/doteamdeliver";

        public static final String GETSALES = Urls.API_URL + "/api/v1/user/getteamsales";
        public static final String GETTEAMSALES = Urls.API_URL + "/api/v1/user/getteams";
        public static final String GETCASHS = Urls.API_URL + "/api/v1/cash/getcashs";

        public static final String ADDCASHS = Urls.API_URL + "/api/v1/cash/putcash";

        public static final String CHUCHAIDUIDELIVERGOODDETAIL = Urls.API_URL + "/api/v1/stock/getdeliverdetail";

        public static final String WAREHOUSEMANNEWGETGOOG = Urls.API_URL + "/api/v1/stock/teamnewdeliver";

        /**
         * `WAREHOUSEMANSTOCK` and `TEAMSTOCKGOOD` hold the same path, so both reach the same
         * server route.
         */
        public static final String WAREHOUSEMANSTOCK = Urls.API_URL + "/api/v1/stock/teamdeliver";

        public static final String TEAMSTOCKGOOD = Urls.API_URL + "/api/v1/stock/teamdeliver";

        public static final String GETACCOUNTLIST = Urls.API_URL + "/api/v1/remit/getaccounts";

        public static final String REMOVEACCOUNT = Urls.API_URL + "/api/v1/remit/removeaccount";

        public static final String ADDREMITLOG = Urls.API_URL + "/api/v1/remit/addremitlog";

        public static final String REJECTHUANHUO = Urls.API_URL + "/api/v1/cash/refusecash";

        public static final String trainList = Urls.API_URL + "/api/v1/doc/getlist";

        /**
         * These ints are compile-time constants, so their values are copied into calling classes,
         * and changing one here takes effect only where those callers are recompiled.
         */
        public final static int trainListChanelIdSaleCourse = 80;

        public final static int trainListChanelIdProductKnowledge = 180;
        public final static int trainListChanelIdEnterprise = 182;

        /**
         * This endpoint uses the "/cms/" prefix on the same base, not the "/api/v1/" prefix the
         * other endpoints share.
         */
        public static final String saveheadicon=Urls.API_URL+"/cms/attachment!saveheadicon.action";

        /**
         * This `username` is a URL, distinct from `Key.username`, so references need the
         * nested-class qualifier to pick the right one.
         */
        public static final String username=Urls.API_URL+"/api/v1/user/updateuser";

        public static final String updatepass=Urls.API_URL+"/api/v1/user/updatepass";

        public static final String updatephone=Urls.API_URL+"/api/v1/user/updatephone";

        public static final String getwebusers=Urls.API_URL+"/api/v1/webuser/getwebusers";

        public static final String addwebusers=Urls.API_URL+"/api/v1/webuser/addwebusers";

        public static final String userdetail=Urls.API_URL+"/api/v1/webuser/userdetail";

        public static final String getorderlog=Urls.API_URL+"/api/v1/order/getorderlog";

        public static final String companystock=Urls.API_URL+"/api/v1/report/getproductreport";

        public static final String daqingSell=Urls.API_URL+"/api/v1/doc/getdaqinlist";

        public static final String seLLDate=Urls.API_URL+"/api/v1/report/getteamsalesday";
        public static final String seLLDateIndfo=Urls.API_URL+"/api/v1/report/getsalesdaydetail";

        public static final String token=Urls.API_URL+"/api/v1/user/loginuxin";

    }

    public final static class Code {

    }

    /**
     * Every value here is a compile-time constant string used as a name for a stored or
     * transmitted value. It is inlined into callers, so renaming a value changes the name they
     * look up only after they are rebuilt.
     */
    public final static class Key {

        public static final String FAHUOHISTORYTYPE = "0";

        public static final String ISFIRSTLOGIN = "";

        public static final String LOGIN_ID = "loginid";
        public static final String OFFLINE_ORDER_ID = "offlineorderid";
        public static final String ORDER_ID = "orderid";
        public static final String ORDER_STATE = "orderstate";
        /**
         * `USER_ID` and `USERID` are both "userid", so reading or writing through either reaches
         * the same entry.
         */
        public static final String USER_ID = "userid";
        public static final String USER_NAME = "username";
        public static final String PHONE = "phone";

        public static final String CURRENT_PAGE = "page_no";
        public static final String PAGE_SIZE = "page_size";
        public static final String BELONG_COMPANY_ID = "orgid";
        public static final String IS_TEAMCAPTAINS = "teamcaptains";
        public static final String IS_SALEMAN = "salesman";
        public static final String IS_WAREHOUSEMAN = "warehouseman";


        public static final String DETACHMENTID = "detachment";
        public static final String DETACHMENTID_TYPE = "detachmenttype";
        /**
         * `CHUCHAIDUIID` and `CHUCHAIDUINAME` repeat these two values, "teamid" and "teamname", so
         * each pair addresses a single entry.
         */
        public static final String TEAMID = "teamid";
        public static final String TEAMNAME = "teamname";
        public static final String BRANCKMANAGER = "branchmanager";
        public static final String CHUCHAIDUIID = "teamid";
        public static final String CHUCHAIDUINAME = "teamname";
        public static final String REMARK = "remark";

        /**
         * These three keys carry a "my" prefix in their values, so they do not collide with the
         * unprefixed "username" of `USER_NAME`.
         */
        public static final String password = "mypassword";
        public static final String username = "myusername";
        public static final String remember = "myremember";
        public static final String isregister = "isregister";

        public static final String SETTLE_ACCOUNT_DAYS = "settleaccountdays";

        public static final String SALESID = "saleid";
        public static final String SALESNAME = "salename";
        public static final String USERCOMPANY = "usercompany";
        public static final String ISUPDATEPASSWORD = "isupdatedpassword";
        public static final String DELIVERID = "deliverid";
        public static final String QRCODEADDRESS = "qrcodeaddress";
        public static final String NEWQRCODEURL = "newqrcodeurl";

        public static final String LASTOFFLINERECORDID = "lastofflinerecordid";
        public static final String LASTADDFAHUORECORDID = "lastaddfahuorecordid";

        public static final String IS_AREADY_LOGIN = "isareadylogin";

        /**
         * `HUIKUANMONEY` ("huikuanmoney") and `HUIKUANPOSIMONEY` ("money") are different strings,
         * so values under one are not found under the other.
         */
        public static final String HUIKUANPOSITION = "position";
        public static final String HUIKUANMONEY = "huikuanmoney";
        public static final String HUIKUANCASHID = "cashid";
        public static final String HUIKUANHUIUOSALERIDID = "salerid";
        public static final String HUIKUANPOSIMONEY = "money";
        public static final String INVOICECHOICETYPE = "invoice";
        public static final String WAREHOUSEMANDELIVERID = "warehousemandeliverid";
        public static final String WITHDRAW_ID = "touserid";
        public static final String OFFLINESALEHISTORY = "offlinesalehistory";
        public static final String FAHUOHISTORY = "fahuohistory";
        public static final String TOKEN = "token";
        /**
         * 用户头像
         */
        public static final String AVATAR = "avatar";
        /**
         * 用户账号
         */
        public static final String ACCOUNT = "account";
        /**
         * 用户账号id
         */
        public static final String ACCOUNTID = "account_id";
        /**
         * 当前登录状态
         */
        public static final String IS_LOGIN_STATE = "state";
        /**
         * 用户id
         */
        public static final String USERID = "userid";
        /**
         * 存储组织Id
         */
        public static final String ORGANIZATIONID = "organizationid";
        /**
         * 手机推送id
         */
        public static final String registrationid = "registrationid";

        /**
         * The expense and reward keys that follow use underscored values such as "expense_sum",
         * and any lookup has to match these exact strings, case and underscores included.
         */
        public static final String PRODUCTLOGS = "productlogs";
        public static final String NOTICEID = "noticeid";
        public static final String EXPENSEID = "expenseid";
        public static final String PROJECTNAME = "expense_project";
        public static final String EXPENSESUM = "expense_sum";
        public static final String EXPENSEDATE = "expense_date";
        public static final String REWARDTYPE = "reward_type";
        public static final String REWARDSUM = "reward_sum";
        public static final String REWARDDATE = "reward_date";
        public static final String REWARDID = "rewardid";
        public static final String ACCOUNTMONEY = "account_sum";


    }

}
