/*
 * Shows a paged sales summary list fetched from the GETCOST endpoint. A refresh, from onResume or
 * a swipe, resets mCurrentPage to 1 and replaces the rows, while the RefreshLayout load listener
 * advances the page and appends the rows that come back. Both requests build the same query from
 * the preference values and from mCurrentPage and mPageSize, which come from the base activity, so
 * a refresh and a load-more share the page counter. Error code -1 on either request ends the
 * session and opens login.
 */
package cn.velvedex.main.Kuguan;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.CostAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.CostResp;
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
 * 销售汇总
 */
public class SellGatherActivity extends BaseAppActivity {
    /**
     * One layout drives both the pull-to-refresh spinner and the load-more state, which is cleared
     * through setLoading.
     */
    private RefreshLayout muiRefreshLayout;
    private ListView lvCost;
    private Button btnBack;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    /**
     * changeDatas replaces the rows on a refresh, and addDatas appends a further page.
     */
    private CostAdapter adapter;
    /**
     * Read once in initView; all four values are sent with both the refresh request and the
     * load-more request.
     */
    String token="", userid="", belongcompanyid="", teamid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_gather_date);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the spinner is set once the view is attached, ahead of the runnable that
        // onRefreshCost queues on the same view.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // Each resume reloads page 1, so any pages appended earlier are replaced.
        onRefreshCost();
    }

    private void initView() {
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");

        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvCost = (ListView) findViewById(R.id.lvCost);
        btnBack = (Button) findViewById(R.id.btnBack);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("销售汇总");
        adapter = new CostAdapter(this);
        lvCost.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);

        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshCost();
            }
        });
        //加载更多数据
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The load-more request starts 2000 ms after the load event.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without a network only the loading state is cleared, and the page
                        // counter is left as it was.
                        if(!NetUtils.isNetworkAvailable(SellGatherActivity.this)){
                            Toast.makeText(SellGatherActivity.this,"请检查网络设计",Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        }else {
                            // The page is advanced before the request is sent: after a refresh to
                            // page 1, the first load asks for page_no=2.
                            mCurrentPage++;
                            // The loading state is cleared as soon as the request is sent, not
                            // when it completes.
                            muiRefreshLayout.setLoading(false);
                            StringBuilder stringBuilder = new StringBuilder();
                            // Identical to the refresh query apart from the page number, which
                            // here is the advanced counter.
                            stringBuilder.append(ApiConstants.Urls.GETCOST).append("?token=").append(token).append("&userid=").append(userid)
                                    .append("&orgid=").append(belongcompanyid).append("&teamid=").append(teamid).append("&page_no=")
                                    .append(mCurrentPage).append("&page_size=").append(mPageSize);
                            OkHttpUtils.get().url(stringBuilder.toString()).build().execute(new ResultCallback<CostResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // The failed page is rolled back so that the next load asks
                                    // for it again: if page 3 fails, the counter returns to 2 and
                                    // the next load requests page 3.
                                    mCurrentPage--;
                                    muiRefreshLayout.setRefreshing(false);
                                }
                                @Override
                                public void onResponse(CostResp response) {
                                    if (response != null && response.getList() != null) {
                                        Log.i("with",""+response.getList().size());
                                    }
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response != null) {
                                        int code = response.getError().getErr_code();
                                        switch (code) {
                                            case 0:
                                            case 1:
                                                List<CostResp.ListEntity> nextcost = response.getList();
                                                // A page that is empty or missing appends nothing,
                                                // and the counter stays on that page number.
                                                if (nextcost != null && nextcost.size()>0) {
                                                    adapter.addDatas(nextcost);
                                                }
                                                break;
                                            // Session timeout: the login screen opens, exitApp
                                            // runs and this screen closes.
                                            case -1:
                                                ToastUtil.show(SellGatherActivity.this, "登陆超时，请重新登陆！");
                                                readyGo(LoginActivity.class);
                                                exitApp();
                                                finish();
                                                break;
                                            default:
                                                // Any other code shows the server's err_msg if it is
                                                // not empty.
                                                String desc = response.getError().getErr_msg();
                                                if (!StringUtil.isEmpty(desc)) {
                                                    ToastUtil.show(SellGatherActivity.this, desc);
                                                }
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 2000);
            }
        });
    }

    private void onRefreshCost() {
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to 1 here makes the next load-more continue from page 2.
                mCurrentPage = 1;
                if (NetUtils.isNetworkAvailable(SellGatherActivity.this)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(ApiConstants.Urls.GETCOST).append("?token=").append(token).append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid).append("&teamid=").append(teamid).append("&page_no=")
                            .append(mCurrentPage).append("&page_size=").append(mPageSize);
                    OkHttpUtils.get().url(stringBuilder.toString()).build().execute(new ResultCallback<CostResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            muiRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(CostResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            if (response != null) {
                                // Codes 0 and 1 both lead to the success branch below.
                                int code = response.getError().getErr_code();
                                switch (code) {
                                    case 0:
                                    case 1:
                                        List<CostResp.ListEntity> datas = response.getList();
                                        // The rows are replaced whenever a list is returned, so an
                                        // empty first page clears them. A missing list leaves the
                                        // rows already shown in place.
                                        if (datas != null) {
                                            adapter.changeDatas(datas);
                                        }
                                        CostResp.ObjectEntity date = response.getObject();
                                        if (date != null) {
                                            String money = date.getFieldString1();
                                            if(!StringUtil.isEmpty(money)){
                                            }
                                        }
                                        break;
                                    // Same session-timeout handling as in the load-more callback.
                                    case -1:
                                        ToastUtil.show(SellGatherActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                        break;
                                    default:
                                        String desc = response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(desc)) {
                                            ToastUtil.show(SellGatherActivity.this, desc);
                                        }
                                        break;
                                }
                            }
                        }
                    });

                } else {
                    // Without a network the spinner is switched off and the existing rows stay on
                    // screen.
                    muiRefreshLayout.setRefreshing(false);
                    Toast.makeText(SellGatherActivity.this,"请检查网络设计",Toast.LENGTH_LONG).show();
                }
            }
        }, 0);
    }
    @Override
    public void onClick(View v) {
        // Both back controls close this screen.
        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        }
    }
}
