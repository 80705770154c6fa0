/*
 * Shows a daily sales report for one date: a paged list of rows plus receivable and paid totals,
 * fetched from seLLDate with curdate taken from tvDate. tvDate starts at today, and the before and
 * after controls move it by one day and refresh. Each onResume shows the spinner and refreshes,
 * which clears the rows, sets mCurrentPage back to 1 and calls loadDatas; load-more raises the
 * page and calls loadDatas, whose rows are appended. Each request records its page and date and
 * drops its callback if either has changed since, so a slow reply for an earlier day or page
 * cannot overwrite the current view. Tapping a row opens SellDateInfoActivity for that row.
 */
package cn.velvedex.main.Kuguan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.CommonListAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.CostResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 销售日报
 */
public class SellDateActivity extends BaseAppActivity {
    /**
     * Session values read from preferences in initView and sent as query parameters by loadDatas.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";

    private ListView lvCost;//费用信息
    private Button btnBack;//返回
    private ImageButton ibtnLeft;//返回↙
    private TextView tvToptitle;//标题栏

    private RefreshLayout muiRefreshLayout;

    /**
     * The inner Adapter class declared below, not the Android framework interface of the same
     * name.
     */
    private Adapter adapter;
    /**
     * Both totals show text from the response object and drop to "0" whenever page 1 is requested.
     */
    private TextView tvReceivables;//应收帐款
    private TextView tvPaid;//已收帐款
    private TextView tvBefore;//前一天
    private TextView tvAfter;//后一天
    private TextView tvDate;//日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_date);
        initView();
        initEvent();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The refresh runs on every onResume rather than only in onCreate, so coming back from the
        // detail screen reloads page 1 for the date currently shown.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        onRefreshCost();
    }

    /**
     * 初始化数据
     */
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
        tvReceivables = (TextView) findViewById(R.id.tvReceivables);
        tvPaid = (TextView) findViewById(R.id.tvPaid);
        tvBefore = (TextView) findViewById(R.id.tvBefore);
        tvAfter = (TextView) findViewById(R.id.tvAfter);
        tvDate = (TextView) findViewById(R.id.tvDate);

        tvToptitle.setText("销售日报");
        // Calendar.MONTH counts from zero, hence the +1; no zero padding is added, so single-digit
        // months and days appear as one digit in both the label and the curdate parameter.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);//获取年份
        int month = cal.get(Calendar.MONTH) + 1;//获取月份
        int day = cal.get(Calendar.DATE);//获取日
        tvDate.setText(year + "-" + month + "-" + day);
        adapter = new Adapter(this);
        lvCost.setAdapter(adapter);
    }


    @Override
    protected void initEvent() {
        // tvBefore and tvAfter are plain TextViews that act as buttons through this activity's
        // onClick.
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        tvAfter.setOnClickListener(this);
        tvBefore.setOnClickListener(this);
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshCost();
            }
        });
    }



    /**
     * 下拉刷新
     */
    private void onRefreshCost() {
        // A delay of 0 still queues the runnable on the main thread, so the reset runs after the
        // current call has returned.
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 1;
                // The rows are cleared before the network check, so when offline the list stays
                // empty and only the toast explains why.
                List<CostResp.ListEntity> list = new ArrayList<>();
                adapter.changeDatas(list);
                if (!NetUtils.isNetworkAvailable(SellDateActivity.this)) {
                    muiRefreshLayout.setRefreshing(false);
                    Toast.makeText(SellDateActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                    return;
                } else {

                    loadDatas();
                }
            }
        }, 0);
        // The load listener is set here and not in initEvent, so load-more has no listener until
        // the first refresh runs; each refresh sets it again.
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!NetUtils.isNetworkAvailable(SellDateActivity.this)) {
                            Toast.makeText(SellDateActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);

                        } else {
                            // loadDatas sends mCurrentPage as page_no; onResponse also uses it to
                            // decide whether rows replace or append, and which toast shows.
                            mCurrentPage++;
                            // The loading flag clears before the request is even sent, whereas the
                            // refresh spinner waits for the reply.
                            muiRefreshLayout.setLoading(false);
                            loadDatas();
                        }

                    }
                }, 2000);
            }
        });
    }

    /**
     * True only while the reply still matches the screen: after a request for page 1 of one day,
     * tapping the after control changes tvDate, so the older reply returns false and is ignored; a
     * load-more that raises mCurrentPage to 2 makes a pending page-1 reply stale in the same way.
     */
    private boolean isCurrentRequest(int page, String date) {
        return page == mCurrentPage && date.equals(tvDate.getText().toString().trim());
    }

    /**
     * 加载所选日期的销售日报数据
     */
    private void loadDatas() {
        // Page and date are captured when the request is sent so the callbacks can compare them
        // with what the screen holds later.
        final int requestPage = mCurrentPage;
        final String requestDate = tvDate.getText().toString().trim();
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(ApiConstants.Urls.seLLDate)
                .append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid)
                .append("&teamid=").append(teamid)
                .append("&curdate=").append(tvDate.getText().toString().trim())
                .append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
        Log.i("请求的连接", ApiConstants.Urls.seLLDate);

        OkHttpUtils.get().url(urlSb.toString()).build().execute(new ResultCallback<CostResp>() {
            @Override
            public void onError(Call call, Exception e) {
                // A stale error is dropped completely, with no toast, no page change and no change
                // to the totals.
                if (!isCurrentRequest(requestPage, requestDate)) {
                    return;
                }
                muiRefreshLayout.setRefreshing(false);
                // When page 1 fails the totals are zeroed; a later page steps mCurrentPage back
                // instead, so if page 3 fails the counter returns to 2 and the next load asks for
                // page 3 again.
                if (requestPage == 1) {
                    tvReceivables.setText("0");
                    tvPaid.setText("0");
                } else {
                    mCurrentPage--;
                }
                ToastUtil.show(SellDateActivity.this, "加载失败，请重试！");
            }

            @Override
            public void onResponse(CostResp response) {
                if (!isCurrentRequest(requestPage, requestDate)) {
                    return;
                }
                // On page 1, totals drop to "0" before the result is checked, so an empty or failed
                // response never leaves the previous day's totals. onError resets them too.
                if (requestPage == 1) {
                    tvReceivables.setText("0");
                    tvPaid.setText("0");
                }
                muiRefreshLayout.setRefreshing(false);
                // A null body shows "no data" on page 1 and "no more data" on later pages; on page
                // 1 the totals have already been set to "0".
                if (null == response && mCurrentPage == 1) {
                    ToastUtil.show(SellDateActivity.this, "暂无数据！");
                } else if (null == response && mCurrentPage != 1) {
                    ToastUtil.show(SellDateActivity.this, "没有更多数据了！");
                } else {
                    switch (response.getError().getErr_code()) {
                        case 0:
                        case 1:
                            List<CostResp.ListEntity> nextlist = response.getList();
                            if (null != nextlist && nextlist.size() > 0) {
                                // mCurrentPage equals requestPage here because stale replies have
                                // already returned, so page 1 replaces the rows and any later page
                                // appends to them.
                                if (mCurrentPage == 1) {
                                    adapter.changeDatas(nextlist);
                                } else {
                                    if (null != adapter)
                                        adapter.addDatas(nextlist);
                                }

                            } else {
                                if (mCurrentPage == 1) {
                                    ToastUtil.show(SellDateActivity.this, "暂无数据！");
                                } else {
                                    ToastUtil.show(SellDateActivity.this, "没有更多数据了！");
                                }

                            }
                            // The totals come from the response object on every success, later
                            // pages included; when the object is null they keep their earlier
                            // text, which is "0" on page 1.
                            CostResp.ObjectEntity object = response.getObject();
                            if (null != object) {
                                tvReceivables.setText(object.getFieldString1());//应收帐款
                                tvPaid.setText(object.getFieldString2());//已收帐款
                            }
                            break;
                        // An expired session opens the login screen, calls exitApp and then
                        // finishes this screen, in that order.
                        case -1:
                            ToastUtil.show(SellDateActivity.this, "登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            finish();
                            break;
                        default:
                            // Any other code shows the server's err_msg only when it is non-empty.
                            String err_msg = response.getError().getErr_msg();
                            if (!StringUtil.isEmpty(err_msg)) {
                                ToastUtil.show(SellDateActivity.this, err_msg);
                            }
                            break;
                    }
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if (v == tvAfter) {
            // tvDate changes before the refresh, so any reply still pending for the old date fails
            // isCurrentRequest and is dropped.
            tvDate.setText(CommonUtils.getDate(tvDate.getText().toString(), 1));
            muiRefreshLayout.setRefreshing(true);
            onRefreshCost();

        } else if (v == tvBefore) {
            tvDate.setText(CommonUtils.getDate(tvDate.getText().toString(), -1));
            muiRefreshLayout.setRefreshing(true);
            onRefreshCost();
        }
    }

    /**
     * 费用的内部类ListView适配器
     */
    public class Adapter extends CommonListAdapter {
        private Context context;
        private LayoutInflater layoutInflater;

        public Adapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public View bindView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.lv_sell_date,
                        parent, false);
                viewHolder.tvCostDate = (TextView) convertView
                        .findViewById(R.id.tvCostDate);
                viewHolder.tvCostProjectName = (TextView) convertView
                        .findViewById(R.id.tvCostProjectName);
                viewHolder.tvCostMoney = (TextView) convertView
                        .findViewById(R.id.tvCostMoney);
                viewHolder.tvIfOpenInvoice = (TextView) convertView
                        .findViewById(R.id.tvIfOpenInvoice);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows come from the list held by CommonListAdapter and are cast to
            // CostResp.ListEntity, so that list must hold only these entities.
            final CostResp.ListEntity model = (CostResp.ListEntity) list.get(position);
            if (null != model) {
                viewHolder.tvCostDate.setText(model.getFieldString2());
                viewHolder.tvCostProjectName.setText("" + model.getFieldString4());
                viewHolder.tvCostMoney.setText("" + model.getFieldString5());
                // Shows FieldString7 and FieldString6, each converted with StringUtil.toInt,
                // separated by a slash.
                viewHolder.tvIfOpenInvoice.setText(StringUtil.toInt(model.getFieldString7()) + "/" + StringUtil.toInt(model.getFieldString6()));
            }
            // A new listener is set on every bind, replacing the one on a recycled view, so a tap
            // always uses the model of the row now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SellDateActivity.this, SellDateInfoActivity.class);
                    // The detail screen receives the date currently shown in tvDate, together with
                    // the row's FieldString1 as "id" and FieldString2 as "name".
                    intent.putExtra("date", tvDate.getText().toString().trim());
                    intent.putExtra("id", model.getFieldString1());
                    intent.putExtra("name", model.getFieldString2());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the four TextViews in the row's tag so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView tvCostDate;
            TextView tvCostProjectName;
            TextView tvCostMoney;
            TextView tvIfOpenInvoice;
        }

    }
}
