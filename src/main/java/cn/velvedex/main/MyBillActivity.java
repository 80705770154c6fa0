/*
 * Loads the salesman's bill summary once, when the screen is created. requestMyBill sends the
 * stored token, user id and organisation id as a GET query. On code 0 or 1 it fills the two totals
 * from the reply's object and hands the reply's list to MybillAdapter. On -1 the session has
 * expired: it opens the login screen and closes every BaseAppActivity screen. Any other code shows
 * the server's message. The bottom button opens the withdrawal history.
 */
package cn.velvedex.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.adapter.MybillAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.MyBillResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import okhttp3.Call;

/**
 * 我的账单: the salesman's cash account, its totals due and paid, one row per bill with its date,
 * the amount due and the amount paid, and the way to the withdrawal history.
 */
public class MyBillActivity extends BaseAppActivity {
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private TextView tvShouldPayTotal;
    private TextView tvTruePayTotal;
    private ListView lvBill;
    private Button btnSeeAll;
    /**
     * Created once in onCreate; later replies replace its rows through changeDatas.
     */
    private MybillAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("我的账单");
        tvShouldPayTotal = (TextView) findViewById(R.id.tvShouldPayTotal);
        tvTruePayTotal = (TextView) findViewById(R.id.tvTruePayTotal);
        lvBill = (ListView) findViewById(R.id.lvBill);
        btnSeeAll = (Button) findViewById(R.id.btnSeeAll);
        adapter = new MybillAdapter(this);
        lvBill.setAdapter(adapter);
        initEvent();
        // The request runs only here, so the data refreshes only when the screen is created again.
        requestMyBill();
    }

    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
        btnSeeAll.setOnClickListener(this);
    }

    private void requestMyBill() {
        // Without a network the screen keeps its empty totals and list, and only a toast appears.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, getString(R.string.neterrormsg));
            return;
        }
        showProgressDialog("加载中...");
        // These preference values are read by the literal key strings shown here.
        String token = UserPreferences.getPrefString(this, "token");
        String userid = UserPreferences.getPrefString(this, "userid");
        String orgid = UserPreferences.getPrefString(this, "organizationid");
        // Parameters are joined into the query string as they are stored, e.g.
        // ?token=T&userid=U&orgid=O.
        String url = ApiConstants.Urls.MY_BILL + "?token=" + token + "&userid=" + userid + "&orgid=" + orgid;
        OkHttpUtils.get().url(url).build().execute(this, new ResultCallback<MyBillResp>() {
            @Override
            public void onError(Call call, Exception e) {
                hideProgressDialog();
                ToastUtil.show(MyBillActivity.this, getString(R.string.neterrormsg));
            }

            @Override
            public void onResponse(MyBillResp response) {
                hideProgressDialog();
                if (response == null) {
                    ToastUtil.show(MyBillActivity.this, "暂无数据");
                    return;
                }
                int code = response.getError().getErr_code();
                // Codes 0 and 1 both count as success, as at login.
                if (code == 0 || code == 1) {
                    MyBillResp.ObjectEntity account = response.getObject();
                    if (account != null) {
                        // Each total is passed as the format argument of its string resource,
                        // after money() turns an empty amount into 0.00.
                        tvShouldPayTotal.setText(getString(R.string.billshouldpaytotal, money(account.getFieldString1())));
                        tvTruePayTotal.setText(getString(R.string.billtruepaytotal, money(account.getFieldString2())));
                    }
                    // The list is replaced even when the object is missing, so the rows and the
                    // totals can come from the same reply independently.
                    adapter.changeDatas(response.getList());
                } else if (code == -1) {
                    ToastUtil.show(MyBillActivity.this, "登陆超时，请重新登陆！");
                    readyGo(LoginActivity.class);
                    exitApp();
                    // finish() closes this screen at once instead of waiting for the asynchronous
                    // broadcast to reach its receiver.
                    finish();
                } else {
                    String message = response.getError().getErr_msg();
                    // A failure with no message from the server shows nothing.
                    if (!StringUtil.isEmpty(message)) {
                        ToastUtil.show(MyBillActivity.this, message);
                    }
                }
            }
        });
    }

    /**
     * An amount StringUtil.isEmpty reports empty becomes "0.00"; any other value passes through
     * unformatted, e.g. "12.5" stays "12.5".
     */
    private static String money(String amount) {
        return StringUtil.isEmpty(amount) ? "0.00" : amount;
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnSeeAll) {
            // The withdrawal history opens on top of this screen, so Back returns here.
            startActivity(new Intent(this, WithdrawCashActivity.class));
        }
    }
}
