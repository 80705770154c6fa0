/*
 * Shows one salesperson's sales order rows for a single day, together with that day's receivable
 * and paid totals. Intent extras supply the starting date, the name and the sale id, and stored
 * preferences supply the session values sent with each request. Every load, whether from onResume,
 * a swipe or the day arrows, first empties the list and then sends a GET for the date currently
 * shown in tvDate. The CostResp it gets back fills the inner Adapter and the header totals, and
 * error code -1 sends the user back to login.
 */
package cn.velvedex.main.Kuguan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.List;

import okhttp3.Call;

public class SellDateInfoActivity extends BaseAppActivity {
    /**
     * Its spinner is switched on by each caller of onRefreshCost and switched off in every branch
     * that the request can end in: error, response or no network.
     */
    private RefreshLayout muiRefreshLayout;
    private ListView lvCost;
    private Button btnBack;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    /**
     * The receivables and paid fields are reset to "0" before any response is applied, so a day
     * whose reply has no object never shows the previous day's totals.
     */
    private TextView tvReceivables,tvPaid,tvDate,tvName;
    private Adapter adapter;
    private TextView tvBefore;
    private TextView tvAfter;
    /**
     * Read once in initView from preferences; the empty string is used until then.
     */
    String token="", userid="", belongcompanyid="", teamid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_date_info);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the spinner is set once the view is attached; onRefreshCost queues its own
        // runnable on the same view afterwards, so this one runs first.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // Runs on every return to the screen, including the first showing after onCreate, so the
        // list is always reloaded for the date in tvDate.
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
        tvReceivables = (TextView) findViewById(R.id.tvReceivables);
        tvPaid = (TextView) findViewById(R.id.tvPaid);
        tvBefore = (TextView) findViewById(R.id.tvBefore);
        tvAfter = (TextView) findViewById(R.id.tvAfter);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvName = (TextView) findViewById(R.id.tvName);
        tvToptitle.setText("业务员销售订单详情");
        // This date string is the one onRefreshCost sends as curdate, and the day arrows overwrite
        // it.
        tvDate.setText(getIntent().getStringExtra("date"));

        adapter = new Adapter(this);
        lvCost.setAdapter(adapter);
        // The intent name is shown only until a successful response carries an object, which
        // replaces it with fieldString1.
        tvName.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        tvAfter.setOnClickListener(this);
        tvBefore.setOnClickListener(this);

        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set here as well because onRefreshCost only ever turns it off.
                muiRefreshLayout.setRefreshing(true);
                onRefreshCost();
            }
        });

    }

    private void onRefreshCost() {
        // A delay of 0 still queues the work on the main thread, behind any runnable already
        // posted, such as the spinner one from onResume.
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 1;
                // Clearing the rows before the request means that a failure, a missing network or
                // an empty reply leaves the list empty rather than showing the previous day's
                // rows.
                List<CostResp.ListEntity> beans = new ArrayList<CostResp.ListEntity>();
                adapter.changeDatas(beans);
                if (NetUtils.isNetworkAvailable(SellDateInfoActivity.this)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // The resulting query has the form
                    // ?token=T&userid=U&orgid=O&saleid=S&curdate=D, where S is the "id" extra and
                    // D is the trimmed tvDate text.
                    stringBuilder.append(ApiConstants.Urls.seLLDateIndfo).append("?token=").append(token).append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid).append("&saleid=").append(getIntent().getStringExtra("id"))
                            .append("&curdate=").append(tvDate.getText().toString().trim());
                    OkHttpUtils.get().url(stringBuilder.toString()).build().execute(new ResultCallback<CostResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On failure the totals read 0 and the list stays empty, as it was
                            // cleared before sending.
                            tvReceivables.setText("0");
                            tvPaid.setText("0");
                            muiRefreshLayout.setRefreshing(false);
                            ToastUtil.show(SellDateInfoActivity.this, "数据加载失败！");
                        }

                        @Override
                        public void onResponse(CostResp response) {
                            tvReceivables.setText("0");
                            tvPaid.setText("0");
                            muiRefreshLayout.setRefreshing(false);
                            if (response != null) {
                                int code = response.getError().getErr_code();
                                switch (code) {
                                    // Codes 0 and 1 are both handled as success.
                                    case 0:
                                    case 1:
                                        List<CostResp.ListEntity> datas = response.getList();
                                        // An empty or missing list only shows a toast, because the
                                        // adapter already holds the empty list set before the
                                        // request.
                                        if (datas != null && datas.size() > 0) {
                                            adapter.changeDatas(datas);
                                        } else {
                                            ToastUtil.show(SellDateInfoActivity.this, "暂无数据！");
                                        }
                                        CostResp.ObjectEntity date = response.getObject();
                                        if (date != null) {
                                            // fieldString2 goes to receivables, fieldString3 to
                                            // paid and fieldString1 to the name.
                                            tvReceivables.setText(date.getFieldString2());
                                            tvPaid.setText(date.getFieldString3());
                                            tvName.setText(date.getFieldString1());
                                        }

                                        break;
                                    // -1 means the session has timed out: the login screen is
                                    // opened, exitApp runs and this screen closes.
                                    case -1:
                                        ToastUtil.show(SellDateInfoActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                        break;
                                    // Any other code shows the server's err_msg if there is one,
                                    // and the totals remain at 0.
                                    default:
                                        String desc = response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(desc)) {
                                            ToastUtil.show(SellDateInfoActivity.this, desc);
                                        }
                                        break;
                                }
                            }
                        }
                    });

                } else {
                    muiRefreshLayout.setRefreshing(false);
                    ToastUtil.show(SellDateInfoActivity.this, "网络不可用！");
                }
            }
        }, 0);
    }



    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if(v==tvAfter){//后一天
            // The shifted date becomes the new tvDate text, which onRefreshCost then reads as
            // curdate, so the reload fetches the new day.
            tvDate.setText(CommonUtils.getDate(tvDate.getText().toString(),1));
            muiRefreshLayout.setRefreshing(true);
            onRefreshCost();
        }else if(v==tvBefore){//前一天
            tvDate.setText(CommonUtils.getDate(tvDate.getText().toString(),-1));
            muiRefreshLayout.setRefreshing(true);
            onRefreshCost();
        }
    }

    /**
     * Row adapter for this screen; its rows live in the list inherited from CommonListAdapter,
     * which changeDatas replaces.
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

            ViewHolder holder = null;
            // A recycled row is reused only if it already carries a ViewHolder tag; otherwise a
            // new row is inflated and tagged.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.lv_sell_date_info, parent, false);
                holder.tvCostDate = (TextView) convertView.findViewById(R.id.tvCostDate);
                holder.tvCostProjectName = (TextView) convertView.findViewById(R.id.tvCostProjectName);
                holder.tvCostMoney = (TextView) convertView.findViewById(R.id.tvCostMoney);
                holder.tvIfOpenInvoice = (TextView) convertView.findViewById(R.id.tvIfOpenInvoice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The inherited list is untyped, so each item is cast to the response's row type.
            CostResp.ListEntity model = (CostResp.ListEntity) list.get(position);
            if (model != null) {

                // The first column shows a 1-based row number rather than a date: position 0 is
                // shown as "1".
                holder.tvCostDate.setText(position+1+"");
                // The item's fieldString2, fieldString3 and fieldString4 fill the project name,
                // money and invoice columns in that order.
                holder.tvCostProjectName.setText(model.getFieldString2());
                holder.tvCostMoney.setText(model.getFieldString3() );
                holder.tvIfOpenInvoice.setText(model.getFieldString4() );
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tvCostDate, tvCostProjectName, tvCostMoney,tvIfOpenInvoice;
        }
    }
}
