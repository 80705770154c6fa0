/*
 * Shows the user's withdrawal history in a list with pull-to-refresh and load-more paging.
 * onCreate turns on the refresh spinner and calls onRefreshHistoryWithdrawcash, which asks for
 * page 1 after a delay and replaces the adapter's rows. The load listener asks for the next page
 * and appends its rows. Both paths share the counter mCurrentPage and the size mPageSize, and they
 * read the token, user id and organization id from UserPreferences on every request. An err_code
 * of -1 in either response opens the login screen and closes the app.
 */
package cn.velvedex.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.WithdrawCashAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.ApiResponse;
import cn.velvedex.bean.WithdrawcashResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 提现历史记录页面
 */

public class WithdrawCashActivity extends BaseAppActivity {
    private RelativeLayout rlvTopLeft;
    private TextView tvToptitle;
    private ImageButton ibtnLeft;
    private ListView lvMyWithdrawcash;
    /**
     * Layout that combines the swipe-refresh spinner with a load-more state, toggled by
     * setRefreshing and setLoading respectively.
     */
    private RefreshLayout muiRefreshLayout;
    /**
     * Created empty. The refresh path fills it with changeDatas and the load path appends to it
     * with addDatas.
     */
    private WithdrawCashAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_withdrawcash);
        initView();
        initEvent();
        // post runs the Runnable's run method on the UI thread once the view can process messages.
        // The Thread wrapper is never started and serves only as the Runnable. Posting makes the
        // spinner start after the layout exists.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // Called right away, but the request itself waits 2000 ms inside
        // onRefreshHistoryWithdrawcash.
        onRefreshHistoryWithdrawcash();
    }

    private void initView() {
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("提现历史记录");
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        lvMyWithdrawcash = (ListView) findViewById(R.id.lvMyWithdrawcash);
        adapter = new WithdrawCashAdapter(WithdrawCashActivity.this);
        lvMyWithdrawcash.setAdapter(adapter);
    }


    @Override
    protected void initEvent() {
        rlvTopLeft.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        // A pull calls the same method as onCreate, so it also resets the page to 1 and replaces
        // the rows.
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshHistoryWithdrawcash();
            }
        });
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // A delay of 0 only defers the work to a later turn of the UI message queue.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number sent in this request is the value after this increment.
                        // The counter is shared with the refresh path, which sets it back to 1.
                        mCurrentPage++;
                        // The load indicator is turned off here, before the request is built. The
                        // callbacks turn it off again when the reply arrives.
                        muiRefreshLayout.setLoading(false);
                        if (!NetUtils.isNetworkAvailable(WithdrawCashActivity.this)) {
                            // Without a network the increment is undone, so the next load asks for
                            // the same page. No toast is shown here, unlike on the refresh path.
                            mCurrentPage--;
                            return;
                        }
                        final String token = UserPreferences.getPrefString(WithdrawCashActivity.this, "token");
                        final String userid = UserPreferences.getPrefString(WithdrawCashActivity.this, "userid");
                        final String belongcompanyid = UserPreferences.getPrefString(WithdrawCashActivity.this, "organizationid");
                        StringBuilder sb = new StringBuilder();
                        // Same query as the refresh except for page_no, and touserid is given the
                        // user's own id. For example, right after a refresh mCurrentPage is 1, so
                        // the first load sends page_no=2.
                        sb.append(ApiConstants.Urls.HISTORY_CRASH).append("?")
                                .append("token=").append(token)
                                .append("&userid=").append(userid)
                                .append("&orgid=").append(belongcompanyid)
                                .append("&touserid=").append(userid)
                                .append("&page_no=").append(mCurrentPage)
                                .append("&page_size=").append(mPageSize);
                        // This path parses ApiResponse<List<WithdrawcashResp.ListEntity>>, so the
                        // rows are of the same type as the ones the refresh hands the adapter.
                        OkHttpUtils.get().url(sb.toString())
                                .build()
                                .execute(new ResultCallback<ApiResponse<List<WithdrawcashResp.ListEntity>>>() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A failed page rolls the counter back, for example from 3
                                        // to 2, so the next load asks for page 3 again.
                                        mCurrentPage--;
                                        muiRefreshLayout.setLoading(false);
                                    }

                                    @Override
                                    public void onResponse(ApiResponse<List<WithdrawcashResp.ListEntity>> response) {
                                        muiRefreshLayout.setLoading(false);
                                        if (response != null) {
                                            int code = response.getError().getErr_code();

                                            // Codes 0 and 1 both count as success. A null or empty
                                            // list appends nothing.
                                            if (code == 0 || code == 1) {
                                                List<WithdrawcashResp.ListEntity> withdrawcashs = response.getList();
                                                if (withdrawcashs != null && withdrawcashs.size() > 0) {
                                                    adapter.addDatas(withdrawcashs);
                                                }
                                            } else if (code == -1) {
                                                ToastUtil.show(WithdrawCashActivity.this, "登陆超时，请重新登陆！");
                                                readyGo(LoginActivity.class);
                                                exitApp();
                                                finish();
                                            } else {
                                                // Other codes show the server's err_msg when it is
                                                // non-empty and otherwise stay silent.
                                                String message = response.getError().getErr_msg();
                                                if (!StringUtil.isEmpty(message)) {
                                                    ToastUtil.show(WithdrawCashActivity.this, message);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }, 0);
            }
        });

        lvMyWithdrawcash.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

    }


    @Override
    public void onClick(View v) {
        // A tap on ibtnLeft closes the screen.
        if (v == ibtnLeft) {
            finish();
        }

    }

    /**
     * Fetches page 1 and replaces the list. Without a network, it shows the neterrormsg string and
     * stops the spinner that onCreate or the pull turned on.
     */
    public void onRefreshHistoryWithdrawcash() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, getResources().getString(R.string.neterrormsg));
            // Stopping is posted, like the start in onCreate, so it runs after that queued start
            // and the spinner ends up off.
            muiRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    muiRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // The request waits 2000 ms, so the spinner stays visible at least that long.
            muiRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is reset before the URL is built, so this request always asks for
                    // page 1. Later load-more calls count up from here.
                    mCurrentPage = 1;
                    final String token = UserPreferences.getPrefString(WithdrawCashActivity.this, "token");
                    final String userid = UserPreferences.getPrefString(WithdrawCashActivity.this, "userid");
                    final String belongcompanyid = UserPreferences.getPrefString(WithdrawCashActivity.this, "organizationid");
                    StringBuilder sb = new StringBuilder();
                    sb.append(ApiConstants.Urls.HISTORY_CRASH).append("?")
                            .append("token=").append(token)
                            .append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid)
                            .append("&touserid=").append(userid)
                            .append("&page_no=").append(mCurrentPage)
                            .append("&page_size=").append(mPageSize);
                    // Logs only the base endpoint, not the full URL with its query values.
                    Log.i("请求的连接", ApiConstants.Urls.HISTORY_CRASH);
                    OkHttpUtils.get().url(sb.toString())
                            .build()
                            .execute(new ResultCallback<WithdrawcashResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // On failure the spinner stops and the rows already shown stay
                                    // unchanged.
                                    muiRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(WithdrawcashResp response) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response != null) {
                                        int code = response.getError().getErr_code();
                                        if (code == 0 || code == 1) {
                                            List<WithdrawcashResp.ListEntity> withdrawcashs = response.getList();
                                            if (withdrawcashs != null && withdrawcashs.size() > 0) {
                                                // Rows are replaced only when the new list is
                                                // non-empty. An empty page 1 keeps the previous rows
                                                // on screen.
                                                adapter.changeDatas(withdrawcashs);
                                            }
                                        } else if (code == -1) {
                                            ToastUtil.show(WithdrawCashActivity.this, "登陆超时，请重新登陆！");
                                            // Session expired: the login screen is opened, exitApp
                                            // is called and this screen finishes.
                                            readyGo(LoginActivity.class);
                                            exitApp();
                                            finish();
                                        } else {
                                            String message = response.getError().getErr_msg();
                                            if (!StringUtil.isEmpty(message)) {
                                                ToastUtil.show(WithdrawCashActivity.this, message);
                                            }
                                        }
                                    }
                                }
                            });
                }
            }, 2000);
        }
    }


}
