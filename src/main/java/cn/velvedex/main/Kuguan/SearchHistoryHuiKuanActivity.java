/*
 * Shows a paged list of history records fetched from the GETCASHS endpoint, filtered by a start
 * date, an end date and a salesperson chosen on screen. onCreate sets up views and listeners, then
 * starts a first refresh. Pull-to-refresh and the search button reload page 1 into the adapter,
 * while the load listener appends the next page. Both fetches read the shared date, salesperson
 * and page fields and build the same query string from preference values loaded in initView.
 * Tapping the salesperson field fetches a team list once, caches it and shows it in a dropdown
 * whose pick sets mSaleId.
 */
package cn.velvedex.main.Kuguan;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.DropdownSalesAdapter;
import cn.velvedex.adapter.HistoryHuiKuanHuiHuoAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.HuiKuanHuiHuoResp;
import cn.velvedex.bean.TeamSales;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.pickerview.TimePopupWindow;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 从服务端获取历史回款汇总数据
 */

public class SearchHistoryHuiKuanActivity extends BaseAppActivity {
    //布局相关
    private RefreshLayout muiRefreshLayout;//刷新控件
    private ListView lvHistoryHuiKuanHuiHuo;
    private TextView tvStartdate,tvEnddate,tvToptitle;
    private TextView tvSearchSaler;
    private ImageButton btnSearch,ibtnLeft;
    private Button btnBack;

    //dialog及adapter
    private Dialog progressDialog;
    /**
     * Shared by both fetch paths: refresh replaces its rows with changeDatas or clearDatas, and
     * load-more appends with addDatas.
     */
    HistoryHuiKuanHuiHuoAdapter adapter;
    //网络请求链接
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    /**
     * One date picker serves both date fields; onTimeSelect checks mClickView to decide which
     * field receives the chosen date.
     */
    TimePopupWindow pwTime;
    //记录点击的textview
    private int mClickView = -1;
    //保留开始日期及结束日期
    private String mStartdate="";
    /**
     * mStartdate and mEnddate copy the date fields' text inside each delayed request runnable, so
     * a request uses whatever the fields hold when it actually fires.
     */
    private String mEnddate="";
    /**
     * Sent as the touserid parameter. It starts as "0", is replaced in onCreate by the salerid
     * extra, and is replaced again by any pick from the salesperson dropdown.
     */
    private String mSaleId = "0";

    //销售员列表数据集合
    private List<TeamSales.ListEntity> mTeamSales;

    /**
     * Order matters here. initView loads preferences and creates the adapter and picker that
     * initEvent's listeners use, and both must run before the first refresh reads the date fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historyhuihuohuikuan);
        initView();
        initEvent();
        // The salerid extra replaces the default "0" for touserid; the salesperson label text is
        // not changed here.
        String salerid = getIntent().getStringExtra("salerid");
        mSaleId = salerid;
        // post defers the spinner until the layout is attached. The Thread object is only used as
        // a Runnable, so run() executes on the UI thread and no thread is started.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // Starts the first fetch. It fires after a 2000 ms delay and reads whatever dates the
        // fields hold at that moment.
        onRefreshHistoryHuiKuanHuiHuo();

    }

    /**
     * Must run first, because the preference values feed every request URL and the views, dialog,
     * adapter and picker are used by all later methods.
     */
    private void initView() {
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");
        muiRefreshLayout = (RefreshLayout)findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvHistoryHuiKuanHuiHuo = (ListView)findViewById(R.id.lvHistoryHuiKuanHuiHuo);
        tvStartdate = (TextView)findViewById(R.id.tvStartdate);
        tvEnddate = (TextView)findViewById(R.id.tvEnddate);
        tvSearchSaler = (TextView)findViewById(R.id.tvSearchSaler);
        btnSearch = (ImageButton)findViewById(R.id.btnSearch);
        btnBack = (Button)findViewById(R.id.btnBack);
        ibtnLeft = (ImageButton)findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView)findViewById(R.id.tvToptitle);
        tvToptitle.setText("查看历史回款记录");
        //dialog
        progressDialog = new Dialog(this,R.style.progress_dialog);
        // The cancelable dialog is shown by search taps and salesperson taps, and is dismissed by
        // the refresh and team-list callbacks.
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvmsg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);

        adapter = new HistoryHuiKuanHuiHuoAdapter(this);
        lvHistoryHuiKuanHuiHuo.setAdapter(adapter);
        // The picker works in year/month/day mode and opens on today's date.
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setTime(new Date());
    }

    /**
     * The activity itself is the click listener for the six tappable views, and onClick tells them
     * apart by identity.
     */
    @Override
    protected void initEvent() {
        tvStartdate.setOnClickListener(this);
        tvEnddate.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        tvSearchSaler.setOnClickListener(this);


        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // mClickView is 1 after a start-date tap and 2 after an end-date tap. Any other
                // value, including -1, falls to the end-date branch.
                if(mClickView==1){
                    tvStartdate.setText(StringUtil.getDate(date));
                }else{
                    tvEnddate.setText(StringUtil.getDate(date));
                }
                mClickView = -1;
            }
        });

        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh takes the same reload path as search and onCreate, restarting at
                // page 1.
                muiRefreshLayout.setRefreshing(true);
                onRefreshHistoryHuiKuanHuiHuo();
            }
        });

        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more also waits 2000 ms before reading the dates and sending the request.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The dates are re-read at load time, so a changed date field applies from
                        // the next page onward while rows already loaded stay in the list.
                        mStartdate = tvStartdate.getText().toString();
                        mEnddate = tvEnddate.getText().toString();
                        if(!NetUtils.isNetworkAvailable(SearchHistoryHuiKuanActivity.this)){
                            muiRefreshLayout.setLoading(false);
                            Toast.makeText(SearchHistoryHuiKuanActivity.this,"请检查网络设计",Toast.LENGTH_LONG).show();
                        }else {
                            // The page advances before the request is sent; with page 1 shown,
                            // this asks for page 2. The loading indicator is cleared right away,
                            // not when the response arrives.
                            mCurrentPage++;
                            muiRefreshLayout.setLoading(false);
                            //读取更多的数据
                            StringBuilder sbhistoryhuihuo = new StringBuilder();
                            // Same query as the refresh path except for page_no; team_type and
                            // status are fixed at 0 and 1.
                            sbhistoryhuihuo.append(ApiConstants.Urls.GETCASHS).append("?token=")
                                    .append(token).append("&userid=").append(userid)
                                    .append("&orgid=").append(belongcompanyid)
                                    .append("&teamid=").append(teamid).append("&team_type=")
                                    .append(0).append("&status=").append(1).append("&startdate=").append(mStartdate).append("&enddate=").append(mEnddate)
                                    .append("&touserid=").append(mSaleId).append("&page_no=")
                                    .append(mCurrentPage).append("&page_size=").append(mPageSize);
                            //日志中不输出token
                            Log.i("请求的连接",sbhistoryhuihuo.substring(sbhistoryhuihuo.indexOf("&userid=")));
                            OkHttpUtils.get()
                                    .url(sbhistoryhuihuo.toString())
                                    .build()
                                    .execute(new ResultCallback<HuiKuanHuiHuoResp>() {

                                        @Override
                                        public void onError(Call call, Exception e) {
                                            muiRefreshLayout.setRefreshing(false);
                                            // Rolling the page back on error makes the next load
                                            // ask for the same page again. For example, if page 2
                                            // fails, the counter returns to 1 and the next load
                                            // requests page 2.
                                            mCurrentPage--;
                                            ToastUtil.show(SearchHistoryHuiKuanActivity.this,"加载失败，请稍后重试");
                                        }

                                        @Override
                                        public void onResponse(HuiKuanHuiHuoResp response) {
                                            muiRefreshLayout.setRefreshing(false);
                                            if (response == null) {
                                                ToastUtil.show(getApplicationContext(), "暂无数据");
                                            } else {
                                                // Codes 0 and 1 both count as success, -1 ends the
                                                // session, and any other code shows the server
                                                // message when it has one.
                                                int errCode = response.getError().getErr_code();
                                                switch (errCode) {
                                                    case 0://成功
                                                    case 1:
                                                        List<HuiKuanHuiHuoResp.ListEntity> nexthuikuanhuihuo = response.getList();
                                                        // A null or empty list keeps the existing rows and
                                                        // only reports that no more data exists; the page
                                                        // counter is not rolled back in this case.
                                                        if(nexthuikuanhuihuo != null && nexthuikuanhuihuo.size() >0){
                                                            adapter.addDatas(nexthuikuanhuihuo);
                                                        }else{
                                                            ToastUtil.show(SearchHistoryHuiKuanActivity.this,"没有更多数据了");
                                                        }
                                                        break;

                                                    // Code -1 opens the login screen, then exitApp and
                                                    // finish close this activity. The refresh and
                                                    // team-list callbacks handle -1 the same way.
                                                    case -1:
                                                        ToastUtil.show(SearchHistoryHuiKuanActivity.this, "登陆超时，请重新登陆！");
                                                        //退出移动销售系统
                                                        readyGo(LoginActivity.class);
                                                        exitApp();
                                                        finish();
                                                        break;

                                                    default:
                                                        String message = response.getError().getErr_msg();
                                                        if(!StringUtil.isEmpty(message)){
                                                            ToastUtil.show(SearchHistoryHuiKuanActivity.this,message);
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
    //刷新历史回款数据
    private void onRefreshHistoryHuiKuanHuiHuo() {
        // Reloads from page 1 after 2000 ms. Resetting mCurrentPage here is what lets later
        // load-more calls count up from 1 again, and the dates are read inside the delayed run,
        // not when this method is called.
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 1;
                mStartdate = tvStartdate.getText().toString();
                mEnddate = tvEnddate.getText().toString();
                // Without a network connection, the dialog and spinner are hidden and a toast is
                // shown; no request is sent.
                if (NetUtils.isNetworkAvailable(SearchHistoryHuiKuanActivity.this)) {
                    StringBuilder urlsbhuihuohuikuan = new StringBuilder();
                    urlsbhuihuohuikuan.append(ApiConstants.Urls.GETCASHS).append("?token=")
                            .append(token).append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid)
                            .append("&teamid=").append(teamid).append("&team_type=")
                            .append(0).append("&status=").append(1).append("&startdate=")
                            .append(mStartdate).append("&enddate=").append(mEnddate)
                            .append("&touserid=").append(mSaleId)
                            .append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
                    //日志中不输出token
                    Log.i("请求的连接", urlsbhuihuohuikuan.substring(urlsbhuihuohuikuan.indexOf("&userid=")));
                    OkHttpUtils.get()
                            .url(urlsbhuihuohuikuan.toString())
                            .build()
                            .execute(new ResultCallback<HuiKuanHuiHuoResp>() {

                                @Override
                                public void onError(Call call, Exception e) {
                                    // On failure the dialog and spinner are both hidden, and the
                                    // list is left as it was with no message shown.
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    muiRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(HuiKuanHuiHuoResp response) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if (response == null) {
                                        progressDialog.dismiss();
                                        ToastUtil.show(getApplicationContext(), "暂无数据");
                                    } else {
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        int errCode = response.getError().getErr_code();
                                        switch (errCode) {
                                            case 0://成功
                                            case 1:
                                                List<HuiKuanHuiHuoResp.ListEntity> huikuanhuihuo = response.getList();
                                                if(huikuanhuihuo != null && huikuanhuihuo.size() >0){
                                                    // changeDatas replaces all rows, unlike addDatas in
                                                    // load-more. An empty result clears the list so rows
                                                    // from an earlier filter do not remain.
                                                    adapter.changeDatas(huikuanhuihuo);
                                                }else{
                                                    adapter.clearDatas();
                                                    ToastUtil.show(SearchHistoryHuiKuanActivity.this,"没有查询到数据");
                                                }
                                                break;

                                            case -1:
                                                ToastUtil.show(SearchHistoryHuiKuanActivity.this, "登陆超时，请重新登陆！");
                                                //退出移动销售系统
                                                readyGo(LoginActivity.class);
                                                exitApp();
                                                finish();
                                                break;

                                            default:
                                                String message = response.getError().getErr_msg();
                                                if(!StringUtil.isEmpty(message)){
                                                    ToastUtil.show(SearchHistoryHuiKuanActivity.this,message);
                                                }
                                                break;
                                        }
                                    }
                                }
                            });

                } else {
                    progressDialog.dismiss();
                    muiRefreshLayout.setRefreshing(false);
                    Toast.makeText(SearchHistoryHuiKuanActivity.this,"请检查网络设计",Toast.LENGTH_LONG).show();
                }
            }
        }, 2000);
    }

    //获取销售员列表
    public void getTeamSales(){
        // Fetches only the first page of 20 team members (page_no=1, page_size=20), so the
        // dropdown lists at most 20 entries.
        progressDialog.show();
        StringBuilder sbsales = new StringBuilder();
        sbsales.append(ApiConstants.Urls.GETSALES).append("?token=")
                .append(token).append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid)
                .append("&teamid=").append(teamid)
                .append("&page_no=1&page_size=20");
        OkHttpUtils.get()
                .url(sbsales.toString())
                .build()
                .execute(new ResultCallback<TeamSales>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                        ToastUtil.show(SearchHistoryHuiKuanActivity.this,"获取销售员信息失败");
                    }

                    @Override
                    public void onResponse(TeamSales response) {
                        if (response == null) {
                            progressDialog.dismiss();
                            ToastUtil.show(SearchHistoryHuiKuanActivity.this,"获取销售员信息失败");
                            return;
                        }
                        Log.i("结果",""+response.getError().getErr_code());
                        progressDialog.dismiss();
                        int errCode = response.getError().getErr_code();
                        switch (errCode) {
                            case 0://成功
                            case 1:
                                // The list is cached in mTeamSales so later taps on the
                                // salesperson field reuse it without another request; a null or
                                // empty list makes the next tap fetch again.
                                mTeamSales = response.getList();
                                showTeamSalesPopWindow();
                                break;

                            case -1:
                                ToastUtil.show(SearchHistoryHuiKuanActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();
                                break;

                            default:
                                String message = response.getError().getErr_msg();
                                if(!StringUtil.isEmpty(message)){
                                    ToastUtil.show(SearchHistoryHuiKuanActivity.this,message);
                                }
                                break;
                        }
                    }
                });
    }

    //销售员选择列表pop
    private void showTeamSalesPopWindow() {
        progressDialog.dismiss();
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_common_listview,null,false);
        ListView lvPop = (ListView)popview.findViewById(R.id.lvPop);
        // The dropdown adapter is built on each call from mTeamSales, so its rows line up by
        // position with the cached list.
        DropdownSalesAdapter padapter = new DropdownSalesAdapter(this,mTeamSales);
        lvPop.setAdapter(padapter);
        // The popup is as wide as the salesperson field; a field that has not been laid out yet
        // reports a width of 0.
        int layoutwidth = tvSearchSaler.getWidth();
        Log.e("测量的宽度",""+layoutwidth);
        final PopupWindow popWindow = new PopupWindow(popview,layoutwidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Giving the popup a background, together with setOutsideTouchable, lets taps outside it
        // close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popWindow.showAsDropDown(tvSearchSaler);
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes mTeamSales directly because the adapter was given that same
                // list. The second field string becomes the label, and the first field string
                // becomes mSaleId.
                TeamSales.ListEntity sales = mTeamSales.get(position);
                if(sales != null){
                    String name = sales.getFieldString2();
                    mSaleId = sales.getFieldString1();
                    if(name != null){
                        tvSearchSaler.setText(name);
                    }
                }
                popWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if (v == btnSearch) {
            // The isShowing check keeps a second tap from starting another fetch while one is
            // pending. The list is cleared at once so only the new results appear.
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    adapter.clearDatas();
                    onRefreshHistoryHuiKuanHuiHuo();
                }
            }

        } else if (v == tvStartdate) {
            // mClickView records which field opened the shared picker, so onTimeSelect knows which
            // one to fill.
            mClickView = 1;
            pwTime.showAtLocation(tvStartdate, Gravity.BOTTOM, 0, 0, new Date());
        } else if (v == tvEnddate) {
            mClickView = 2;
            pwTime.showAtLocation(tvEnddate, Gravity.BOTTOM, 0, 0, new Date());
        } else if(v== tvSearchSaler){

            // Only a missing or empty cache triggers a network fetch; otherwise the cached list
            // opens at once.
            if(mTeamSales == null  || mTeamSales.size() ==0){
                progressDialog.show();
                getTeamSales();
            }else{
                showTeamSalesPopWindow();
            }


        }
    }
}
