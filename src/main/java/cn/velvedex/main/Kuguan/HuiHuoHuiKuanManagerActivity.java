/*
 * Lists records from the GETCASHS endpoint for the user's team, with swipe-to-refresh and
 * load-more paging. Credentials and team fields come from preferences in initView.
 * onRefreshHuiKuanHuiHuo resets the page counter to 0 and replaces the adapter's rows, while the
 * load listener increments the page and appends rows. Both paths wait 2000 ms, check the network,
 * and send the same query, which differs only in page_no. Tapping a row opens the history screen
 * for that row, and a RESULT_OK result removes a row at the position it returns.
 */
package cn.velvedex.main.Kuguan;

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
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 * @description 回货回款管理
 */
public class HuiHuoHuiKuanManagerActivity extends BaseAppActivity {
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private RefreshLayout muiRefreshLayout;
    private ListView lvHuiKuanHuiHuo;
    private HuiKuanHuiHuoManagerAdapter adapter;
    private Button btnBack;
    /**
     * These request parameters are filled from preferences in initView and reused by both the
     * refresh query and the load-more query.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    private Button btnSeeHuiKuanHuiHuoHistory;
    private String teamtype="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huikuanhuihuomanager);
        initView();
        initEvent();
        // Posting defers setRefreshing(true) until the layout is attached, so the spinner shows.
        // The Thread is used only as a Runnable, and its run() executes on the UI thread.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // The fetch itself runs 2000 ms later, inside onRefreshHuiKuanHuiHuo.
        onRefreshHuiKuanHuiHuo();

    }

    private void initView() {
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
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("回款回货管理");
        adapter = new HuiKuanHuiHuoManagerAdapter(this);
        lvHuiKuanHuiHuo.setAdapter(adapter);
        lvHuiKuanHuiHuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HuiHuoHuiKuanManagerActivity.this, SearchHistoryHuiKuanActivity.class);
                // The position indexes adapter.list directly, and the row's getFieldString2 value
                // is passed under the key "salerid".
                intent.putExtra("salerid", adapter.list.get(position).getFieldString2());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvent() {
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
                // Loading more is also delayed by 2000 ms before the network check and the
                // request.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetUtils.isNetworkAvailable(HuiHuoHuiKuanManagerActivity.this)) {
                            Toast.makeText(HuiHuoHuiKuanManagerActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            // The page advances before the request, so page_no names the next
                            // page. For example, after a refresh sets it to 0, the first load asks
                            // for page 1 and the second for page 2.
                            mCurrentPage++;
                            // The loading indicator is cleared right away rather than when the
                            // response arrives.
                            muiRefreshLayout.setLoading(false);
                            StringBuilder url = new StringBuilder();
                            url.append(ApiConstants.Urls.GETCASHS)
                                    .append("?token="+token)
                                    .append("&userid="+userid)
                                    .append("&orgid="+belongcompanyid)
                                    .append("&teamid="+teamid)
                                    .append("&team_type="+teamtype)
                                    .append("&status=0")
                                    .append("&startdate=")
                                    .append("&startdate=")
                                    .append("&touserid=0")
                                    .append("&page_no=" + mCurrentPage)
                                    .append("&page_size=" + mPageSize);
                            Log.i("请求的连接", ApiConstants.Urls.GETCASHS);
                            OkHttpUtils.get().url(url.toString()).build().execute(new ResultCallback<HuiKuanHuiHuoResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // A failure stops the refresh spinner and steps the page
                                    // back, and rows already loaded stay in place.
                                    mCurrentPage--;
                                    muiRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(HuiKuanHuiHuoResp response) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if(response==null){
                                        ToastUtil.show(getApplicationContext(),"暂无数据");
                                    }else{
                                        List<HuiKuanHuiHuoResp.ListEntity> nexthuikuanhuihuo = response.getList();
                                        if (nexthuikuanhuihuo != null && nexthuikuanhuihuo.size() > 0) {
                                            // addDatas appends the rows to those already shown. An
                                            // empty page adds nothing and leaves mCurrentPage
                                            // advanced, so the next load asks for the page after
                                            // it.
                                            adapter.addDatas(nexthuikuanhuihuo);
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

    private void onRefreshHuiKuanHuiHuo() {
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to 0 on every refresh makes the next load-more ask for page 1.
                mCurrentPage = 0;
                if (NetUtils.isNetworkAvailable(HuiHuoHuiKuanManagerActivity.this)) {
                    StringBuilder url = new StringBuilder();
                    url.append(ApiConstants.Urls.GETCASHS)
                            .append("?token="+token)
                            .append("&userid="+userid)
                            .append("&orgid="+belongcompanyid)
                            .append("&teamid="+teamid)
                            .append("&team_type="+teamtype)
                            .append("&status=0")
                            .append("&startdate=")
                            .append("&startdate=")
                            .append("&touserid=0")
                            .append("&page_no=" + mCurrentPage)
                            .append("&page_size=" + mPageSize);
                    Log.i("请求的连接", ApiConstants.Urls.GETCASHS);
                    OkHttpUtils.get().url(url.toString()).build().execute(new ResultCallback<HuiKuanHuiHuoResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            muiRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(HuiKuanHuiHuoResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            if(response==null){
                                ToastUtil.show(getApplicationContext(),"暂无数据");
                            }else{
                                List<HuiKuanHuiHuoResp.ListEntity> huikuanhuihuo = response.getList();
                                if (huikuanhuihuo != null && huikuanhuihuo.size() > 0) {
                                    // changeDatas replaces the rows, but an empty or null list
                                    // keeps the previous rows on screen.
                                    adapter.changeDatas(huikuanhuihuo);
                                }
                            }

                        }
                    });

                } else {
                    // Without a network connection, the spinner started in onCreate or onRefresh
                    // is stopped here, and no request is sent.
                    muiRefreshLayout.setRefreshing(false);
                    Toast.makeText(HuiHuoHuiKuanManagerActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                }
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        } else if (v == btnSeeHuiKuanHuiHuoHistory) {
            // The button opens the history screen without the "salerid" extra that a row tap
            // supplies.
            readyGo(SearchHistoryHuiKuanActivity.class);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked and requestCode is ignored, so any child that returns
        // RESULT_OK with a "position" extra removes a row.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    String position = data.getStringExtra("position");
                    data.getStringExtra("money");
                    if (adapter.list != null && adapter.list.size() > 0) {
                        // The string position is parsed as an index into adapter.list. For
                        // example, "2" removes the third row before the list is redrawn.
                        adapter.list.remove(Integer.parseInt(position + ""));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
