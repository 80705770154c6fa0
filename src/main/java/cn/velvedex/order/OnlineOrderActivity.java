/*
 * Shows the signed-in user's online orders in a list that supports pull-to-refresh and load-more,
 * and lets each order be opened or marked as paid. Refresh and load-more both build a GETORDERS
 * query from the token, user id and organization id read at startup, and they share the page
 * counter mCurrentPage. Refresh resets that counter to 1 and replaces the adapter's rows, while
 * load-more raises it and appends rows. Callbacks from the adapter (collectMoneyComplete,
 * dealOrder) send a state update to the server or open the order-handling screen. A server error
 * code of -1 sends the user back to LoginActivity and closes this screen.
 */
package cn.velvedex.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.OnlineOrderAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.OnlineOrderResp;
import cn.velvedex.bean.OrderDetailResp;
import cn.velvedex.components.RefreshLayout;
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
 * Registers itself as the adapter's dealOrderListener, so rows in the list can call
 * collectMoneyComplete and dealOrder on this activity.
 */
public class OnlineOrderActivity extends BaseAppActivity implements OnlineOrderAdapter.dealOrderListener {
    private RelativeLayout rlvTopLeft;
    private Button btnBack;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;


    /**
     * Provides both the pull-down refresh spinner and the load-more trigger. Its refreshing and
     * loading flags are switched on and off by the request callbacks below.
     */
    private RefreshLayout muiRefreshLayout;
    private ListView lvOnlineOrder;
    private OnlineOrderAdapter adapter;


    /**
     * These stay empty strings until initView reads them from preferences. Every request URL in
     * this class is built from them, so initView must run before any request.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";

    /**
     * Built once in initView. It is shown while an order-state update runs, and both callbacks
     * dismiss it, whether the update succeeds or fails.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order);
        initView();
        initEvent();
    }

    /**
     * Runs on first start and again each time the user comes back, for example from
     * OnlineDealOrderActivity. So the list always reloads from page 1 when this screen becomes
     * visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is started through post so that it runs after the layout is attached.
        // Calling setRefreshing directly here may not show the indicator.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));

        // The fetch itself waits 2000 ms inside onRefreshOnlineOrder, so the spinner stays visible
        // for at least that long.
        onRefreshOnlineOrder();
    }

    private void initView() {
        // belongcompanyid is read from the "organizationid" preference and is sent as the orgid
        // query parameter.
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");

        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText(R.string.onlineordertitle);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);

        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvOnlineOrder = (ListView) findViewById(R.id.lvOnlineOrder);

        // The adapter holds the list that the item-click handler and collectMoneyComplete read
        // directly through adapter.list.
        adapter = new OnlineOrderAdapter(this);
        adapter.setOrderListener(this);
        lvOnlineOrder.setAdapter(adapter);

        // The dialog uses a transparent window background and can be dismissed with the back key,
        // since cancelable is true.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);

    }

    @Override
    protected void initEvent() {
        // All three header views send their clicks to onClick, and each one closes the screen
        // there.
        rlvTopLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);

        // A tap on a row opens OnlineDealOrderActivity with that row's order id (field 1) and
        // state (field 6), the same extras that dealOrder sends.
        lvOnlineOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This guards the early tap before any data has arrived. The list is null until
                // the adapter is first filled.
                if (adapter.list==null)
                    return;
                if (adapter.list.size()>0){
                    OnlineOrderResp.ListEntity model = adapter.list.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", model.getFieldString1());
                    bundle.putString("orderstate", model.getFieldString6());
                    readyGo(OnlineDealOrderActivity.class, bundle);
                }
            }
        });

        // A manual pull goes through the same onRefreshOnlineOrder path as onResume, including its
        // 2000 ms delay.
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshOnlineOrder();
            }
        });

        //上拉加载更多
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The delay of 0 queues the work on the layout's message queue rather than running
                // it inside the load callback.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no network, the loading flag is cleared and a long toast is shown.
                        // mCurrentPage is left unchanged, so the next attempt requests the same
                        // page.
                        if (!NetUtils.isNetworkAvailable(OnlineOrderActivity.this)) {
                            Toast.makeText(OnlineOrderActivity.this, "请检查网络设计", Toast
                                    .LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            // The page number is advanced before the request is sent. onError and
                            // an empty result step it back, so the next load asks for the same
                            // page again. With page_size=15, page_no=3 asks for the third block
                            // of 15 orders.
                            mCurrentPage++;
                            // The page number is captured for this request. If a refresh resets
                            // mCurrentPage to 1 before the reply, the checks below skip the
                            // step-back, so the counter never drops to 0.
                            final int requestedPage = mCurrentPage;
                            // The loading indicator is cleared as soon as the request is sent, not
                            // when the reply arrives.
                            muiRefreshLayout.setLoading(false);
                            StringBuilder url = new StringBuilder();
                            // This query is the same as the refresh query except for the page
                            // number, e.g. ordertype=1, page_size=15, page_no=2 on the first load
                            // after a refresh.
                            url.append(ApiConstants.Urls.GETORDERS)
                                    .append("?token=")
                                    .append(token)
                                    .append("&userid=")
                                    .append(userid)
                                    .append("&orgid=")
                                    .append(belongcompanyid)
                                    .append("&ordertype=1")
                                    .append("&page_size=15")
                                    .append("&page_no=")
                                    .append(mCurrentPage);
                            // the token is left out of the log
                            Log.i("请求的连接", ApiConstants.Urls.GETORDERS + " page_no=" + mCurrentPage);
                            OkHttpUtils.get()
                                    .url(url.toString())
                                    .build()
                                    .execute(new ResultCallback<OnlineOrderResp>() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            muiRefreshLayout.setRefreshing(false);
                                            // Worked example: the counter was 2, load-more raised
                                            // it to 3 and failed, so it steps back to 2. The next
                                            // scroll then asks for page 3 again.
                                            if (mCurrentPage == requestedPage)
                                                mCurrentPage--;
                                        }

                                        @Override
                                        public void onResponse(OnlineOrderResp response) {
                                            muiRefreshLayout.setRefreshing(false);
                                            if (response != null) {
                                                int errorcode = response.getError().getErr_code();
                                                // Codes 0 and 1 are both treated as success here. A
                                                // reply with a null error object would throw at
                                                // getErr_code.
                                                switch (errorcode) {
                                                    case 0:
                                                    case 1:
                                                        List<OnlineOrderResp.ListEntity> onlines = response.getList();
                                                        if (onlines != null && onlines.size() > 0) {
                                                            Log.i("with", "" + response.getList().size());
                                                            adapter.addDatas(onlines);

                                                        } else if (mCurrentPage == requestedPage) {
                                                            // An empty page means there are no more orders. The
                                                            // counter is stepped back so it stays on the last
                                                            // page that had data.
                                                            mCurrentPage--;
                                                        }
                                                        break;

                                                    //登陆超时
                                                    case -1:
                                                        // The -1 handling is the same in all three request
                                                        // callbacks: a toast, the login screen, exitApp,
                                                        // then finish.
                                                        ToastUtil.show(OnlineOrderActivity.this, "登陆超时，请重新登陆！");
                                                        readyGo(LoginActivity.class);
                                                        exitApp();
                                                        finish();
                                                        break;
                                                    default:
                                                        String errmessage = response.getError().getErr_msg();
                                                        // Any other code shows the server's message only
                                                        // when it is non-empty. Otherwise the failure passes
                                                        // without any notice.
                                                        if (!StringUtil.isEmpty(errmessage))
                                                            ToastUtil.show(OnlineOrderActivity.this, errmessage);
                                                        break;

                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }, 0);
            }
        });

    }

    /**
     * The three header views are compared by reference. Any other clicked view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == rlvTopLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefreshOnlineOrder() {
        // Each refresh waits 2000 ms before it resets the page and sends the request. A pull made
        // during that wait schedules a second run.
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter is reset before the network check, so even an offline refresh makes
                // the next load-more ask for page 2.
                mCurrentPage = 1;
                // Unlike load-more, a failed refresh never changes mCurrentPage. onError only
                // stops the spinner.
                if (NetUtils.isNetworkAvailable(OnlineOrderActivity.this)) {
                    StringBuilder url = new StringBuilder();
                    url.append(ApiConstants.Urls.GETORDERS)
                            .append("?token=")
                            .append(token)
                            .append("&userid=")
                            .append(userid)
                            .append("&orgid=")
                            .append(belongcompanyid)
                            .append("&ordertype=1")
                            .append("&page_size=15")
                            .append("&page_no=")
                            .append(mCurrentPage);
                    // the token is left out of the log
                    Log.i("请求的连接", ApiConstants.Urls.GETORDERS + " page_no=" + mCurrentPage);
                    OkHttpUtils.get()
                            .url(url.toString())
                            .build()
                            .execute(new ResultCallback<OnlineOrderResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // The rows shown before stay in the list, and no message is
                                    // shown for this failure.
                                    muiRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(OnlineOrderResp response) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response != null) {
                                        int errorCode = response.getError().getErr_code();
                                        switch (errorCode) {
                                            case 0:
                                            case 1:
                                                List<OnlineOrderResp.ListEntity> onlineorders = response.getList();
                                                // A list that is present but empty still replaces
                                                // the adapter's rows, so the screen is cleared. Only
                                                // a null list keeps the old rows.
                                                if (onlineorders != null) {
                                                    Log.i("with", "" + response.getList().size());
                                                    // Refresh replaces the adapter's list, while
                                                    // load-more appends. A null list leaves
                                                    // the previously shown orders in place.
                                                    adapter.changeDatas(onlineorders);
                                                }
                                                break;
                                            //登陆超时
                                            case -1:
                                                // Note that exitApp is called before finish, after
                                                // LoginActivity has already been requested.
                                                ToastUtil.show(OnlineOrderActivity.this, "登陆超时，请重新登陆！");
                                                readyGo(LoginActivity.class);
                                                exitApp();
                                                finish();
                                                break;
                                            default:
                                                String errmessage = response.getError().getErr_msg();
                                                if (!StringUtil.isEmpty(errmessage))
                                                    ToastUtil.show(OnlineOrderActivity.this, errmessage);
                                                break;
                                        }
                                    }
                                }
                            });
                } else {
                    // The spinner started by onResume or the pull gesture must be stopped here.
                    // Otherwise it keeps spinning when there is no network.
                    muiRefreshLayout.setRefreshing(false);
                    Toast.makeText(OnlineOrderActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                }
            }
        }, 2000);
    }

    //在线订单收款完成
    @Override
    public void collectMoneyComplete(OnlineOrderResp.ListEntity model, final int position) {
        // The dialog is shown before any network check is made, so it stays visible until one of
        // the callbacks dismisses it.
        progressDialog.show();

        final String orderid = model.getFieldString1();
        final StringBuilder url = new StringBuilder();
        // Sets the order to status 3 with an empty remark. The same value "3" is written into
        // field 6 of the local row when the update succeeds.
        url.append(ApiConstants.Urls.UPDATEORDERSTATE)
                .append("?token=")
                .append(token)
                .append("&userid=")
                .append(userid)
                .append("&orderid=")
                .append(orderid)
                .append("&status=3")
                .append("&remark=");
        // the token is left out of the log
        Log.i("url", ApiConstants.Urls.UPDATEORDERSTATE + " orderid=" + orderid);
        OkHttpUtils.get()
                .url(url.toString())
                .build()
                .execute(new ResultCallback<OrderDetailResp>() {
                    // On failure, the row keeps its old state and no message is shown.
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(OrderDetailResp response) {
                        progressDialog.dismiss();
                        if (response != null) {
                            int errorcode = response.getError().getErr_code();
                            // Only code 0 counts as success here. Code 1, which the list loaders
                            // accept, falls through to the default branch.
                            switch (errorcode) {
                                case 0:
                                    ToastUtil.show(OnlineOrderActivity.this, "收款完成");
                                    // The local update runs only when the adapter has rows. An
                                    // order removed by a refresh in the meantime is simply not
                                    // found.
                                    if (adapter != null && adapter.list.size() > 0) {
                                        Log.i("结果", "" + response.getError().getErr_code());
                                        // On success, the local copy is set to state "3" and the
                                        // list is redrawn, so the new state shows without a
                                        // reload. The row is found by order id, not by the captured
                                        // position.
                                        for (OnlineOrderResp.ListEntity item : adapter.list) {
                                            // The order id is compared as orderid.equals, so a row
                                            // with a null id never matches. Every row with the
                                            // same id is updated.
                                            if (orderid != null && orderid.equals(item.getFieldString1()))
                                                item.setFieldString6("3");
                                        }
                                        adapter.notifyDataSetChanged();//刷新状态
                                    }
                                    break;

                                //登陆超时
                                case -1:
                                    // The login timeout is handled the same way as in the list
                                    // loaders.
                                    ToastUtil.show(OnlineOrderActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                    break;
                                default:
                                    // Errors other than -1 only show the server message, and the
                                    // row keeps its previous state.
                                    String errmessage = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(errmessage))
                                        ToastUtil.show(OnlineOrderActivity.this, errmessage);
                                    break;
                            }
                        }
                    }
                });
    }

    //处理订单
    @Override
    public void dealOrder(OnlineOrderResp.ListEntity model) {
        // dealOrder passes the same "orderid" and "orderstate" extras as the row-click path.
        Intent intent = new Intent(this, OnlineDealOrderActivity.class);
        String orderid = model.getFieldString1();
        String orderstate = model.getFieldString6();
        intent.putExtra("orderid", orderid);
        intent.putExtra("orderstate", orderstate);
        // Request code 1 has no special handling below. The list is refreshed by onResume when
        // this screen comes back instead.
        startActivityForResult(intent, 1);
    }

    /**
     * This only forwards to the superclass. Results returned from OnlineDealOrderActivity are not
     * read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
