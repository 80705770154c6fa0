/*
 * Shows the signed-in user's offline orders (ordertype=0) in a pull-to-refresh list, fetched from
 * the GETORDERS endpoint using the token, user id and organization id read from preferences. Each
 * resume and each swipe goes through onRefreshOfflineOrder, which resets to page 1 and replaces
 * the adapter's rows. Scrolling to the end fires the load listener, which fetches the next page of
 * 15 and appends it. Both paths share mCurrentPage, and mRefreshGeneration lets a load-more reply
 * detect that a refresh started after it was sent. Tapping a row opens its detail screen, and
 * error code -1 from either request sends the user to login.
 */
package cn.velvedex.order;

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

import cn.velvedex.adapter.OfflineOrderAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.OnlineOrderResp;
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

public class OfflineOrderActivity extends BaseAppActivity {
    private RefreshLayout muiRefreshLayout;
    private ListView lvOfflineOrder;
    private OfflineOrderAdapter adapter;
    private Button btnBack;
    private RelativeLayout rlvTopLeft;
    private TextView tvToptitle;
    private ImageButton ibtnLeft;
    private Button btnAddSaleRecord;
    /**
     * Session values copied from preferences in initView; they are empty strings until then and
     * are appended as-is into every request URL.
     */
    String token = "", userid = "", belongcompanyid = "";
    /**
     * True while a load-more request is in flight. Both callbacks clear it, so a second load
     * trigger in the meantime only hides the footer and returns.
     */
    private boolean mLoadingMore;
    /**
     * Incremented on every refresh run; a load-more request records it when sent and compares it
     * on return to see whether page 1 was reloaded in between.
     */
    private int mRefreshGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_order);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 on every resume, so returning from the detail or add-record screen
        // shows current data.
        super.onResume();

        // Posted so the spinner is switched on once the layout is attached; the Thread is never
        // started and only serves as the Runnable whose run is invoked by the view.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        onRefreshOfflineOrder();


    }

    private void initView() {
        // Must run before any request is built; onResume follows onCreate, so the first refresh
        // already has these values.
        token = UserPreferences.getPrefString(OfflineOrderActivity.this, "token");
        userid = UserPreferences.getPrefString(OfflineOrderActivity.this, "userid");
        belongcompanyid = UserPreferences.getPrefString(OfflineOrderActivity.this, "organizationid");

        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText(R.string.offlineordertitle);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);

        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvOfflineOrder = (ListView) findViewById(R.id.lvOfflineOrder);

        // Starts empty; only the refresh and load-more callbacks fill it.
        adapter = new OfflineOrderAdapter(this);
        lvOfflineOrder.setAdapter(adapter);
        btnAddSaleRecord = (Button) findViewById(R.id.btnAddSaleRecord);

    }

    @Override
    protected void initEvent() {
        rlvTopLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnAddSaleRecord.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        lvOfflineOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Ignores taps while the adapter holds no rows; position is used directly as an
                // index into adapter.list.
                if ((adapter.list != null) && (adapter.list.size() > 0)) {
                    OnlineOrderResp.ListEntity orderresp = (OnlineOrderResp.ListEntity) adapter.list.get(position);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the order id taken from field string 1, under the
                    // key offlineorderid.
                    bundle.putString("offlineorderid", orderresp.getFieldString1());
                    readyGo(OfflineOrderdetailActivity.class, bundle);
                }
            }
        });
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                // A swipe takes the same delayed page-1 path as onResume.
                onRefreshOfflineOrder();
            }
        });

        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Posted with zero delay so the work runs after the current scroll event has been
                // handled.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean noMore = false;
                        if (noMore) {
                            muiRefreshLayout.setLoading(false);
                            muiRefreshLayout.setRefreshing(false);
                        } else {
                            // When offline, only a toast is shown; the page counter and
                            // mLoadingMore are left unchanged.
                            if (!NetUtils.isNetworkAvailable(OfflineOrderActivity.this)) {
                                Toast.makeText(OfflineOrderActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                            } else {
                                // A load already in flight wins; this trigger just hides the
                                // footer so it can fire again later.
                                if (mLoadingMore) {
                                    muiRefreshLayout.setLoading(false);
                                    return;
                                }
                                mLoadingMore = true;
                                // Captured so the callbacks can tell whether a refresh reset the
                                // list while this page was loading.
                                final int requestGeneration = mRefreshGeneration;
                                // Advanced before sending so the URL asks for the next page;
                                // onError rolls it back.
                                mCurrentPage++;
                                // The loading flag is cleared before the request is sent; the
                                // callbacks below reset the refreshing state and mLoadingMore.
                                muiRefreshLayout.setLoading(false);
                                StringBuilder sb = new StringBuilder();
                                // Same query as the refresh except for page_no, so pages line up
                                // with the first page of 15.
                                sb.append(ApiConstants.Urls.GETORDERS).append("?token=").append(token).append("&userid=").append(userid)
                                        .append("&orgid=").append(belongcompanyid).append("&ordertype=0")
                                        .append("&page_size=15")
                                        .append("&page_no=" + mCurrentPage + "");
                                // The full URL carries the session token, so only the endpoint is logged
                                Log.i("请求的连接", ApiConstants.Urls.GETORDERS);
                                OkHttpUtils.get().url(sb.toString()).build().execute(OfflineOrderActivity.this, new ResultCallback<OnlineOrderResp>() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        mLoadingMore = false;
                                        // Rolls back only if no refresh intervened. Example: page
                                        // 3 is shown and a load sends page 4 with generation 7; a
                                        // refresh then sets the page to 1 and the generation to 8.
                                        // A failure now leaves the page at 1 instead of lowering
                                        // it to 0.
                                        if (requestGeneration == mRefreshGeneration) {
                                            mCurrentPage--;
                                        }
                                        muiRefreshLayout.setRefreshing(false);
                                    }

                                    @Override
                                    public void onResponse(OnlineOrderResp response) {
                                        mLoadingMore = false;
                                        muiRefreshLayout.setRefreshing(false);
                                        if (response != null) {
                                            int errcode = response.getError().getErr_code();
                                            switch (errcode) {
                                                case 0:
                                                case 1:
                                                    // Drops a stale page: in the example above, rows
                                                    // from page 4 would otherwise be appended after the
                                                    // fresh page 1.
                                                    if (requestGeneration != mRefreshGeneration) {
                                                        break;
                                                    }
                                                    List<OnlineOrderResp.ListEntity> offlines = response.getList();
                                                    // An empty page only shows a toast; mCurrentPage
                                                    // stays advanced, so the next load asks for the page
                                                    // after it.
                                                    if (offlines != null && offlines.size() > 0) {
                                                        adapter.addDatas(offlines);
                                                    } else {
                                                        ToastUtil.show(OfflineOrderActivity.this, "没有更多数据了！");
                                                    }
                                                    break;
                                                // Session expired: opens login, calls exitApp and
                                                // closes this screen.
                                                case -1:
                                                    ToastUtil.show(OfflineOrderActivity.this, "登陆超时，请重新登陆！");
                                                    OfflineOrderActivity.this.readyGo(LoginActivity.class);
                                                    OfflineOrderActivity.this.exitApp();
                                                    OfflineOrderActivity.this.finish();
                                                    break;
                                                // Any other code leaves the list as it is and shows
                                                // the server's message when one is present.
                                                default:
                                                    String err_msg = response.getError().getErr_msg();
                                                    if (!StringUtil.isEmpty(err_msg)) {
                                                        ToastUtil.show(OfflineOrderActivity.this, err_msg);

                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    }
                }, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three header controls close the screen; the add button opens the sales-record form,
        // and onResume reloads the list on return.
        if (v == rlvTopLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if (v == btnAddSaleRecord) {
            readyGo(AddSalesRecordActivity.class);
        }
    }

    /**
     * Loads page 1 and replaces the list. The request is sent two seconds after the call, and the
     * spinner set by the caller is cleared on every outcome.
     */
    private void onRefreshOfflineOrder() {
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset and the generation bump happen when the delayed task runs, not when it
                // is scheduled, so a load-more reply arriving after this point is treated as
                // stale.
                mCurrentPage = 1;
                mRefreshGeneration++;
                // When offline, the spinner is simply stopped and the current rows stay.
                if (NetUtils.isNetworkAvailable(OfflineOrderActivity.this)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ApiConstants.Urls.GETORDERS).append("?token=").append(token).append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid).append("&ordertype=0")
                            .append("&page_size=15")
                            .append("&page_no=" + mCurrentPage);
                    // The full URL carries the session token, so only the endpoint is logged
                    Log.i("请求的连接", ApiConstants.Urls.GETORDERS);
                    OkHttpUtils.get().url(sb.toString()).build().execute(OfflineOrderActivity.this, new ResultCallback<OnlineOrderResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            muiRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(OnlineOrderResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            if (response != null) {
                                int errcode = response.getError().getErr_code();
                                switch (errcode) {
                                    case 0:
                                    case 1:
                                        List<OnlineOrderResp.ListEntity> offlineorders = response.getList();
                                        if (offlineorders != null && offlineorders.size() > 0) {
                                            // Replaces the rows, so any pages appended earlier are
                                            // discarded.
                                            adapter.changeDatas(offlineorders);
                                        } else {
                                            // An empty first page clears the old rows instead of
                                            // keeping them.
                                            adapter.clearDatas();
                                            ToastUtil.show(OfflineOrderActivity.this, "暂无更多数据！");
                                        }
                                        break;
                                    // Same session-expiry handling as on the load-more path.
                                    case -1:
                                        ToastUtil.show(OfflineOrderActivity.this, "登陆超时，请重新登陆！");
                                        OfflineOrderActivity.this.readyGo(LoginActivity.class);
                                        OfflineOrderActivity.this.exitApp();
                                        OfflineOrderActivity.this.finish();
                                        break;
                                    // The server's message is shown only when it is not empty; the
                                    // rows stay unchanged.
                                    default:
                                        String err_msg = response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(err_msg)) {
                                            ToastUtil.show(OfflineOrderActivity.this, err_msg);
                                        }
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    muiRefreshLayout.setRefreshing(false);
                }
            }
        }, 2000);
    }
}
