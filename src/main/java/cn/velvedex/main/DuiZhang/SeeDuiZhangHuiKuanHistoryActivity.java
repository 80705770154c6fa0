/*
 * Lists captain remittance records in a list that supports pull-to-refresh and load-more. onCreate
 * reads login values from UserPreferences into fields, binds the views, registers listeners, shows
 * the spinner and schedules the first-page load. Refresh sets mCurrentPage to 1 and replaces the
 * adapter rows through changeDatas. Load-more raises mCurrentPage and appends rows through
 * addDatas. Both build the same GETCASHS query from the shared fields and from mCurrentPage and
 * mPageSize, which are inherited. Tapping a row opens SearchHistoryHuiKuanActivity with that row's
 * fieldString2 as "salerid".
 */
package cn.velvedex.main.DuiZhang;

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

import cn.velvedex.adapter.SeeHistoryHuiKuanHuiHuoAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.HuiKuanHuiHuoResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.Kuguan.SearchHistoryHuiKuanActivity;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 查看队长回款记录
 */
public class SeeDuiZhangHuiKuanHistoryActivity extends BaseAppActivity {

    private RefreshLayout muiRefreshLayout;
    private Button btnBack;
    private ImageButton ibtnLeft;
    private ListView lvHuiKuanHuiHuo;
    private TextView tvToptitle;
    private SeeHistoryHuiKuanHuiHuoAdapter adapter;

    /**
     * Filled from preferences in initView and shared by the refresh and load-more URLs. They hold
     * "" until initView runs.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    private String teamtype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duizhanghuikuanhistory);
        initView();
        initEvent();
        // The Thread is only used as the Runnable handed to post, so its run executes on the UI
        // thread and no thread is started. Posting defers showing the spinner until the layout is
        // ready.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // Starts the first-page load; its request itself runs 2000 ms later.
        onRefreshHuiKuanHuiHuo();
    }

    private void initView() {
        // Preferences are read before initEvent and the first refresh because both URLs are built
        // from these fields.
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");
        teamtype = UserPreferences.getPrefString(this, "detachmenttype");

        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvHuiKuanHuiHuo = (ListView) findViewById(R.id.lvHuiKuanHuiHuo);
        btnBack = (Button) findViewById(R.id.btnBack);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("查看队长回款记录");
        adapter = new SeeHistoryHuiKuanHuiHuoAdapter(this);
        lvHuiKuanHuiHuo.setAdapter(adapter);
        lvHuiKuanHuiHuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeeDuiZhangHuiKuanHistoryActivity.this, SearchHistoryHuiKuanActivity.class);
                // The click position indexes adapter.list directly and the item is cast to
                // ListEntity, so the list must hold that type in display order.
                intent.putExtra("salerid", ((HuiKuanHuiHuoResp.ListEntity) adapter.list.get(position)).getFieldString2());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvent() {
        // Both controls go through onClick below, which finishes the screen.
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshHuiKuanHuiHuo();
            }
        });
        // 上拉加载更多
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Network check and request run 2000 ms after the load gesture.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetUtils.isNetworkAvailable(SeeDuiZhangHuiKuanHistoryActivity.this)) {
                            Toast.makeText(SeeDuiZhangHuiKuanHistoryActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            // The page is raised before the request, so right after a refresh the
                            // first load asks for page_no=2.
                            mCurrentPage++;
                            // The loading indicator is cleared at once, before the reply arrives.
                            muiRefreshLayout.setLoading(false);
                            // Both status=1 and touserid=0 are fixed. Every other value comes from
                            // the shared fields and paging state.
                            String url = ApiConstants.Urls.GETCASHS + "?token=" + token + "&userid=" + userid + "&orgid=" +
                                    belongcompanyid + "&teamid=" + teamid + "&team_type=" + teamtype + "&status=1" + "&startdate=" + "&startdate="+ "&touserid=0&page_no=" + mCurrentPage + "&page_size=" + mPageSize;
                            Log.i("请求的连接", ApiConstants.Urls.GETCASHS);
                            OkHttpUtils.get()
                                    .url(url)
                                    .build()
                                    .execute(SeeDuiZhangHuiKuanHistoryActivity.this, new ResultCallback<HuiKuanHuiHuoResp>() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            // A failed request stops the spinner and steps the page
                                            // counter back. No message is shown and the rows stay
                                            // as they were.
                                            mCurrentPage--;
                                            muiRefreshLayout.setRefreshing(false);
                                        }

                                        @Override
                                        public void onResponse(HuiKuanHuiHuoResp response) {
                                            muiRefreshLayout.setRefreshing(false);
                                            if (response == null) {
                                                ToastUtil.show(getApplicationContext(), "暂无数据");
                                            } else {
                                                int errCode = response.getError().getErr_code();
                                                // Codes 0 and 1 are both handled as success.
                                                if (errCode == 0 || errCode == 1) {
                                                    List<HuiKuanHuiHuoResp.ListEntity> nexthuikuanhuihuo = response.getList();
                                                    // An empty page leaves the rows unchanged and does
                                                    // not step mCurrentPage back, so the next load asks
                                                    // for the following page.
                                                    if (nexthuikuanhuihuo == null || nexthuikuanhuihuo.size() <= 0) {
                                                        ToastUtil.show(SeeDuiZhangHuiKuanHistoryActivity.this, "没有更多数据了！");
                                                    } else {
                                                        // Appends the new page below the rows already shown.
                                                        adapter.addDatas(nexthuikuanhuihuo);
                                                    }
                                                } else if (errCode == -1) {
                                                    ToastUtil.show(SeeDuiZhangHuiKuanHistoryActivity.this, "登陆超时，请重新登陆！");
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
                }, 2000);
            }
        });
    }

    /**
     * 刷新 回款回货
     */
    private void onRefreshHuiKuanHuiHuo() {
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is reset inside the delayed task, so a refresh always asks for page 1
                // even after several loads.
                mCurrentPage = 1;
                if (NetUtils.isNetworkAvailable(SeeDuiZhangHuiKuanHistoryActivity.this)) {
                    String url = ApiConstants.Urls.GETCASHS + "?token=" + token + "&userid=" + userid + "&orgid=" +
                            belongcompanyid + "&teamid=" + teamid + "&team_type=" + teamtype + "&status=1" + "&startdate=" + "&startdate="+ "&touserid=0&page_no=" + mCurrentPage + "&page_size=" + mPageSize;
                    Log.i("请求的连接", ApiConstants.Urls.GETCASHS);
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(SeeDuiZhangHuiKuanHistoryActivity.this, new ResultCallback<HuiKuanHuiHuoResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    muiRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(HuiKuanHuiHuoResp response) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response == null) {
                                        ToastUtil.show(getApplicationContext(), "暂无数据");
                                    } else {
                                        int errCode = response.getError().getErr_code();
                                        if (errCode == 0 || errCode == 1) {
                                            List<HuiKuanHuiHuoResp.ListEntity> huikuanhuihuo = response.getList();
                                            // An empty first page clears the rows already shown.
                                            if (huikuanhuihuo == null || huikuanhuihuo.size() <= 0) {
                                                // adapter.list is checked for null because nothing
                                                // may have been loaded yet.
                                                if (adapter.list != null) {
                                                    adapter.list.clear();
                                                    adapter.notifyDataSetChanged();
                                                }
                                                ToastUtil.show(getApplicationContext(), "暂无队长回款记录");
                                            } else {
                                                // Replaces all rows with page 1.
                                                adapter.changeDatas(huikuanhuihuo);
                                            }
                                        } else if (errCode == -1) {
                                            ToastUtil.show(SeeDuiZhangHuiKuanHistoryActivity.this, "登陆超时，请重新登陆！");
                                            readyGo(LoginActivity.class);
                                            exitApp();
                                            finish();
                                        } else {
                                            ToastUtil.show(getApplicationContext(), response.getError().getErr_msg());
                                        }
                                    }
                                }
                            });
                } else {
                    // Without a network the spinner is stopped here, because no callback will do
                    // it.
                    muiRefreshLayout.setRefreshing(false);
                    Toast.makeText(SeeDuiZhangHuiKuanHistoryActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                }
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // The left title button and the back button both just close the screen.
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode only, so any RESULT_OK reply carrying data takes the removal path
        // whatever the request code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    // The position comes back as a string, for example "2", which after parsing
                    // removes the third row.
                    String position = data.getStringExtra("position");
                    data.getStringExtra("money");
                    // The removal only happens when the list is non-null and has at least one row.
                    if (adapter.list != null && adapter.list.size() > 0) {
                        adapter.list.remove(Integer.parseInt("" + position));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        // The parent handler runs after the row removal.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
