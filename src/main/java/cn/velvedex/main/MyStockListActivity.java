/*
 * Shows the signed-in user's stock of goods to return, loaded from the server when the screen
 * opens, totals the amount owed and lets the user submit the return. initView must run first,
 * because it reads the token, user id and organization id from preferences and builds the dialog,
 * adapter and views that both requests use. requestMyReturnGoodStock fills the adapter and calls
 * countShouldPayMoney, which stores the total in totalshouldpaymoney. sureReturnGood later sends
 * that same total together with the adapter's rows. Both replies treat error code 0 or 1 as
 * success and -1 as an expired login that sends the user to LoginActivity.
 */
package cn.velvedex.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.ReturnGoodAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.ReturnGoodResp;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.components.ListViewx;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class MyStockListActivity extends BaseAppActivity {

    private TextView tvAccountShouldPayMoney;
    private TextView tvNoGood;
    private ListViewx lvStockList;
    private ReturnGoodAdapter adapter;
    private Button btnSureReturnGood;

    /**
     * Sum of every row's rounded amount. countShouldPayMoney sets it, and it is sent as the
     * shouldback parameter on submit, so it always matches the last list loaded.
     */
    double totalshouldpaymoney = 0;

    /**
     * Loading dialog shared by the list request and the submit request; its label is kept in msg
     * so the submit can change the text.
     */
    private Dialog progressDialog;

    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private Button btnBack;
    private TextView tvToptitle;

    /**
     * Empty until initView reads them from preferences.
     */
    String token ="";
    String userid = "";
    String orgid = "";
    ///过所在公司的id
    String belongcompanyid = "";

    TextView msg;

    /**
     * Set to true whenever a submit request finishes, whether it failed or got a reply.
     */
    boolean isReturnBack = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_stocklist);

        initView();

        initEvent();

        // Runs after initView, so the session values, dialog, adapter and empty-list label already
        // exist when the reply arrives.
        requestMyReturnGoodStock();
    }


    /**
     * 获取我的库存清单
     */
    private void requestMyReturnGoodStock() {


        // The isShowing check avoids calling show on a dialog that is already on screen.
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }


        StringBuilder sb =  new StringBuilder();

        //userid,token
        sb.append(ApiConstants.Urls.MYDELIVERDETAIL).append("?token=").append(token)
                .append("&userid=").append(userid).append("&orgid=").append(belongcompanyid);

        // Logs only the base address, without the token or ids in the query.
        Log.i("请求的连接", ApiConstants.Urls.MYDELIVERDETAIL);
        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<ReturnGoodResp>() {
            @Override
            public void onError(Call call, Exception e) {

                // A failed load only hides the dialog; the list, total and button keep whatever
                // state they had.
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onResponse(ReturnGoodResp response) {

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // A null reply, a null list and an empty list all land here. A non-null reply with
                // a non-zero code shows the server's message if it has one, while a null reply or
                // code 0 shows "暂无数据". So code 1 with an empty list shows the server message, not
                // the no-data toast. In every case the empty label is shown and the submit button
                // is hidden.
                if( response == null || response.getList() == null || response.getList().size() == 0){
                    if(response!= null && response.getError().getErr_code() != 0){
                        String message = response.getError().getErr_msg();

                        if(!StringUtil.isEmpty(message)){
                            ToastUtil.show(MyStockListActivity.this, message );
                        }
                    }else{
                        ToastUtil.show(MyStockListActivity.this, "暂无数据");
                    }
                    tvNoGood.setVisibility(View.VISIBLE);
                    btnSureReturnGood.setVisibility(View.GONE);
                    return;
                }

                // Reached only with a non-empty list; codes 0 and 1 both count as success.
                int code = response.getError().getErr_code();

                if(code == 0 || code == 1){
                    List<ReturnGoodResp.ListEntity> myreturngoodstocks = response.getList();
                    if(myreturngoodstocks!=null && myreturngoodstocks.size() > 0){
                        adapter.changeDatas(myreturngoodstocks);
                        btnSureReturnGood.setVisibility(View.VISIBLE);
                        tvNoGood.setVisibility(View.GONE);
                    }
                    // Recomputes the total from the list just loaded, so the amount shown and
                    // later submitted matches the adapter's rows.
                    countShouldPayMoney(myreturngoodstocks);
                }else if(code == -1){
                    // Expired login: the login screen is opened, then exitApp and finish are
                    // called so this screen does not stay behind it.
                    ToastUtil.show(MyStockListActivity.this, "登陆超时，请重新登陆！");
                    readyGo(LoginActivity.class);
                    exitApp();
                    finish();
                }else{
                    String message = response.getError().getErr_msg();

                    if(!StringUtil.isEmpty(message)){
                        ToastUtil.show(MyStockListActivity.this, message );
                    }
                }

            }
        });

    }


    /**
     * 计算应付总金额并显示
     */
    public void countShouldPayMoney(List<ReturnGoodResp.ListEntity> stocks){
        // Reset first so a later call does not add onto the previous total. A null or empty list
        // therefore shows the money unit followed by "0.0".
        totalshouldpaymoney = 0;
        if(stocks!=null && stocks.size()>0){
            for(ReturnGoodResp.ListEntity e : stocks){
                String itemshouldpaymoney = e.getFieldString5();

                // Each item is rounded to 2 decimals before summing, and the total is rounded to
                // 2 decimals again after summing. For example, items "10" and "5" display as the money unit
                // followed by "15.0".
                double dshouldpaymoney = StringUtil.round(StringUtil.toDouble(itemshouldpaymoney), 2);

                totalshouldpaymoney += dshouldpaymoney;
            }
        }
        totalshouldpaymoney = StringUtil.round(totalshouldpaymoney, 2);

        tvAccountShouldPayMoney.setText(getResources().getString(R.string.moneyunit) + totalshouldpaymoney);
    }


    /**
     * Must run before initEvent and the first request: it binds every view they touch and reads
     * the session values they send.
     */
    private void initView() {

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle= (TextView) findViewById(R.id.tvToptitle);

        tvToptitle.setText("我的库存清单");

        //商品加载状态
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Not cancelable, so the user cannot close the loading dialog while a load or submit runs;
        // it is closed only in the request callbacks or in onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Kept as a field so sureReturnGood can relabel the dialog "正在提交中" before showing it.
        msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");
        progressDialog.setCancelable(false);


        lvStockList = (ListViewx) findViewById(R.id.lvStockList);
        tvAccountShouldPayMoney = (TextView) findViewById(R.id.tvAccountShouldPayMoney);

        btnSureReturnGood = (Button) findViewById(R.id.btnSureReturnGood);


        token  = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");

        // Stored under the key "organizationid" and sent as the orgid parameter in both requests.
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");


        // sureReturnGood later reads this adapter's list to build the product entries.
        adapter = new ReturnGoodAdapter(this);
        lvStockList.setAdapter(adapter);


        tvNoGood = (TextView) xfindViewById(R.id.tvNoGood);

    }

    @Override
    protected void initEvent() {


        // The activity itself listens to all three views; onClick tells them apart by comparing
        // references.
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSureReturnGood.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        if(v == btnBack){
            finish();
        }else if(v == ibtnLeft){
            finish();
        }else if(v == btnSureReturnGood){

            //防止快速执行
            if (CommonUtils.isFastDoubleClick()) {
                // A rapid second tap only shows this toast, and nothing is sent.
                ToastUtil.show(MyStockListActivity.this, "你提交的太快了，请稍后!");
            } else {

                sureReturnGood();
            }
        }

    }


    /**
     * Sends the current total and one productlogs entry per adapter row as a GET request. The list
     * is not reloaded afterwards, so it still shows the rows that were submitted.
     */
    private void sureReturnGood() {

        // Without a network nothing changes: the button stays enabled and no dialog appears.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this,"你还没打开网络噢!");
            return;
        }

        // The button stays disabled until the request completes. A failure re-enables it; after a
        // success it stays disabled, so the same goods are not returned twice.
        btnSureReturnGood.setEnabled(false);
        btnSureReturnGood.setBackgroundResource(R.drawable.btn_round_disable);
        btnSureReturnGood.setTextColor(Color.parseColor("#bfbfbf"));



        StringBuilder sb =  new StringBuilder();

        //userid,token
        sb.append(ApiConstants.Urls.SURERETURNGOOD).append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid)
                .append("&shouldback=").append(totalshouldpaymoney);

        // Uses the rows the adapter holds at the moment of the tap.
        List<ReturnGoodResp.ListEntity> returnproducts = adapter.list;

        StringBuilder sbreturnproduct = new StringBuilder();
        // Each row with a non-empty id in getFieldString1 adds a repeated productlogs parameter
        // holding six comma-joined values: that id, getFieldString3, getFieldString4, the return
        // count, the remaining stock and getFieldString5. Two such rows give
        // "&productlogs=…&productlogs=…", and rows without an id are left out entirely.
        for(ReturnGoodResp.ListEntity sp :returnproducts){
            String productid = sp.getFieldString1();
            if(!StringUtil.isEmpty(productid)){
                sbreturnproduct.append("&productlogs=").append(productid).append(",")
                               .append(sp.getFieldString3()).append(",").append(sp.getFieldString4())
                               .append(",").append(sp.getReturngoodnumber())
                               .append(",").append(sp.getRemainingstock())
                               .append(",").append(sp.getFieldString5());
            }
        }

        sb.append(sbreturnproduct.toString());

        // Logs the base address plus the product entries, leaving out the token, ids and total.
        Log.i("请求的连接", ApiConstants.Urls.SURERETURNGOOD + sbreturnproduct.toString());

        // The shared dialog is relabelled before it is shown, so it reads as a submit rather than
        // a load.
        msg.setText("正在提交中");

        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }

        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<SuccessResp>() {
            @Override
            public void onError(Call call, Exception e) {

                // On failure the dialog closes, the button is re-enabled with its normal look, and
                // a "提交失败" alert is shown so the user can try again.
                isReturnBack = true;

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                btnSureReturnGood.setEnabled(true);
                btnSureReturnGood.setBackgroundResource(R.drawable.btn_round);
                btnSureReturnGood.setTextColor(Color.parseColor("#21c1f7"));


                CustomAlertView.showAlertView(MyStockListActivity.this, "提示",
                        "提交失败", "确定",
                        null, null, null);



            }

            @Override
            public void onResponse(SuccessResp response) {

                isReturnBack = true;

                // The button is re-enabled first, so a null reply, an expired login or an error
                // code all leave it usable; only the success branch below disables it again.
                btnSureReturnGood.setEnabled(true);
                btnSureReturnGood.setBackgroundResource(R.drawable.btn_round);
                btnSureReturnGood.setTextColor(Color.parseColor("#21c1f7"));

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }



                // A null reply shows no message at all, only the re-enabled button.
                if(response != null ){

                    int code = response.getError().getErr_code();
                    if(code == 0 || code == 1){

                        btnSureReturnGood.setEnabled(false);
                        btnSureReturnGood.setBackgroundResource(R.drawable.btn_round_disable);
                        btnSureReturnGood.setTextColor(Color.parseColor("#bfbfbf"));
                        CustomAlertView.showAlertView(MyStockListActivity.this, "提示",
                                "提交成功", "确定",
                                null, null, null);


                    }else if(code == -1){
                        ToastUtil.show(MyStockListActivity.this, "登陆超时，请重新登陆！");
                        readyGo(LoginActivity.class);
                        exitApp();
                        finish();
                    }else{
                        // Any other code shows the server's message, but only when it is
                        // non-empty.
                        String message = response.getError().getErr_msg();

                        if(!StringUtil.isEmpty(message)){
                            ToastUtil.show(MyStockListActivity.this, message);
                        }
                    }
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open as the screen goes away, since the dialog belongs to
        // this activity's window.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
