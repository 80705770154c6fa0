/*
 * Shows a paged sales report for the signed-in user over a date range, with four summary totals in
 * a list header and report rows below. initViews reads the stored token, user id and organization
 * id once and sets up two date labels, and onCreate then starts a refresh. A refresh waits two
 * seconds, fetches page 1 for the dates in the labels, fills the header and replaces the rows. The
 * layout's load callback fetches the next page with the same dates and appends it. Tapping a date
 * label opens a shared date picker that writes back into that label, and the search button clears
 * the rows and refreshes again.
 */
package cn.velvedex.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.MyReportAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.MyReportResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.pickerview.TimePopupWindow;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.widget.CircleImageView;

import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class MyReportActivity extends BaseAppActivity {
    private ListView lvMyReport;
    private View myReportHeader;
    private MyReportAdapter adapter;
    private ImageButton btnSearch;
    /**
     * The date labels are both display and source of the range: each refresh reads their text as
     * the startdate and enddate parameters.
     */
    private TextView tvStartdate, tvEnddate;
    /**
     * Summary values in the list header, each set to the server string or to "0" when that string
     * is empty.
     */
    private TextView tvSalesNumber, tvSalesTotalMoney, tvCustomNumber, tvScanCodeNumber;
    private Button btnBack;
    private TextView tvToptitle;
    private ImageButton ibtnLeft;

    /**
     * One picker serves both date labels; mClickView tells its listener which label to write.
     */
    TimePopupWindow pwTime;
    CircleImageView ivAvatar;

    /**
     * Filled once from UserPreferences in initViews and sent on every request; the organization id
     * goes out as orgid.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";

    /**
     * Range of the latest refresh, copied from the labels when that refresh runs; load-more reuses
     * these, so newly picked dates do not affect paging until the next refresh.
     */
    private String mStartdate = "";
    private String mEnddate = "";

    private RefreshLayout muiRefreshLayout;

    /**
     * 1 after tapping the start label, 2 after the end label, -1 once a date is chosen; the picker
     * listener writes the start label only for 1 and the end label for any other value.
     */
    private int mClickView = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        // initViews must run before initEvent, which attaches listeners to the views and picker
        // that initViews creates.
        initViews();
        initEvent();

        // mPageSize is set before the first request, so page_size=20 is sent from the start.
        mPageSize = 20;
        onRefreshMyreport();
        // performClick runs onClick's search branch, which clears the adapter and schedules
        // another refresh, so two page-1 requests are scheduled at start.
        btnSearch.performClick();

    }

    /**
     * Turns the spinner on, then after 2000 ms resets to page 1, takes the dates from the labels
     * and requests the report; every path of the delayed task (no network, a failed call, any
     * response) turns the spinner off.
     */
    private void onRefreshMyreport() {
        // post runs the Runnable later on the UI thread; the Thread object serves only as a
        // Runnable and is never started.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);

            }
        }));
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every refresh restarts at page 1, which load-more then increments.
                mCurrentPage = 1;
                mStartdate = tvStartdate.getText().toString();
                mEnddate = tvEnddate.getText().toString();
                // Without a network no request is made and only the spinner is stopped; rows and
                // header stay as they were.
                if (NetUtils.isNetworkAvailable(MyReportActivity.this)) {

                    StringBuilder sb = new StringBuilder();
                    // Builds the GET URL by concatenation, e.g.
                    // MYREPORT?token=T&userid=U&orgid=O&startdate=S&enddate=E&page_no=1&page_size=20.
                    sb.append(ApiConstants.Urls.MYREPORT)
                            .append("?token=")
                            .append(token)
                            .append("&userid=")
                            .append(userid)
                            .append("&orgid=")
                            .append(belongcompanyid)
                            .append("&startdate=")
                            .append(mStartdate)
                            .append("&enddate=")
                            .append(mEnddate)
                            .append("&page_no=")
                            .append(mCurrentPage)
                            .append("&page_size=")
                            .append(mPageSize);
                    // The log masks the token by replacing the ?token= part with ***.
                    Log.i("请求的连接", sb.toString().replace("?token=" + token, "?token=***"));

                    OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<MyReportResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            muiRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(final MyReportResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            // A null body only shows a no-data toast; header and rows are left
                            // unchanged.
                            if (response == null) {
                                ToastUtil.show(getApplicationContext(), "没有相关数据");
                            } else {
                                // The error code picks the branch: 3 shows a modal alert with the
                                // server message, 0 and 1 both count as success, -1 ends the
                                // session, and any other code shows the message as a toast if it
                                // has one.
                                int code = response.getError().getErr_code();
                                if (code == 3) {
                                    String message = response.getError().getErr_msg();
                                    CustomAlertView.showAlertView(MyReportActivity.this, "提示", message, "确定", null, null, null);
                                } else if (code == 0 || code == 1) {
                                    // Each header field falls back to "0" when StringUtil.isEmpty
                                    // is true for it, so an empty sales total shows 0 rather than
                                    // the previous figure.
                                    String salesnumber = response.getObject().getFieldString1();
                                    if (!StringUtil.isEmpty(salesnumber)) {
                                        tvSalesNumber.setText(salesnumber);
                                    }else{
                                        tvSalesNumber.setText("0");
                                    }
                                    String salesmoney = response.getObject().getFieldString2();
                                    if (!StringUtil.isEmpty(salesmoney)) {
                                        tvSalesTotalMoney.setText(salesmoney);
                                    }else{
                                        tvSalesTotalMoney.setText("0");
                                    }
                                    String customnumber = response.getObject().getFieldString3();
                                    if (!StringUtil.isEmpty(customnumber)) {
                                        tvCustomNumber.setText(customnumber);
                                    }else{
                                        tvCustomNumber.setText("0");
                                    }
                                    String scancodenumber = response.getObject().getFieldString4();
                                    if (!StringUtil.isEmpty(scancodenumber)) {
                                        tvScanCodeNumber.setText(scancodenumber);
                                    }else{
                                        tvScanCodeNumber.setText("0");
                                    }
                                    List<MyReportResp.ListEntity> onlineorders = response.getList();
                                    if (onlineorders != null && onlineorders.size() > 0) {
                                        // Page 1 goes through changeDatas and later pages through
                                        // addDatas. On an empty result the list is cleared so no
                                        // rows from before stay visible.
                                        adapter.changeDatas(onlineorders);
                                    } else {
                                        adapter.clearDatas();
                                        ToastUtil.show(getApplicationContext(), "暂无报表数据！");
                                    }

                                } else if (code == -1) {
                                    // On -1 the user is sent to LoginActivity through readyGo,
                                    // then exitApp and finish run for this screen.
                                    ToastUtil.show(MyReportActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        ToastUtil.show(MyReportActivity.this, message);
                                    }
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


    private void initViews() {
        // The keys "token", "userid" and "organizationid" are read once here; later changes to
        // them are not seen by this activity.
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        // Inflated with a null parent so it can become the ListView header; its four summary views
        // are looked up through this header view, not the activity layout.
        myReportHeader = LayoutInflater.from(this).inflate(R.layout.my_report_header, null);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);

        lvMyReport = (ListView) findViewById(R.id.lvMyReport);
        // The header is added before setAdapter; on older Android versions ListView throws if a
        // header is added after the adapter is set.
        lvMyReport.addHeaderView(myReportHeader);
        tvSalesNumber = (TextView) myReportHeader.findViewById(R.id.tvSalesNumber);
        tvSalesTotalMoney = (TextView) myReportHeader.findViewById(R.id.tvSalesTotalMoney);
        tvCustomNumber = (TextView) myReportHeader.findViewById(R.id.tvCustomNumber);
        tvScanCodeNumber = (TextView) myReportHeader.findViewById(R.id.tvScanCodeNumber);

        btnBack = (Button) findViewById(R.id.btnBack);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);

        tvStartdate = (TextView) findViewById(R.id.tvStartdate);
        tvEnddate = (TextView) findViewById(R.id.tvEnddate);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText(R.string.myreporttitle);
        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        adapter = new MyReportAdapter(this);
        lvMyReport.setAdapter(adapter);


        // Created once and shown for either label; its select listener is attached in initEvent.
        pwTime = new TimePopupWindow(
                this,
                TimePopupWindow.Type.YEAR_MONTH_DAY);


        pwTime.setTime(new Date());
        // Default range: start from getPreMonthdate(1), end from getPreMonthdate(0), both
        // formatted by StringUtil.getDate, the same formatter the picker listener uses, so the
        // labels keep one format.
        tvStartdate.setText(StringUtil.getDate(StringUtil.getPreMonthdate(1)));
        tvEnddate.setText(StringUtil.getDate(StringUtil.getPreMonthdate(0)));


    }

    /**
     * Routes clicks to this activity's onClick and attaches the refresh, load and date-select
     * listeners, all of which use views created in initViews.
     */
    @Override
    protected void initEvent() {

        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        tvEnddate.setOnClickListener(this);
        tvStartdate.setOnClickListener(this);

        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                  @Override
                                                  public void onRefresh() {
                                                      // The spinner is set here and onRefreshMyreport
                                                      // posts the same state again, so it stays on through
                                                      // the 2000 ms wait.
                                                      muiRefreshLayout.setRefreshing(true);
                                                      onRefreshMyreport();
                                                  }
                                              }
        );

        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            public void onLoad() {
                // Waits 2000 ms before asking for the next page, as the refresh does.
                muiRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Without a network the loading state is cleared and the page number is
                        // left as it was.
                        if (!NetUtils.isNetworkAvailable(MyReportActivity.this)) {
                            Toast.makeText(MyReportActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            // The page advances before the request is sent. It is wound back on a
                            // failed request but not on an empty page; only a refresh sets it to 1 again.
                            mCurrentPage++;
                            // The loading indicator is cleared before the request is sent, so the
                            // callbacks below only turn off the refresh spinner.
                            muiRefreshLayout.setLoading(false);
                            StringBuilder sb = new StringBuilder();
                            // Same URL as a refresh, but with the stored mStartdate and mEnddate
                            // and the advanced page; the second successful load after a refresh
                            // asks for page_no=3.
                            sb.append(ApiConstants.Urls.MYREPORT)
                                    .append("?token=")
                                    .append(token)
                                    .append("&userid=")
                                    .append(userid)
                                    .append("&orgid=")
                                    .append(belongcompanyid)
                                    .append("&startdate=")
                                    .append(mStartdate)
                                    .append("&enddate=")
                                    .append(mEnddate)
                                    .append("&page_no=")
                                    .append(mCurrentPage)
                                    .append("&page_size=")
                                    .append(mPageSize);
                            Log.i("下一页请求的连接", sb.toString().replace("?token=" + token, "?token=***"));
                            OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<MyReportResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // Winds the page back, so after a failed request for page 3
                                    // the next load asks for page 3 again.
                                    mCurrentPage--;
                                    muiRefreshLayout.setRefreshing(false);

                                }

                                @Override
                                public void onResponse(final MyReportResp response) {
                                    Log.i("with", (response != null && response.getList() != null ? response.getList().size() : 0) + "");
                                    muiRefreshLayout.setRefreshing(false);
                                    // A null response is dropped silently here, and code 3 falls
                                    // to the last branch as a toast instead of the alert a refresh
                                    // shows.
                                    if (response != null) {
                                        int code = response.getError().getErr_code();
                                        if (code == 0 || code == 1) {
                                            List<MyReportResp.ListEntity> nextonlineorders = response.getList();
                                            if (nextonlineorders != null && nextonlineorders.size() > 0) {
                                                // Appends to the rows already shown; an empty page
                                                // leaves the list as it is and only shows a
                                                // no-more-data toast.
                                                adapter.addDatas(nextonlineorders);
                                            } else {
                                                ToastUtil.show(MyReportActivity.this, "没有更多数据了");
                                            }
                                        } else if (code == -1) {
                                            ToastUtil.show(MyReportActivity.this, "登陆超时，请重新登陆！");
                                            readyGo(LoginActivity.class);
                                            exitApp();
                                            finish();
                                        } else {
                                            String message = response.getError().getErr_msg();
                                            if (!StringUtil.isEmpty(message)) {
                                                ToastUtil.show(MyReportActivity.this, message);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 2000); // 2秒钟后加载下一页
            }
        });

        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {

                // Writes into the label that opened the picker; the new date reaches a request
                // only once a refresh or search reads the labels.
                if (mClickView == 1) {
                    tvStartdate.setText(StringUtil.getDate(date));
                } else {
                    tvEnddate.setText(StringUtil.getDate(date));
                }
                // Reset so a later selection with no recorded label goes to the end label.
                mClickView = -1;
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Both back controls only close the screen.
        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if (v == btnSearch) {
            // The rows are cleared at once, while the header totals keep their old values until a
            // successful response arrives after the two-second delay.
            adapter.clearDatas();
            onRefreshMyreport();
        } else if (v == tvStartdate) {
            // Set before the picker opens so its select listener writes the start label.
            mClickView = 1;
            pwTime.showAtLocation(tvStartdate, Gravity.BOTTOM, 0, 0, new Date());
        } else if (v == tvEnddate) {
            // Any value other than 1 makes the listener write the end label; 2 marks this case.
            mClickView = 2;
            pwTime.showAtLocation(tvEnddate, Gravity.BOTTOM, 0, 0, new Date());
        }
    }
}
