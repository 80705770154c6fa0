/*
 * Fetches remittance logs from the server a page at a time and binds them to a list through
 * LeInBillAdapter. assignViews reads the token, user id, organization id and team id from user
 * preferences. It must run before initEvent, because initEvent schedules the first automatic
 * refresh, which builds its request URL from those values. The page counter mCurrentPage is shared
 * by the refresh path (refresh and initData) and the delayed load-more callback. A server error
 * code of -1 on either path sends the user to the login screen. Tapping a row opens
 * SeeBillDetailActivity with that row's log id, and the add button opens HuiKuanAccountActivity.
 */
package cn.velvedex.main.DuiZhang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.LeInBillAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.GetRemitLogsResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.MainActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Remittance log list. Pull-to-refresh replaces the rows with the first page, and load-more
 * appends the next page.
 */
public class LeInBillActivity extends BaseAppActivity {

    /********************************************************************
     * UI
     *******************************************************************/
    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private CircleImageView ivAvatar;
    private TextView tvToptitle;
    private ImageView ivRight;

    /**
     * This view is looked up both in assignViews and again at the top of initEvent, with the same
     * id each time.
     */
    private RefreshLayout muiRefreshLayout;
    private ListView lv;
    /**
     * This adapter holds the rows for both paths: changeDatas replaces them after a refresh, and
     * addDatas appends them after a load-more.
     */
    private LeInBillAdapter leInBillAdapter;

    private LinearLayout bottom;
    private Button btnBack;
    private Button btnAdd;


    /********************************************************************
     * Param
     *******************************************************************/
    String token = "";
    /**
     * These request parameters stay empty strings until assignViews reads them from preferences. A
     * preference lookup that returns nothing is appended to the URL as it is.
     */
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_in_bill);
        assignViews();
        initEvent();

    }

    /**
     * This runs for every key the activity receives, whatever keyCode is. It opens the main
     * screen, calls exitApp and finishes before passing the event on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        readyGo(MainActivity.class);
        exitApp();
        this.finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initEvent() {
        // The back arrow, the title text and the bottom back button all do the same thing: open
        // MainActivity, call exitApp and finish.
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MainActivity.class);
                exitApp();
                finish();
            }
        });
        tvToptitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MainActivity.class);
                exitApp();
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MainActivity.class);
                exitApp();
                finish();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeInBillActivity.this, HuiKuanAccountActivity.class);
                startActivity(intent);
            }
        });

        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        // post runs the first refresh on the UI thread once the layout is attached, so the spinner
        // set here is visible. The Thread object is only used as a Runnable: post calls its run
        // method, and no new thread is started.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
                refresh();
            }
        }));
        // A swipe sets the spinner on and calls refresh, which resets the page counter to 1.
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                refresh();
            }
        });
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The fetch starts 2000 ms after the load callback fires, so the loading indicator
                // stays up for at least that long.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page counter advances before the request and is stepped back when the
                        // request fails. For example, starting at page 1, the first load-more asks
                        // for page 2.
                        mCurrentPage++;
                        // This URL has the same parameters as the one in initData. The only
                        // difference is that page_no already holds the advanced counter.
                        final String url = new StringBuilder().append(ApiConstants.Urls.API_URL + "/api/v1/remit/getremitlogs")
                                .append("?token=")
                                .append(token)
                                .append("&userid=")
                                .append(userid)
                                .append("&orgid=")
                                .append(belongcompanyid)
                                .append("&teamid=")
                                .append(teamid)
                                .append("&page_no=")
                                .append(mCurrentPage)
                                .append("&page_size=")
                                .append(mPageSize)
                                .toString();
                        // the token is masked so it does not end up in the log
                        Log.i("请求的地址", url.replace("?token=" + token, "?token=***"));
                        OkHttpUtils.get().url(url).build().execute(LeInBillActivity.this, new ResultCallback<GetRemitLogsResp>() {
                            @Override
                            public void onError(Call call, Exception e) {
                                ToastUtil.show(LeInBillActivity.this, "error");
                                mCurrentPage--;
                                muiRefreshLayout.setLoading(false);
                            }

                            @Override
                            public void onResponse(GetRemitLogsResp response) {
                                muiRefreshLayout.setLoading(false);
                                // A null response is treated as no data on page 1 and as the end
                                // of the list on later pages. The counter is not stepped back
                                // here. For example, a null reply for page 2 leaves the counter at
                                // 2, so the next load-more asks for page 3.
                                if (response == null && mCurrentPage == 1) {
                                    ToastUtil.show(getApplicationContext(), "暂无数据");
                                } else if (response == null && mCurrentPage > 1) {
                                    ToastUtil.show(LeInBillActivity.this, "没有更多数据了！");
                                } else {
                                    int code = response.getError().getErr_code();
                                    // On this path only code 0 counts as success. An empty list
                                    // shows the end-of-list toast and leaves the counter advanced.
                                    if (code == 0) {
                                        List<GetRemitLogsResp.ListEntity> lists = response.getList();
                                        if (lists != null && lists.size() > 0) {
                                            leInBillAdapter.addDatas(lists);
                                        } else {
                                            ToastUtil.show(LeInBillActivity.this, "没有更多数据了！");
                                        }
                                    } else if (code == -1) {
                                        ToastUtil.show(LeInBillActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                    } else {
                                        mCurrentPage--;
                                        ToastUtil.show(LeInBillActivity.this, response.getError().getErr_msg());
                                    }
                                }
                            }
                        });
                    }
                }, 2000);
            }
        });
        // The position is used directly as the adapter index. The row's getFieldString1 value is
        // sent as the logid extra, which LeInBillDetailActivity reads to request that log.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LeInBillActivity.this, SeeBillDetailActivity.class);
                intent.putExtra("logid", ((GetRemitLogsResp.ListEntity) leInBillAdapter.getItem(position)).getFieldString1());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The preference reads come first so that the request parameters are set before initEvent
     * schedules the first fetch.
     */
    private void assignViews(){
        token = UserPreferences.getPrefString(LeInBillActivity.this, "token");
        userid = UserPreferences.getPrefString(LeInBillActivity.this, "userid");
        belongcompanyid = UserPreferences.getPrefString(LeInBillActivity.this, "organizationid");  //所属单位id
        teamid = UserPreferences.getPrefString(LeInBillActivity.this, "detachment"); //所属组别id

        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        tvToptitle.setText("汇款单管理");
        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        lv = (ListView) findViewById(R.id.lv);
        leInBillAdapter = new LeInBillAdapter(LeInBillActivity.this);
        lv.setAdapter(leInBillAdapter);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnAdd = (Button) findViewById(R.id.btn_add);
    }

    /**
     * A refresh starts again from the first page.
     */
    private void refresh() {
        // Setting the counter back to 1 means the next load-more asks for page 2, whatever page
        // was loaded before.
        mCurrentPage = 1;
        initData();
    }

    /**
     * Without a network the spinner is switched off here, because no callback will run to stop it.
     */
    private void initData() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.show(getApplicationContext(), "请检查网络");
            muiRefreshLayout.setRefreshing(false);
        } else {
            final String url = new StringBuilder().append(ApiConstants.Urls.API_URL + "/api/v1/remit/getremitlogs")
                    .append("?token=")
                    .append(token)
                    .append("&userid=")
                    .append(userid)
                    .append("&orgid=")
                    .append(belongcompanyid)
                    .append("&teamid=")
                    .append(teamid)
                    .append("&page_no=")
                    .append(mCurrentPage)
                    .append("&page_size=")
                    .append(mPageSize)
                    .toString();
            // the token is masked so it does not end up in the log
            Log.i("汇款单管理", url.replace("?token=" + token, "?token=***"));
            OkHttpUtils.get().url(url).build().execute(this, new ResultCallback<GetRemitLogsResp>() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.show(LeInBillActivity.this, "error");
                    muiRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(GetRemitLogsResp response) {
                    // The spinner is stopped on every response, before any branch runs, so no
                    // outcome leaves it spinning.
                    muiRefreshLayout.setRefreshing(false);
                    // A null response only shows a toast when it is page 1. The existing rows are
                    // left as they are.
                    if (response == null) {
                        if (mCurrentPage == 1) {
                            ToastUtil.show(getApplicationContext(), "暂无数据");
                        }
                    } else {
                        int code = response.getError().getErr_code();  //获取错误代码
                        // Codes 0 and 1 are both treated as a successful fetch here.
                        if (code == 0 || code == 1) { //获取数据成功
                            List<GetRemitLogsResp.ListEntity> list = response.getList();
                            if (list != null && list.size() > 0) {
                                // The list is replaced with the result; an empty first page
                                // clears the previous rows.
                                leInBillAdapter.changeDatas(response.getList());
                            } else if (mCurrentPage == 1) {
                                leInBillAdapter.changeDatas(new ArrayList<GetRemitLogsResp.ListEntity>());
                                ToastUtil.show(getApplicationContext(), "暂无数据");
                            }
                        } else if (code == -1) {
                            ToastUtil.show(LeInBillActivity.this, "登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            finish();
                        } else {
                            ToastUtil.show(getApplicationContext(), response.getError().getErr_msg());
                        }
                    }
                }
            });
        }
    }

}
