/*
 * Shows one order's details and moves it through its states, using the order id and state passed
 * in the launching intent. onCreate binds the views and sets the initial layout from the state
 * string, registers this activity as the click handler for every button, then fetches the order
 * detail with a GET request that fills the list adapter and the receiver and order fields.
 * Confirming the order (status 1) and collecting payment (status 3) go through updateOrderState
 * after a confirmation dialog. Cancelling opens CancleOrderDialogActivity, and onActivityResult
 * applies its outcome. Both server calls treat err_code -1 as an expired login and send the user
 * to LoginActivity.
 */
package cn.velvedex.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.OrderdetailAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.OrderDetailResp;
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

/**
 * One activity instance handles a single order. Its status display is driven first by the intent's
 * state string and later by server replies or the cancel dialog's result, so the several
 * visibility blocks below must stay consistent with each other.
 */
public class OnlineDealOrderActivity extends BaseAppActivity {

    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private Button btnBack;
    private Button btnBack2;
    private Button btnConfirmOrder;
    private Button btnCancelOrder;
    private Button btnConfirmGetMoney;

    private ListView lvOrderDetail;//订单列表
    private OrderdetailAdapter adapter;//订单详情适配器

    private TextView tvReceiver;//收货人
    private TextView tvReceiverMobile;//收货人电话
    private TextView tvReceiverAddress;//收货人地址
    private TextView tvOrderId;//总订单id号
    private TextView tvTotalMoney;//总金额
    private TextView tvOrderStatusMsg;//订单状态

    private RelativeLayout rlvConfirmAndCancleButton;//确认和取消订单按钮布局
    private RelativeLayout rlvCollectionMoneyButton;//收款按钮布局
    private ImageView ivCallPhone;//拨打电话
    private ImageView ivOnGoing;


    /**
     * Both fields start empty and are filled only inside requestOnlineOrderDetail;
     * updateOrderState reads these fields without reloading them, so it relies on that method
     * having run first, which onCreate guarantees.
     */
    String token="";//登陆后接口返回的token
    String userid="";//登陆后接口返回的用户id

    private Dialog progressDialog;

    /**
     * Read once in onCreate and appended unchanged to both request URLs; the local variable of the
     * same name in the detail callback does not overwrite it.
     */
    private String orderid;//通过intent传过来的订单id
    /**
     * The empty default is replaced in onCreate by getStringExtra, which returns null when the
     * extra is absent, so callers must always supply "orderstate" or the equals calls in initView
     * will throw.
     */
    private String orderstate="";//通过intent传过来的订单状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_deal_order);

        orderid=getIntent().getStringExtra("orderid");
        // Both extras must be read before initView, because initView chooses the visible buttons
        // from orderstate.
        orderstate=getIntent().getStringExtra("orderstate");

        // Order matters: initView creates the adapter, the dialog and the views that initEvent
        // registers listeners on and that the request callbacks update.
        initView();
        initEvent();
        requestOnlineOrderDetail();
    }

    /**
     * 请求订单的详情
     */
    private void requestOnlineOrderDetail()
    {
        // The dialog is shown once the network check passes. Only the two callbacks below dismiss it.

        token= UserPreferences.getPrefString(OnlineDealOrderActivity.this,"token");//登陆后接口返回的token
        userid=UserPreferences.getPrefString(OnlineDealOrderActivity.this,"userid");//登陆后接口返回的用户id

        // With no network nothing happens: no dialog, no request, and the views keep the
        // state-based layout set in initView.
        if (NetUtils.isNetworkAvailable(OnlineDealOrderActivity.this))
        {
            progressDialog.show();
            // Values are concatenated as they are, without URL encoding; with token "abc", userid
            // "7" and orderid "123" the query is ?token=abc&userid=7&orderid=123&ordertype=1, and
            // ordertype is always 1 here.
            StringBuilder urlsb=new StringBuilder();
            urlsb.append(ApiConstants.Urls.ORDERDETAIL)
                    .append("?"+"token="+token)
                    .append("&userid="+userid)
                    .append("&orderid="+orderid)
                    .append("&ordertype="+"1");
            // Only the base URL and order id are logged, so the token stays out of the log.
            Log.i("请求的连接",ApiConstants.Urls.ORDERDETAIL+"?orderid="+orderid);

            OkHttpUtils
                    .get()
                    .url(urlsb.toString())
                    .build()
                    .execute(new ResultCallback<OrderDetailResp>() {
                        @Override
                        public void onError(Call call, Exception e) {

                            // A failed request just closes the dialog; no message is shown and the
                            // fields keep their layout text.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(OrderDetailResp response) {
                            progressDialog.dismiss();
                            // A null response closes the dialog and leaves the screen unchanged.
                            if (response!=null)
                            {
                                int code=response.getError().getErr_code();
                                switch (code)
                                {
                                    // Codes 0 and 1 are both handled as a successful detail reply.
                                    case 0:
                                    case 1:
                                        Log.i("with",(response.getList()==null?0:response.getList().size())+"");
                                        List<OrderDetailResp.ListEntity> orderdetail=response.getList();
                                        // An empty or null list leaves whatever the adapter
                                        // already holds in place.
                                        if (orderdetail!=null&&orderdetail.size()>0)
                                        {
                                            adapter.changeDatas(orderdetail);
                                        }

                                        OrderDetailResp.ObjectEntity orderinfo=response.getObject();//订单的基本信息
                                        if (orderinfo!=null)
                                        {
                                            // The fields map to the labels as follows:
                                            // fieldString3 is the receiver name, 4 the mobile, 5
                                            // the address, 1 the order number and 7 the total
                                            // amount. Each empty value becomes "" before it is
                                            // passed with its string resource id to
                                            // StringUtil.replaceformatString.
                                            String receivername=orderinfo.getFieldString3();
                                            receivername=StringUtil.isEmpty(receivername)?"":receivername;

                                            String replacename=StringUtil.replaceformatString(OnlineDealOrderActivity.this,R.string.receiver,receivername);
                                            tvReceiver.setText(replacename);

                                            String mobile=orderinfo.getFieldString4();
                                            mobile=StringUtil.isEmpty(mobile)?"":mobile;
                                            // The mobile is set without a template because onClick
                                            // later reads this TextView's text as the number to
                                            // dial, so adding any label here would end up in the
                                            // tel: URI.
                                            tvReceiverMobile.setText(mobile);

                                            String address=orderinfo.getFieldString5();
                                            address=StringUtil.isEmpty(address)?"":address;
                                            String replaceaddress=StringUtil.replaceformatString(OnlineDealOrderActivity.this,R.string.receiveraddress,address);
                                            tvReceiverAddress.setText(replaceaddress);

                                            // This local shadows the field; the intent's order id
                                            // used by later requests is not changed by the
                                            // server's value.
                                            String orderid=orderinfo.getFieldString1();
                                            orderid=StringUtil.isEmpty(orderid)?"":orderid;
                                            String replaceorderid=StringUtil.replaceformatString(OnlineDealOrderActivity.this,R.string.ordernomsg,orderid);
                                            tvOrderId.setText(replaceorderid);

                                            String money=orderinfo.getFieldString7();
                                            // An empty amount shows as "0.00" rather than a blank
                                            // total.
                                            money=StringUtil.isEmpty(money)?"0.00":money;
                                            String replacemoney=StringUtil.replaceformatString(OnlineDealOrderActivity.this,R.string.totalmoney,money);
                                            tvTotalMoney.setText(replacemoney);


                                        }

                                        break;
                                    case -1:
                                        // Code -1 means the login expired: go to login and close
                                        // this screen so the user does not return to it with a
                                        // stale token.
                                        ToastUtil.show(OnlineDealOrderActivity.this,"登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        finish();
                                        break;
                                    default:
                                        // Any other code shows the server's err_msg if it is
                                        // non-empty; otherwise the failure is silent.
                                        String message= response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(message))
                                        {
                                            ToastUtil.show(OnlineDealOrderActivity.this,message);
                                        }
                                        break;
                                }
                            }

                        }
                    });

        }
    }

    private void initView() {
        rlvTopLeft=(RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle=(TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText(R.string.dealordertitle);

        ibtnLeft=(ImageButton) findViewById(R.id.ibtnLeft);
        ivCallPhone=(ImageView) findViewById(R.id.ivCallPhone);
        ivOnGoing=(ImageView) findViewById(R.id.ivOnGoing);


        lvOrderDetail=(ListView) findViewById(R.id.lvOrderDetail);
        adapter=new OrderdetailAdapter(this);
        lvOrderDetail.setAdapter(adapter);

        btnBack=(Button) findViewById(R.id.btnBack);
        btnConfirmOrder=(Button) findViewById(R.id.btnConfirmOrder);
        btnCancelOrder=(Button) findViewById(R.id.btnCancelOrder);

        // The loading dialog is created once and reused by both requests; it can be cancelled with
        // back, which only hides it and does not stop the request.
        progressDialog=new Dialog(this,R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");

        btnBack2=(Button) findViewById(R.id.btnBack2);
        btnConfirmGetMoney=(Button) findViewById(R.id.btnConfirmGetMoney);

        tvReceiver=(TextView) findViewById(R.id.tvReceiver);
        tvReceiverMobile=(TextView) findViewById(R.id.tvReceiverMobile);
        tvReceiverAddress=(TextView) findViewById(R.id.tvReceiverAddress);
        tvTotalMoney=(TextView) findViewById(R.id.tvTotalMoney);
        tvOrderStatusMsg=(TextView) findViewById(R.id.tvOrderStatusMsg);
        tvOrderId=(TextView) xfindViewById(R.id.tvOrderId);

        rlvConfirmAndCancleButton=(RelativeLayout) findViewById(R.id.rlvConfirmAndCancleButton);
        rlvCollectionMoneyButton=(RelativeLayout) findViewById(R.id.rlvCollectionMoneyButton);

        // State strings run "-1" to "3"; any other value skips every branch, leaving the status
        // text and button layouts as the XML defines them. For "-1" the collection bar is reused
        // to show only the second back button.
        if (orderstate.equals("-1"))//订单状态-1是已取消
        {
            tvOrderStatusMsg.setText("已取消");

            rlvCollectionMoneyButton.setVisibility(View.VISIBLE);

            rlvConfirmAndCancleButton.setVisibility(View.GONE);

            btnBack2.setVisibility(View.VISIBLE);
            btnConfirmGetMoney.setVisibility(View.GONE);
            btnCancelOrder.setVisibility(View.GONE);
            btnConfirmOrder.setVisibility(View.GONE);
        }
        else if (orderstate.equals("0"))//订单状态0是未确认
        {
            tvOrderStatusMsg.setText("未确认");

            rlvCollectionMoneyButton.setVisibility(View.GONE);

            // Only the unconfirmed state shows the confirm and cancel buttons.
            rlvConfirmAndCancleButton.setVisibility(View.VISIBLE);
        }
        else if (orderstate.equals("1"))//订单状态1是送货中
        {
            tvOrderStatusMsg.setText("送货中");
            // States "1" and "2" share one layout: the ongoing marker plus the collection bar,
            // with btnConfirmGetMoney at its layout visibility.
            ivOnGoing.setVisibility(View.VISIBLE);
            rlvCollectionMoneyButton.setVisibility(View.VISIBLE);

            rlvConfirmAndCancleButton.setVisibility(View.GONE);
        }
        else if (orderstate.equals("2"))//订单状态2是未收款
        {
            tvOrderStatusMsg.setText("未收款");
            ivOnGoing.setVisibility(View.VISIBLE);
            rlvCollectionMoneyButton.setVisibility(View.VISIBLE);

            rlvConfirmAndCancleButton.setVisibility(View.GONE);
        }
        else if (orderstate.equals("3"))//订单状态3是已完成
        {
            tvOrderStatusMsg.setText("已完成");
            rlvCollectionMoneyButton.setVisibility(View.VISIBLE);
            // For a completed order the collection bar remains visible but shows only the second
            // back button, matching what updateOrderState(3) sets on success.
            btnConfirmGetMoney.setVisibility(View.GONE);
            btnBack2.setVisibility(View.VISIBLE);
            rlvConfirmAndCancleButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        // Every view routes to onClick below, which tells them apart by reference equality.
        rlvTopLeft.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnBack2.setOnClickListener(this);
        btnConfirmOrder.setOnClickListener(this);
        btnCancelOrder.setOnClickListener(this);
        btnConfirmGetMoney.setOnClickListener(this);
        ivCallPhone.setOnClickListener(this);
        tvReceiverMobile.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The top-left area, the arrow button and both back buttons all just close the screen.
        if (v == rlvTopLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        }
        else if (v == btnBack2) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if (v == btnConfirmGetMoney) {
            // Only the "确认" choice runs the update; the "取消" button has a null listener and just
            // closes the alert.
            CustomAlertView.showAlertView(this, "提示", "是否确认收款", "确认",
                    new CustomAlertView.OnAlertViewClickListener() {
                        @Override
                        public void OnAlertViewClick() {
                            updateOrderState(3);//订单状态3是已完成

                        }
                    }, new String[]{"取消"}, null);

        } else if (v == btnConfirmOrder) {//确认订单，订单状态变为1送货中
            CustomAlertView.showAlertView(this, "提示", "是否确认订单", "确认",
                    new CustomAlertView.OnAlertViewClickListener() {
                        @Override
                        public void OnAlertViewClick() {
                            updateOrderState(1);//订单状态1是送货中
                        }
                    }, new String[]{"取消"}, null);

        } else if (v == btnCancelOrder) {
            // The order id is handed to the cancel dialog with request code 2; its outcome comes
            // back through onActivityResult.
            Bundle extras=new Bundle();
            extras.putString("orderid",orderid);
            readyGoForResult(CancleOrderDialogActivity.class,2,extras);
        }
        else if (v==ivCallPhone||v==tvReceiverMobile)//电话号码
        {
            CustomAlertView.showAlertView(this, "提示","是否确认拨打收货人电话", "确认",
                    new CustomAlertView.OnAlertViewClickListener() {

                        @Override
                        public void OnAlertViewClick() {

                            // ACTION_CALL dials straight away without opening the dialer, which on
                            // Android needs the CALL_PHONE permission. The number is the raw
                            // mobile text set in the detail callback, so an empty field gives
                            // "tel:".
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            String phone=tvReceiverMobile.getText().toString().toString();
                            intent.setData(Uri.parse("tel:"+phone));
                            startActivity(intent);

                        }
                    }, new String[] { "取消"}, null);
        }

    }


    /**
     * 修改订单状态
     * @param state 新的订单状态
     */
    private void updateOrderState (int state)
    {

        // Same unencoded concatenation as the detail request, with an empty remark; for state 3
        // the query ends in &orderid=123&status=3&remark= when the order id is 123.
        StringBuilder urlsb=new StringBuilder();
        urlsb.append(ApiConstants.Urls.UPDATEORDERSTATE)
                .append("?"+"token="+token)
                .append("&userid="+userid)
                .append("&orderid="+orderid)
                .append("&status="+state)
                .append("&remark="+"");
        Log.i("url",ApiConstants.Urls.UPDATEORDERSTATE+"?orderid="+orderid+"&status="+state);

        OkHttpUtils
                .get()
                .url(urlsb.toString())
                .build()
                .execute(new ResultCallback<OrderDetailResp>() {
                    @Override
                    public void onError(Call call, Exception e) {

                        progressDialog.dismiss();

                    }

                    @Override
                    public void onResponse(OrderDetailResp response) {

                        progressDialog.dismiss();
                        // Here only err_code 0 counts as success, unlike the detail request, which
                        // also accepts 1.
                        Log.i("结果",response.getError().getErr_code()+"");
                        int code=response.getError().getErr_code();
                        switch (code)
                        {
                            case 0:
                                // Collecting payment updates this screen in place to the completed
                                // layout, while confirming closes the screen; onClick passes no
                                // other state, and any other value would only break out.
                                if (state==3)
                                {
                                    ToastUtil.show(OnlineDealOrderActivity.this,"收款成功");
                                    tvOrderStatusMsg.setText("已完成");
                                    ivOnGoing.setVisibility(View.GONE);
                                    rlvCollectionMoneyButton.setVisibility(View.VISIBLE);
                                    btnConfirmGetMoney.setVisibility(View.GONE);
                                    rlvConfirmAndCancleButton.setVisibility(View.GONE);
                                }

                                else if (state==1)
                                {
                                    ToastUtil.show(OnlineDealOrderActivity.this,"确认订单成功");
                                    finish();
                                }

                                break;
                            case -1:
                                // Same expired-login handling as in the detail request.
                                ToastUtil.show(OnlineDealOrderActivity.this,"登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                finish();
                                break;
                            default:
                                // Other codes show the server message if one is present, and the
                                // layout stays unchanged.
                                String messge=response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(messge))
                                {
                                    ToastUtil.show(OnlineDealOrderActivity.this,messge);
                                }

                                break;
                        }

                    }
                });

    }

    /**
     * requestCode is not checked; the only activity started for a result here is the cancel dialog
     * with code 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This must match the "-1" branch of initView so that a cancelled order looks the same
        // whether it was opened that way or just cancelled.
        if(resultCode == RESULT_OK){//从取消订单返回的
            tvOrderStatusMsg.setText("已取消");
            rlvCollectionMoneyButton.setVisibility(View.VISIBLE);
            rlvConfirmAndCancleButton.setVisibility(View.GONE);
            btnBack2.setVisibility(View.VISIBLE);
            btnConfirmGetMoney.setVisibility(View.GONE);
            btnCancelOrder.setVisibility(View.GONE);
            btnConfirmOrder.setVisibility(View.GONE);

        } else if (resultCode == RESULT_CANCELED) {

            // RESULT_CANCELED is also what Android delivers when the started activity closes
            // without setting a result, so that case also opens the login screen, calls exitApp
            // and finishes this activity.
            Intent intent = new Intent(OnlineDealOrderActivity.this,LoginActivity.class);
            startActivity(intent);
            exitApp();
            finish();
        }

    }
}
