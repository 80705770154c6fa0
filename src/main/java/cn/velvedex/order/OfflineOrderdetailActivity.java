/*
 * Shows one offline sales order fetched from the server and lets the user confirm payment, delete
 * it, edit it or dial the receiver. onCreate reads the order id from the launching intent, binds
 * the views and routes every registered click to onClick. onResume then reloads the detail each
 * time the screen returns to the front, so changes made in the edit screen appear. The detail
 * request stores token and userid in fields, and the later delete and payment-confirmation
 * requests reuse them in their query strings. Each request branches on the server's err_code and
 * sends the user to the login screen when it is -1.
 */
package cn.velvedex.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.OrderdetailAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.OrderDetailResp;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class OfflineOrderdetailActivity extends BaseAppActivity {
    private ImageButton ibtnLeft;
    private ImageView ivAvatar;
    private Button btnSureGetOfflineOrderMoney;
    private Button btnBack;
    private RelativeLayout rlvTopLeft;
    private TextView tvToptitle;
    private TextView tvOrderDetailDate;
    private TextView tvReceiver;
    private TextView tvReceiverMobile;
    private TextView tvReceiverAddress;
    private TextView tvOfflineTotalMoney;
    private CheckBox cbScanCode;
    private ListView lvOfflineOrderDetail;
    private OrderdetailAdapter adapter;
    private Button btnDeleteOrder;
    /**
     * Loading dialog built in initView. Only the detail load shows it, but every request callback
     * dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Filled from preferences in requestOfflineOrderDetail. deleteOrder and sureGetMoney read
     * these fields without reloading them, so they rely on onResume having run before any click.
     */
    String token = "";
    String userid = "";
    /**
     * Order id passed by the caller as the "offlineorderid" extra. It is sent as orderid in all
     * three requests and forwarded to the edit screen.
     */
    private String offlineorderid;
    private Button btnEditOfflineDetail;
    /**
     * Receiver phone from the last loaded detail, set to an empty string when the server sends
     * none. onClick uses it to build the dial intent.
     */
    String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_orderdetail);
        // Read once here, so the activity shows this same order for its whole life.
        offlineorderid=getIntent().getStringExtra("offlineorderid");
        // initView must run before initEvent, because initEvent registers listeners on the views
        // that initView looks up.
        initView();
        initEvent();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the detail whenever the screen comes back
        // to the front, for example after editing.
        requestOfflineOrderDetail();
    }
    private void requestOfflineOrderDetail() {
        // Shown before the network check so that both branches can dismiss it.
        progressDialog.show();
        token = UserPreferences.getPrefString(this,"token");
        userid = UserPreferences.getPrefString(this,"userid");
        // Without a connection no request is sent: the else branch closes the dialog and shows a
        // toast.
        if(NetUtils.isNetworkAvailable(this)){
            StringBuilder sb=new StringBuilder();
            // The query is built by hand, appending token, userid, orderid and ordertype=0 as they
            // are.
            sb.append(ApiConstants.Urls.ORDERDETAIL).append("?token=").append(token)
            .append("&userid=").append(userid).append("&orderid=").append(offlineorderid)
            .append("&ordertype=0");
            // Logs only the base URL, so the token in the query string does not reach the log.
            Log.i("请求的连接", ApiConstants.Urls.ORDERDETAIL);
            OkHttpUtils.get()
                    .url(sb.toString())
                    .build()
                    .execute(new ResultCallback<OrderDetailResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            progressDialog.dismiss();
                            // On failure, the views keep whatever they showed before.
                            ToastUtil.show(OfflineOrderdetailActivity.this,"加载失败，请重试！");
                        }

                        @Override
                        public void onResponse(OrderDetailResp response) {
                            progressDialog.dismiss();
                            if(response!=null){
                                // err_code selects the branch: 0 and 1 both count as success, -1
                                // means the login expired, and any other value shows the server's
                                // message.
                                int code=response.getError().getErr_code();
                                switch (code){
                                    case 1:
                                    case 0:
                                        List<OrderDetailResp.ListEntity> orderdetail = response.getList();
                                        // An empty or missing list leaves the adapter's previous
                                        // rows in place instead of clearing them.
                                        if (orderdetail != null && orderdetail.size() > 0) {
                                            adapter.changeDatas(orderdetail);
                                        }
                                        // The order header arrives as numbered fieldString values.
                                        // The mapping below is: date 2, receiver 3, mobile 4,
                                        // address 5, scan-code flag 6, total 7, lock flag 9, paid
                                        // flag 10.
                                        OrderDetailResp.ObjectEntity orderinfo = response.getObject();
                                        if (orderinfo != null) {
                                            //下单日期
                                            String date = orderinfo.getFieldString2();
                                            if (!StringUtil.isEmpty(date)) {
                                                tvOrderDetailDate.setText(date);
                                            }
                                            String receivername=orderinfo.getFieldString3();
                                            if(StringUtil.isEmpty(receivername)){
                                                receivername="";
                                            }
                                            // The receiver name is inserted into the
                                            // R.string.receiver format through
                                            // replaceformatString, so an empty name still shows
                                            // the label.
                                            String replacename= StringUtil.replaceformatString(OfflineOrderdetailActivity.this,R.string.receiver,receivername);
                                            tvReceiver.setText(replacename);
                                            mobile=orderinfo.getFieldString4();
                                            if(StringUtil.isEmpty(mobile)){
                                                mobile="";
                                            }
                                            tvReceiverMobile.setText(mobile);
                                            String address=orderinfo.getFieldString5();
                                            if(StringUtil.isEmpty(address)){
                                                address="";
                                            }
                                            String replaceaddress= StringUtil.replaceformatString(OfflineOrderdetailActivity.this,R.string.receiveraddress,address);
                                            tvReceiverAddress.setText(replaceaddress);
                                            String orderid=orderinfo.getFieldString1();
                                            if(StringUtil.isEmpty(orderid)){

                                            }
                                            // Only the exact value "1" checks the box; any other
                                            // value unchecks it.
                                            if(orderinfo.getFieldString6().equals("1")){//是否使用收款码
                                                cbScanCode.setChecked(true);
                                            }else{
                                                cbScanCode.setChecked(false);
                                            }
                                            String money=orderinfo.getFieldString7();

                                            if(StringUtil.isEmpty(money)){//价格
                                                // An empty total falls back to
                                                // R.string.zeromoneymsg. The text shown is
                                                // R.string.moneyunit followed by that value.
                                                money=getResources().getString(R.string.zeromoneymsg);
                                            }
                                            tvOfflineTotalMoney.setText(new StringBuilder().append(getResources().getString(R.string.moneyunit)).append(money).toString());

                                            // A fieldString9 of "1" locks the order and hides the
                                            // delete and edit buttons. In both branches, a
                                            // fieldString10 of "1" means the order is already paid
                                            // and hides the confirm-payment button. Example: 9="1"
                                            // with 10="0" shows only the confirm button; 9="0"
                                            // with 10="1" shows delete and edit but not confirm.
                                            if(orderinfo.getFieldString9().equals("1")){

                                                if(orderinfo.getFieldString10().equals("1")){//是否收款
                                                    btnSureGetOfflineOrderMoney.setVisibility(View.GONE);
                                                }else{
                                                    btnSureGetOfflineOrderMoney.setVisibility(View.VISIBLE);
                                                }
                                                //不能修改删除
                                                btnDeleteOrder.setVisibility(View.GONE);
                                                btnEditOfflineDetail.setVisibility(View.GONE);
                                            }else{
                                                if(orderinfo.getFieldString10().equals("1")){//是否收款
                                                    btnSureGetOfflineOrderMoney.setVisibility(View.GONE);
                                                }else{
                                                    btnSureGetOfflineOrderMoney.setVisibility(View.VISIBLE);
                                                }
                                                //可以修改删除
                                                btnDeleteOrder.setVisibility(View.VISIBLE);
                                                btnEditOfflineDetail.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        break;
                                    case -1:
                                        ToastUtil.show(OfflineOrderdetailActivity.this, "登陆超时，请重新登陆！");
                                        // The login screen is started first, then exitApp from the
                                        // base class runs, and finally this activity finishes.
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                        break;
                                    default: {
                                        // Empty messages are dropped, so an unknown code that
                                        // carries no message gives the user no feedback.
                                        String message=response.getError().getErr_msg();
                                        if(!StringUtil.isEmpty(message)){
                                            ToastUtil.show(OfflineOrderdetailActivity.this,message);
                                        }
                                        break;
                                    }
                                }

                            }
                        }
                    });
        }else{
            progressDialog.dismiss();
            ToastUtil.show(this,"请检查你的网络！");
        }

    }
    private void initView() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        ivAvatar.setVisibility(View.GONE);
        btnSureGetOfflineOrderMoney = (Button) findViewById(R.id.btnSureGetOfflineOrderMoney);
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText(R.string.seeofflinesalesdetailtitle);

        tvOrderDetailDate= (TextView) findViewById(R.id.tvOrderDetailDate);
        tvReceiver= (TextView) findViewById(R.id.tvReceiver);
        tvReceiverMobile= (TextView) findViewById(R.id.tvReceiverMobile);
        tvReceiverAddress= (TextView) findViewById(R.id.tvReceiverAddress);
        cbScanCode= (CheckBox) findViewById(R.id.cbScanCode);
        tvOrderDetailDate= (TextView) findViewById(R.id.tvOrderDetailDate);
        tvOfflineTotalMoney= (TextView) findViewById(R.id.tvOfflineTotalMoney);
        lvOfflineOrderDetail= (ListView) findViewById(R.id.lvOfflineOrderDetail);
        btnDeleteOrder= (Button) findViewById(R.id.btnDeleteOrder);
        // Dialog with a custom style and the R.layout.dialog layout. It is cancelable, so the back
        // key can close it while a request is still running.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        // The transparent window background leaves only the dialog layout visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");
        btnEditOfflineDetail= (Button) findViewById(R.id.btnEditOfflineDetail);
        // The adapter starts empty and is filled by changeDatas when the detail arrives.
        adapter=new OrderdetailAdapter(this);
        lvOfflineOrderDetail.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {
        btnSureGetOfflineOrderMoney.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rlvTopLeft.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        btnDeleteOrder.setOnClickListener(this);
        tvReceiverMobile.setOnClickListener(this);
        btnEditOfflineDetail.setOnClickListener(this);

    }

    /**
     * Every listener registered in initEvent is this activity, so clicks are told apart by
     * comparing v with the stored view fields.
     */
    @Override
    public void onClick(View v) {
        // The bottom back button, the top-left layout and its image button all just close the
        // screen.
        if(v==btnBack){
            finish();
        }else if(v==rlvTopLeft){
            finish();
        }else if(v==ibtnLeft){
            finish();
        }else if(v==btnDeleteOrder){
            // Deletion runs only after the user confirms. The cancel option is passed a null
            // listener.
            CustomAlertView.showAlertView(this, "提示", "是否删除该订单？", "确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    deleteOrder();
                }
            },new String[]{"取消"},null);

        }else if(v==tvReceiverMobile){//打开拨号界面
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // The NEW_TASK flag starts it in its own task.
            Intent intent=new  Intent("android.intent.action.DIAL", Uri.parse("tel:" +mobile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }else if(v==btnSureGetOfflineOrderMoney){//确认收款

            // The same confirmation pattern as delete: sureGetMoney runs only when the user picks
            // the confirm option.
            CustomAlertView.showAlertView(this,"提示","是否确认该线下订单收款？","确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {

                    sureGetMoney();
                }
            },new String[]{"取消"},null);
        }else if(v==btnEditOfflineDetail){
            // When the edit screen closes, onResume reloads the detail with any changes.
            Intent intent=new Intent(this,EditofflineSalesRecordActivity.class);
            intent.putExtra("offlineorderid", offlineorderid);
            startActivity(intent);

        }
    }

    public void deleteOrder(){
        // The network check happens after the user has confirmed, so an offline user confirms
        // first and then sees the network toast.
        if(!NetUtils.isNetworkAvailable(this)){
            ToastUtil.show(this,"请检查你的网络！");
        }else {

            StringBuilder sb=new StringBuilder();
            // The same hand-built query as the detail load, reusing the token and userid that the
            // load stored.
            sb.append(ApiConstants.Urls.DELETEORDER).append("?token=").append(token)
            .append("&userid=").append(userid)
            .append("&orderid=").append(offlineorderid);
            Log.i("删除线下订单", ApiConstants.Urls.DELETEORDER);
            OkHttpUtils.get()
                    .url(sb.toString())
                    .build()
                    .execute(new ResultCallback<SuccessResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(SuccessResp response) {
                            progressDialog.dismiss();
                            if(response!=null){
                                int code=response.getError().getErr_code();
                                // Delete treats only err_code 1 as success and then closes the
                                // screen, returning to the previous one.
                                if(code==1){
                                    ToastUtil.show(OfflineOrderdetailActivity.this,"删除成功！");
                                    finish();
                                }else if(code==-1){
                                    ToastUtil.show(OfflineOrderdetailActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    // Unlike the detail load, this expired-login path does not
                                    // call exitApp.
                                    finish();
                                }else{
                                    String message=response.getError().getErr_msg();
                                    if(!StringUtil.isEmpty(message)){
                                        ToastUtil.show(OfflineOrderdetailActivity.this,message);
                                    }
                                }
                            }
                        }
                    });
        }

    }

    public void sureGetMoney(){
        if(!NetUtils.isNetworkAvailable(this)){
            ToastUtil.show(OfflineOrderdetailActivity.this,"请检查你的网络！");
        }else {
            // status=1 is sent with an empty remark, together with the same token, userid and
            // orderid as the other requests.
            StringBuilder sb=new StringBuilder();sb.append(ApiConstants.Urls.SUREGETOFFLINEMONEY).append("?token=").append(token)
            .append("&userid=").append(userid)
            .append("&orderid=").append(offlineorderid)
            .append("&status=").append("1")
            .append("&remark=");
            Log.i("确认线下订单收款", ApiConstants.Urls.SUREGETOFFLINEMONEY);
            OkHttpUtils.get()
                    .url(sb.toString())
                    .build()
                    .execute(new ResultCallback<SuccessResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(SuccessResp response) {
                            progressDialog.dismiss();
                            int code=response.getError().getErr_code();
                            // Payment confirmation counts only err_code 0 as success, whereas
                            // delete expects 1. On success the screen closes and returns to the
                            // previous one.
                            if(code==0){
                                ToastUtil.show(OfflineOrderdetailActivity.this,"确认收款成功！");
                                finish();
                            }else if(code==-1){
                                ToastUtil.show(OfflineOrderdetailActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                finish();
                            }else{
                                // As in the other requests, an empty server message produces no
                                // toast.
                                String message=response.getError().getErr_msg();
                                if(!StringUtil.isEmpty(message)){
                                    ToastUtil.show(OfflineOrderdetailActivity.this,message);
                                }
                            }
                        }
                    });
        }

    }
}
