/*
 * Shows a paged list of history records fetched from the GETCASHS endpoint, filtered by the
 * session's token, user, organization, team and team type, with status fixed at 1 and touserid at
 * 0. On creation the screen shows the spinner and fetches page 1 after a 2000 ms delay.
 * Pull-to-refresh sets mCurrentPage back to 1 and replaces the adapter rows, while load-more
 * raises mCurrentPage and appends rows. Both paths read err_code the same way: 0 and 1 carry data,
 * -1 sends the user to login and exits, and any other code shows the server message. A RESULT_OK
 * coming back from another screen removes the row at the position it returns.
 */
package cn.velvedex.main.Kuguan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.SeeHistoryHuiKuanHuiHuoAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.HuiKuanHuiHuoResp;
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
 * 交款退货   查看历史记录
 */
public class SeeJiaoHuoHuiKuanHistoryActivity extends BaseAppActivity {

    /**
     * Session values read from preferences in initView and sent as query parameters on every
     * request; until initView runs they hold the empty string.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    private String teamtype = "";


    private RefreshLayout muiRefreshLayout;
    private ListView lvHuiKuanHuiHuo;
    private Button btnBack;//返回
    private Button btnSeeHuiKuanHuiHuoHistory;//查看交货退货记录
    private ImageButton ibtnLeft;//左上角返回↙
    private TextView tvToptitle;//标题栏

    /**
     * Holds the rows: refresh hands page 1 to changeDatas, load-more hands later pages to
     * addDatas, and onActivityResult removes rows from its list directly.
     */
    private SeeHistoryHuiKuanHuiHuoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huikuanhuihuomanager);
        initView();
        initEvent();
        // Posting defers setRefreshing until the layout has been attached, so the spinner is
        // visible on first open; the Thread object is only used as the Runnable passed to post and
        // is not started.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // The first fetch goes through the same delayed refresh path as a pull-down, so page 1
        // arrives about two seconds after the screen opens.
        onRefreshHuiKuanHuiHuo();
    }

    /**
     * 初始化信息
     */
    private void initView() {
        // Preference keys map to query parameters: "organizationid" goes out as orgid,
        // "detachment" as teamid and "detachmenttype" as team_type.
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");
        teamtype = UserPreferences.getPrefString(this, "detachmenttype");
        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvHuiKuanHuiHuo = (ListView) findViewById(R.id.lvHuiKuanHuiHuo);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnSeeHuiKuanHuiHuoHistory = (Button) findViewById(R.id.btnSeeHuiKuanHuiHuoHistory);
        // The history button is hidden on this screen, so the matching branch in onClick is not
        // reached through it while it stays GONE.
        btnSeeHuiKuanHuiHuoHistory.setVisibility(View.GONE);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("交款退货历史记录");

        adapter = new SeeHistoryHuiKuanHuiHuoAdapter(this);
        lvHuiKuanHuiHuo.setAdapter(adapter);
    }


    @Override
    protected void initEvent() {
        // onClick tells views apart by comparing references against these fields, so initView must
        // assign them before this runs, which is the order onCreate uses.
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        btnSeeHuiKuanHuiHuoHistory.setOnClickListener(this);
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshHuiKuanHuiHuo();
            }
        });
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                // Load-more waits 2000 ms before it checks the network and sends the request.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!NetUtils.isNetworkAvailable(SeeJiaoHuoHuiKuanHistoryActivity.this)) {
                            Toast.makeText(SeeJiaoHuoHuiKuanHistoryActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);

                        } else {
                            // Raised before the URL is built so that page_no names the next page:
                            // after a refresh mCurrentPage is 1, so this request asks for page 2.
                            mCurrentPage++;
                            // The loading flag stays set until the response arrives, so no other
                            // load can start while this one is still pending.

                            StringBuilder urlSb = new StringBuilder();
                            // Values are appended as they are, with no URL encoding, so each
                            // parameter goes out exactly as stored in preferences.
                            urlSb.append(ApiConstants.Urls.GETCASHS)
                                    .append("?token=").append(token)
                                    .append("&userid=").append(userid)
                                    .append("&orgid=").append(belongcompanyid)
                                    .append("&teamid=").append(teamid)
                                    .append("&team_type=").append(teamtype)
                                    .append("&status=").append(1)
                                    .append("&startdate=").append("")
                                    .append("&startdate=").append("")
                                    .append("&touserid=").append(0)
                                    .append("&page_no=").append(mCurrentPage)
                                    .append("&page_size=").append(mPageSize);
                            // Only the base endpoint is logged, not the full query that carries
                            // the token.
                            Log.i("请求的连接", ApiConstants.Urls.GETCASHS);

                            OkHttpUtils.get().url(urlSb.toString()).build().execute(new ResultCallback<HuiKuanHuiHuoResp>() {

                                @Override
                                public void onError(Call call, Exception e) {
                                    // Errors stop the spinner and step the page back so the next
                                    // load asks for it again. No message is shown and the
                                    // list keeps its rows.
                                    mCurrentPage--;
                                    muiRefreshLayout.setLoading(false);
                                    muiRefreshLayout.setRefreshing(false);

                                }

                                @Override
                                public void onResponse(HuiKuanHuiHuoResp response) {
                                    // Both indicators stop before the result is examined, so every
                                    // response branch below leaves the spinner off.
                                    muiRefreshLayout.setLoading(false);
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response == null) {
                                        ToastUtil.show(getApplicationContext(), "暂无数据");

                                    } else {
                                        // Codes 0 and 1 share the data path; -1 and every other
                                        // code are handled separately below.
                                        switch (response.getError().getErr_code()) {
                                            case 0:
                                            case 1:
                                                List<HuiKuanHuiHuoResp.ListEntity> nexthuikuanhuihuo = response.getList();
                                                if (null != nexthuikuanhuihuo && nexthuikuanhuihuo.size() > 0) {
                                                    // Rows are appended after the ones already shown; a
                                                    // null or empty list leaves the rows as they are and
                                                    // only shows the end-of-data toast.
                                                    adapter.addDatas(nexthuikuanhuihuo);
                                                } else {
                                                    ToastUtil.show(SeeJiaoHuoHuiKuanHistoryActivity.this, "没有更多数据了！");
                                                }
                                                break;
                                            case -1:
                                                // An expired session opens the login screen, calls
                                                // exitApp and then finishes this screen, in that
                                                // order.
                                                ToastUtil.show(SeeJiaoHuoHuiKuanHistoryActivity.this, "登陆超时，请重新登陆！");
                                                readyGo(LoginActivity.class);
                                                exitApp();
                                                finish();
                                                break;
                                            default:
                                                // Any other code shows the server's err_msg only
                                                // when it is non-empty; otherwise the user sees
                                                // nothing beyond the spinner stopping.
                                                String err_msg = response.getError().getErr_msg();
                                                if (!StringUtil.isEmpty(err_msg)) {
                                                    ToastUtil.show(SeeJiaoHuoHuiKuanHistoryActivity.this, err_msg);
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


    /**
     * 下拉刷新交款退货历史记录
     */
    private void onRefreshHuiKuanHuiHuo() {
        // The refresh also waits 2000 ms, and mCurrentPage is set back to 1 inside the runnable
        // before the network check, so even offline the next load-more asks for page 2.
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 1;
                if (!NetUtils.isNetworkAvailable(SeeJiaoHuoHuiKuanHistoryActivity.this)) {
                    // When offline, this stops the spinner and returns without a toast, unlike load-more.
                    muiRefreshLayout.setRefreshing(false);
                    return;
                } else {
                    StringBuilder urlSb = new StringBuilder();
                    urlSb.append(ApiConstants.Urls.GETCASHS)
                            .append("?token=").append(token)
                            .append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid)
                            .append("&teamid=").append(teamid)
                            .append("&team_type=").append(teamtype)
                            .append("&status=").append(1)
                            .append("&startdate=").append("")
                            .append("&startdate=").append("")
                            .append("&touserid=").append(0)
                            .append("&page_no=").append(mCurrentPage)
                            .append("&page_size=").append(mPageSize);
                    Log.i("请求的连接", ApiConstants.Urls.GETCASHS);


                    OkHttpUtils.get().url(urlSb.toString()).build().execute(new ResultCallback<HuiKuanHuiHuoResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed refresh only stops the spinner: mCurrentPage stays 1 and
                            // the rows already shown remain.
                            muiRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(HuiKuanHuiHuoResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            if (null == response) {
                                ToastUtil.show(getApplicationContext(), "暂无数据");
                            } else {
                                switch (response.getError().getErr_code()) {
                                    case 0:
                                    case 1:
                                        List<HuiKuanHuiHuoResp.ListEntity> huikuanhuihuo = response.getList();
                                        if (null != huikuanhuihuo && huikuanhuihuo.size() > 0) {
                                            // Page 1 replaces the list through changeDatas; when
                                            // the list is null or empty changeDatas is not called,
                                            // so rows already shown stay and only the no-data
                                            // toast appears.
                                            adapter.changeDatas(huikuanhuihuo);
                                        } else {
                                            ToastUtil.show(getApplicationContext(), "暂无数据");
                                        }
                                        break;
                                    case -1:
                                        ToastUtil.show(SeeJiaoHuoHuiKuanHistoryActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                        break;
                                    default:
                                        String err_msg = response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(err_msg)) {
                                            ToastUtil.show(SeeJiaoHuoHuiKuanHistoryActivity.this, err_msg);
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

    /**
     * Three separate if checks, each comparing the clicked view against a field by reference; at
     * most one can match a given view.
     */
    @Override
    public void onClick(View v) {
        //左上角返回
        if (v == ibtnLeft) {
            finish();
        }
        if (v == btnBack) {
            finish();
        }
        //查看交货退货记录
        if (v == btnSeeHuiKuanHuiHuoHistory) {
            readyGo(SearchHistoryHuiKuanActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled and requestCode is not checked, so any screen that returns OK
        // with a "position" extra removes a row here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    // The position comes back as a String extra; the "money" extra is read and its
                    // value is discarded.
                    String postion = data.getStringExtra("position");
                    data.getStringExtra("money");
                    if (adapter.list != null && adapter.list.size() > 0) {
                        // Integer.parseInt yields a primitive int, so List.remove(int) removes by
                        // index: an extra of "2" removes the third row, and notifyDataSetChanged
                        // then redraws the list.
                        adapter.list.remove(Integer.parseInt("" + postion));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        // The superclass still receives every result after the row has been removed.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
