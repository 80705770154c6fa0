/*
 * Shows a pull-to-refresh list of payment and return records, fetched page by page from the
 * GETCASHS endpoint with login values read from UserPreferences. onCreate looks up the views,
 * attaches listeners, shows the spinner and starts a refresh. After a 2000 ms delay the refresh
 * requests page 1 and replaces the adapter's rows, while load-more advances the shared page
 * counter, requests that page and appends its rows. Both paths build the same query and read the
 * result the same way: code 0 or 1 carries data, -1 sends the user to login and exits, and any
 * other code shows the server message. Tapping a row opens a history screen for that row, and
 * results returned from another activity either remove a row or force a relogin.
 */
package cn.velvedex.main.Kuguan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.HuiKuanHuiHuoManagerAdapter;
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
 * 类描述：缴款退货管理页面
 */
public class JiaoKuanTuiHuoManagerActivity extends BaseAppActivity {

    /**
     * View references are filled in by initView, and initEvent and onClick use them, so initView
     * has to run before either.
     */
    private Button btnBack;
    private Button btnSeeHuiKuanHuiHuoHistory;
    private ImageButton ibtnLeft;
    private ListView lvHuiKuanHuiHuo;
    private RefreshLayout muiRefreshLayout;
    private TextView tvToptitle;
    /**
     * Holds the rows behind the ListView. Refresh replaces them, load-more appends to them, and
     * onActivityResult removes entries from the adapter's public list directly.
     */
    private HuiKuanHuiHuoManagerAdapter adapter;

    /**
     * These request parameters are copied from UserPreferences in initView. They start as empty
     * strings and are appended to every query string as they are, without encoding.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    private String teamtype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huikuanhuihuomanager);
        // initView must come first, because initEvent registers listeners on the views it looks
        // up.
        initView();
        initEvent();
        // post runs the Runnable on the UI thread once the layout can handle it. The Thread object
        // is only used as a Runnable here: post calls its run method, and no new thread is
        // started.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                //设置进度条显示
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // The refresh waits 2000 ms before it checks the network, so the spinner stays visible for
        // at least that long.
        onRefreshHuiKuanHuiHuo();
    }
    private void initView() {
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        // The preference key organizationid is sent as orgid, detachment as teamid and
        // detachmenttype as team_type.
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");
        teamtype = UserPreferences.getPrefString(this, "detachmenttype");
        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvHuiKuanHuiHuo=(ListView)findViewById(R.id.lvHuiKuanHuiHuo);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnSeeHuiKuanHuiHuoHistory=(Button)findViewById(R.id.btnSeeHuiKuanHuiHuoHistory);
        ibtnLeft=(ImageButton)findViewById(R.id.ibtnLeft);
        tvToptitle=(TextView)findViewById(R.id.tvToptitle);
        tvToptitle.setText("交款退货管理");
        adapter=new HuiKuanHuiHuoManagerAdapter(this);
        lvHuiKuanHuiHuo.setAdapter(adapter);
        lvHuiKuanHuiHuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(JiaoKuanTuiHuoManagerActivity.this,SearchHistoryHuiKuanActivity.class);
                // position indexes adapter.list directly, so the list must match what the ListView
                // shows. The row's getFieldString2 value is passed on as the salerid extra.
                intent.putExtra("salerid",adapter.list.get(position).getFieldString2());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvent() {
        // The activity itself handles clicks, and onClick tells the three buttons apart by
        // reference.
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        btnSeeHuiKuanHuiHuoHistory.setOnClickListener(this);
        //下拉刷新监听
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                // The page counter is reset to 1 only inside the delayed run of
                // onRefreshHuiKuanHuiHuo, not at this point.
                onRefreshHuiKuanHuiHuo();
            }
        });
        //加载更多监听
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more also waits 2000 ms before it checks the network and sends its request.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetUtils.isNetworkAvailable(JiaoKuanTuiHuoManagerActivity.this)) {
                            Toast.makeText(JiaoKuanTuiHuoManagerActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            //加载更多
                            mCurrentPage++;
                            // The counter is advanced before the URL is built, so the request asks
                            // for the next page. For example, after a refresh the counter is 1, so
                            // the first load-more requests page_no=2. The loading indicator is
                            // cleared here, before the request goes out, not when the response
                            // arrives.
                            muiRefreshLayout.setLoading(false);// 改变状态，显示普通上拉
                            StringBuilder huikuanhuihuoURl = new StringBuilder();
                            // The query is built by plain concatenation. status and touserid are
                            // fixed at 0, and page_no and page_size come from the shared counter
                            // and the page size.
                            huikuanhuihuoURl.append(ApiConstants.Urls.GETCASHS).append("?token=").append(token).append("&userid=").append(userid)
                                    .append("&orgid=").append(belongcompanyid).append("&teamid=").append(teamid)
                                    .append("&team_type=").append(teamtype).append("&status=")
                                    .append(0).append("&startdate=").append("&startdate=")
                                    .append("").append("&touserid=")
                                    .append(0).append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
                            // the full URL carries the token, so only the endpoint is logged
                            Log.i("请求的连接",ApiConstants.Urls.GETCASHS);
                            OkHttpUtils.get().url(huikuanhuihuoURl.toString()).build().execute(new ResultCallback<HuiKuanHuiHuoResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // A failed request stops the spinner, steps the page counter
                                    // back and shows the user nothing.
                                    muiRefreshLayout.setRefreshing(false);
                                    mCurrentPage--;
                                }

                                @Override
                                public void onResponse(HuiKuanHuiHuoResp response) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response == null) {
                                        ToastUtil.show(getApplicationContext(), "暂无数据");
                                    } else {
                                        int err_code = response.getError().getErr_code();
                                        // Codes 0 and 1 both count as success. Only a non-empty
                                        // list is appended, so an empty page leaves the shown rows
                                        // as they are.
                                        if (err_code == 0 || err_code == 1) {
                                            List<HuiKuanHuiHuoResp.ListEntity> nexthuikuanhuihuo = response.getList();
                                            if (nexthuikuanhuihuo != null && nexthuikuanhuihuo.size() > 0) {
                                                adapter.addDatas(nexthuikuanhuihuo);
                                            }
                                        } else if (err_code == -1) {
                                            // Code -1 means the session has expired: the user is
                                            // sent to LoginActivity, exitApp runs, and this screen
                                            // finishes.
                                            ToastUtil.show(JiaoKuanTuiHuoManagerActivity.this, "登陆超时，请重新登陆！");
                                            readyGo(LoginActivity.class);
                                            exitApp();
                                            finish();
                                        } else {
                                            // Any other code steps the counter back, so the next
                                            // load-more asks for the same page again.
                                            mCurrentPage--;
                                            String msg = response.getError().getErr_msg();
                                            if (!StringUtil.isEmpty(msg)) {
                                                ToastUtil.show(JiaoKuanTuiHuoManagerActivity.this, msg);
                                            }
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
     * 重新加载回款回货退货
     *
     */
    private void onRefreshHuiKuanHuiHuo() {
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting the counter to 1 here means later load-more calls continue from page
                // 2.
                mCurrentPage = 1;
                if (NetUtils.isNetworkAvailable(JiaoKuanTuiHuoManagerActivity.this)) {
                    StringBuilder huikuanhuihuoURl = new StringBuilder();
                    huikuanhuihuoURl.append(ApiConstants.Urls.GETCASHS).append("?token=").append(token).append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid).append("&teamid=").append(teamid)
                            .append("&team_type=").append(teamtype).append("&status=")
                            .append(0).append("&startdate=").append("&startdate=")
                            .append("").append("&touserid=")
                            .append(0).append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
                    // the full URL carries the token, so only the endpoint is logged
                    Log.i("请求的连接",ApiConstants.Urls.GETCASHS);
                    OkHttpUtils.get().url(huikuanhuihuoURl.toString()).build().execute(new ResultCallback<HuiKuanHuiHuoResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            muiRefreshLayout.setRefreshing(false);
                            // Unlike load-more, a failed refresh shows a toast, and the counter
                            // stays at 1.
                            ToastUtil.show(JiaoKuanTuiHuoManagerActivity.this, "加载失败，请稍后重试");
                        }

                        @Override
                        public void onResponse(HuiKuanHuiHuoResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            if (response == null) {
                                ToastUtil.show(getApplicationContext(), "暂无数据");
                            } else {
                                int err_code = response.getError().getErr_code();
                                if (err_code == 0 || err_code == 1) {
                                    List<HuiKuanHuiHuoResp.ListEntity> huikuanhuihuo = response.getList();
                                    if (huikuanhuihuo != null) {
                                        // Refresh replaces rows whenever a list comes back. An
                                        // empty result clears the rows already shown.
                                        adapter.changeDatas(huikuanhuihuo);
                                    }
                                } else if (err_code == -1) {
                                    // Uses the same session-expiry steps as in load-more.
                                    ToastUtil.show(JiaoKuanTuiHuoManagerActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    // The counter is not changed here, because it was already set
                                    // to 1 for this request.
                                    String msg = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(msg)) {
                                        ToastUtil.show(JiaoKuanTuiHuoManagerActivity.this, msg);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // Without a network the spinner is stopped and nothing is requested.
                    muiRefreshLayout.setRefreshing(false);
                    Toast.makeText(JiaoKuanTuiHuoManagerActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                }
            }
        }, 2000);
    }
    @Override
    public void onClick(View v) {
        // Both the title-bar left button and the back button simply close this screen.
        if (v == ibtnLeft) {
            finish();
            return;
        }
        if (v == btnBack) {
            finish();
            return;
        }
        if(v==btnSeeHuiKuanHuiHuoHistory){
            // Opens the history screen without passing any extras.
            readyGo(SeeJiaoHuoHuiKuanHistoryActivity.class);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The choice is made on resultCode alone and requestCode is not checked, so any child
        // activity that returns OK with data removes a row.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    // position arrives as a string extra and is parsed into an index into
                    // adapter.list. For example, "3" removes the fourth row.
                    String position = data.getStringExtra("position");
                    data.getStringExtra("money");
                    if (adapter.list != null && adapter.list.size() > 0) {
                        // parseInt returns a primitive int, so List.remove(int) removes by index,
                        // not by matching a value.
                        adapter.list.remove(Integer.parseInt("" + position));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                // A cancelled result is treated as an expired session and goes through the same
                // relogin steps as error code -1.
                ToastUtil.show(JiaoKuanTuiHuoManagerActivity.this, "登陆超时，请重新登陆！");
                readyGo(LoginActivity.class);
                exitApp();
                finish();
                break;
        }
        // The superclass handler is still called after either branch, and also when resultCode
        // matches neither case.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
