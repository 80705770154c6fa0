/*
 * Loads one team's settlement summary from the server and lets the user confirm the settlement.
 * onCreate reads the session identifiers from UserPreferences in initView, wires the buttons to
 * onClick, then calls requestClearDetail, which sends a GET to GETCLEARDATA and fills the labels
 * from the response. Confirming in onClick calls submitClearData, which sends the same four query
 * parameters to SUBMITCLEARDATA. Both requests share the token, userid, belongcompanyid and teamid
 * fields and the one progress dialog. Both send the user to LoginActivity when the server answers
 * with err_code -1.
 */
package cn.velvedex.main.DuiZhang;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.ClearDataResp;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.Kuguan.StoreKInCostActivity;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.Date;

import okhttp3.Call;

/**
 * 领班的清算页面
 *
 */
public class QingSuanManagerActivity extends BaseAppActivity{

    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    // 对务名称、
    // 清算时间、领货次数、销售次数、在库数量(有一个按钮：查看详情)、总销售金额、出差队结算金额、
    // 已汇款、待结算、新发建材（建材个数、总金额）
    private TextView tvDuiWuName,tvClearTime,tvLinehuoNumner,tvSalesNumber,
            tvJianliNumber,tvStockNumber,tvTotalSaleMoney,tvChuChaiDuiTrueGetMoney,tvYihuikuanMoney,tvKaixiaoMoney,tvJianliMoney,tvWeiJiesuanMoney;
    /**
     * btnSeeAll opens the cost screen, btnSeeStockDetail the team stock list,
     * btnSeeDuiZhangHistoryHuiKuan the remittance history, and btnSureClear starts the
     * confirm-and-submit flow; btnBack only closes this screen.
     */
    private Button btnSeeAll,btnSeeStockDetail, btnSureClear,btnSeeDuiZhangHistoryHuiKuan,btnBack;
    /**
     * Session values copied from UserPreferences in initView; they stay empty strings until then,
     * so initView must run before either request URL is built.
     */
    String token = "";
    String userid = "";
    /**
     * Filled from the organizationid preference and sent as orgid, while teamid is filled from the
     * detachment preference.
     */
    String belongcompanyid = "";
    String teamid = "";
    /**
     * Single loading dialog shared by the fetch and the submit; it is created in initView and is
     * null only before that call.
     */
    private Dialog progressDialog;

    /**
     * Order matters here: initView sets the session fields, views and dialog that initEvent and
     * requestClearDetail use, so the fetch starts only after everything it touches exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_in_balance);
        initView();
        initEvent();
        requestClearDetail();
    }

    /**
     * @desc 获取清算数据
     */
    private void requestClearDetail(){
        // The dialog is shown only when it exists and is not already visible, so a repeated call
        // does not show it a second time.
        if(progressDialog!=null&&!progressDialog.isShowing()){
            progressDialog.show();
        }
        // With no network no request is sent; the else branch hides the dialog and shows a toast
        // instead.
        if(NetUtils.isNetworkAvailable(this)){
            // The query string is built by plain concatenation in a fixed order of token, userid,
            // orgid and teamid, with each value appended as read from preferences.
            StringBuilder sb=new StringBuilder();
            sb.append(ApiConstants.Urls.GETCLEARDATA)
                    .append("?token=")
                    .append(token)
                    .append("&userid=")
                    .append(userid)
                    .append("&orgid=")
                    .append(belongcompanyid)
                    .append("&teamid=")
                    .append(teamid);
            // Only the base endpoint is logged, not the full URL that carries the token.
            Log.i("请求的连接",ApiConstants.Urls.GETCLEARDATA);
            OkHttpUtils.get().url(sb.toString()).build().execute(this,new ResultCallback<ClearDataResp>() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed call only hides the dialog; every label keeps the text it already
                    // had.
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(ClearDataResp response) {
                    progressDialog.dismiss();
                    if(response!=null){
                        // err_code 0 and 1 both count as success here; -1 means the session
                        // expired, and any other code shows the server's err_msg.
                        int err_code= response.getError().getErr_code();
                        if (err_code == 0 || err_code == 1) {
                            ClearDataResp.ObjectEntity cleardata=response.getObject();
                            if(cleardata!=null){
                                // The team name and the period are set only when present; unlike
                                // the count and money fields below, they get no fallback text.
                                String duiwuname=cleardata.getFieldString1();
                                if(!StringUtil.isEmpty(duiwuname)){
                                    tvDuiWuName.setText(duiwuname);
                                }
                                String createdate=cleardata.getFieldString2();
                                // The period always ends at today's date as formatted by
                                // StringUtil.getDate, so a start value S shows as "S ~ <today>".
                                String currentdate= StringUtil.getDate(new Date());
                                if(!StringUtil.isEmpty(createdate)){
                                    tvClearTime.setText(createdate+" ~ "+currentdate);
                                }
                                // Count fields append the 个 suffix; for example "3" shows as "3个",
                                // and a value that StringUtil.isEmpty rejects shows as "0个".
                                String linhuonumber=cleardata.getFieldString4();//领货次数
                                if(!StringUtil.isEmpty(linhuonumber)){
                                    tvLinehuoNumner.setText(linhuonumber+"个");
                                }else{
                                    tvLinehuoNumner.setText("0个");
                                }
                                String salenumber=cleardata.getFieldString5();//销售次数
                                if(!StringUtil.isEmpty(salenumber)){
                                    tvSalesNumber.setText(salenumber+"个");
                                }else{
                                    tvSalesNumber.setText("0个");
                                }
                                String stocknumber=cleardata.getFieldString6();//在库数量
                                if(!StringUtil.isEmpty(stocknumber)){
                                    tvStockNumber.setText(stocknumber+"个");
                                }else{
                                    tvStockNumber.setText("0个");
                                }
                                // Money fields put the moneyunit string in front of the value, so
                                // "120.5" shows as that unit followed by 120.5; an empty value
                                // shows the zeromoneymsg resource instead.
                                String chuchaiduitruegetmoeny=cleardata.getFieldString7();//出差队结算金额
                                if(!StringUtil.isEmpty(chuchaiduitruegetmoeny)){
                                    tvChuChaiDuiTrueGetMoney.setText(getResources().getString(R.string.moneyunit)+ chuchaiduitruegetmoeny);
                                }else{
                                    tvChuChaiDuiTrueGetMoney.setText(R.string.zeromoneymsg);
                                }
                                String yihuikuan=cleardata.getFieldString8();//已汇款
                                if(!StringUtil.isEmpty(yihuikuan)){
                                    tvYihuikuanMoney.setText(getResources().getString(R.string.moneyunit)+ yihuikuan);
                                }else{
                                    tvYihuikuanMoney.setText(R.string.zeromoneymsg);
                                }
                                String kaoxiaomoney=cleardata.getFieldString9();
                                if(!StringUtil.isEmpty(kaoxiaomoney)){
                                    tvKaixiaoMoney.setText(getResources().getString(R.string.moneyunit)+ kaoxiaomoney);
                                }else{
                                    tvKaixiaoMoney.setText(R.string.zeromoneymsg);
                                }
                                String weijiesuanmoney=cleardata.getFieldString10();//待结算
                                if(!StringUtil.isEmpty(weijiesuanmoney)){
                                    tvWeiJiesuanMoney.setText(getResources().getString(R.string.moneyunit)+ weijiesuanmoney);
                                }else{
                                    tvWeiJiesuanMoney.setText(R.string.zeromoneymsg);
                                }
                                // The count and the amount for this item come from fieldString14
                                // and fieldString12, fields that are not next to each other.
                                String awardnumber=cleardata.getFieldString14();
                                if(!StringUtil.isEmpty(awardnumber)){
                                    tvJianliNumber.setText(awardnumber+"个");
                                }else{
                                    tvJianliNumber.setText("0个");
                                }
                                String awardmoney=cleardata.getFieldString12();
                                if(!StringUtil.isEmpty(awardmoney)){
                                    tvJianliMoney.setText(getResources().getString(R.string.moneyunit)+ awardmoney);
                                }else{
                                    tvJianliMoney.setText(R.string.zeromoneymsg);
                                }
                                String totalsalemoney=cleardata.getFieldString16();//总销售金额
                                if(!StringUtil.isEmpty(totalsalemoney)){
                                    tvTotalSaleMoney.setText(getResources().getString(R.string.moneyunit)+totalsalemoney);
                                }else{
                                    tvTotalSaleMoney.setText(R.string.zeromoneymsg);
                                }
                            }
                        } else if(err_code == -1){
                            // Session expired: after the toast the user is sent to LoginActivity,
                            // then exitApp runs and this screen finishes, in that order.
                            ToastUtil.show(QingSuanManagerActivity.this, "登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            finish();
                        }else{
                            ToastUtil.show(getApplicationContext(),response.getError().getErr_msg());
                        }
                    }
                }
            });
        }else{
            progressDialog.dismiss();
            ToastUtil.show(QingSuanManagerActivity.this, "网络不可用，请检查网络连接");
        }
    }


    /**
     * Reads the four session values and binds each view by id, then builds the loading dialog with
     * a transparent window background and the 加载中 text. The dialog is cancelable, so the back key
     * can hide it while a request is still running.
     */
    private void initView(){
        token= UserPreferences.getPrefString(this,"token");
        userid=UserPreferences.getPrefString(this,"userid");
        belongcompanyid=UserPreferences.getPrefString(this,"organizationid");
        teamid=UserPreferences.getPrefString(this,"detachment");
        tvToptitle=(TextView)findViewById(R.id.tvToptitle);
        tvToptitle.setText("清算管理");
        ibtnLeft=(ImageButton)findViewById(R.id.ibtnLeft);
        tvDuiWuName=(TextView)findViewById(R.id.tvDuiWuName);
        tvClearTime=(TextView)findViewById(R.id.tvClearTime);
        tvLinehuoNumner=(TextView)findViewById(R.id.tvLinehuoNumner);
        tvSalesNumber=(TextView)findViewById(R.id.tvSalesNumber);
        tvJianliNumber=(TextView)findViewById(R.id.tvJianliNumber);
        tvStockNumber=(TextView)findViewById(R.id.tvStockNumber);
        btnSeeStockDetail=(Button)findViewById(R.id.btnSeeStockDetail);
        tvTotalSaleMoney=(TextView)findViewById(R.id.tvTotalSaleMoney);
        tvChuChaiDuiTrueGetMoney=(TextView)findViewById(R.id.tvChuChaiDuiTrueGetMoney);
        tvYihuikuanMoney=(TextView)findViewById(R.id.tvYihuikuanMoney);
        tvKaixiaoMoney=(TextView)findViewById(R.id.tvKaixiaoMoney);
        tvJianliMoney=(TextView)findViewById(R.id.tvJianliMoney);
        tvWeiJiesuanMoney=(TextView)findViewById(R.id.tvWeiJiesuanMoney);
        btnSeeDuiZhangHistoryHuiKuan=(Button)findViewById(R.id.btnSeeDuiZhangHistoryHuiKuan);
        btnSureClear=(Button)findViewById(R.id.btnSureClear);
        btnBack=(Button)findViewById(R.id.btnBack);
        btnSeeAll=(Button)findViewById(R.id.btnSeeAll);
        progressDialog=new Dialog(this,R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg=(TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");
    }


    /**
     * Routes all six buttons to this activity's onClick, so every click lands in the one dispatch
     * method below.
     */
    @Override
    protected void initEvent() {
        btnSeeStockDetail.setOnClickListener(this);
        btnSureClear.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSeeDuiZhangHistoryHuiKuan.setOnClickListener(this);
        btnSeeAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked view by identity with each stored button; ibtnLeft and
        // btnBack both just finish the screen.
        if(v==btnSeeStockDetail){//查看库存
            readyGo(TeamGoodStockActivity.class);
        }else if(v==btnSeeDuiZhangHistoryHuiKuan){
            readyGo(SeeDuiZhangHuiKuanHistoryActivity.class);
        }else if(v==btnSureClear){//确认清算
            // The settlement is submitted only after the user confirms in the alert. When
            // CommonUtils.isFastDoubleClick reports a repeat tap, a toast is shown and nothing is
            // sent, which keeps rapid confirms from submitting twice.
            CustomAlertView.showAlertView(QingSuanManagerActivity.this, "提示", "是否清算", "确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    if (CommonUtils.isFastDoubleClick()) {
                        ToastUtil.show(QingSuanManagerActivity.this, "你提交的太快了，请稍后!");
                        return;
                    } else {
                        submitClearData();
                    }
                }
            }, new String[]{"取消"}, null);
        }else if(v==ibtnLeft){
            finish();
        }else if(v==btnBack){
            finish();
        }else if(v==btnSeeAll){
            // Opens StoreKInCostActivity with the int extra from set to 1.
            Intent addkucun=new Intent(this,StoreKInCostActivity.class);
            addkucun.putExtra("from",1);
            startActivity(addkucun);
        }
    }

    /**
     * 提交清算
     */
    public void submitClearData(){
        // Unlike requestClearDetail, the dialog is shown without a null or visibility check, so
        // this relies on initView having created it.
        progressDialog.show();
        if(NetUtils.isNetworkAvailable(this)){
            StringBuilder sb=new StringBuilder();
            sb.append(ApiConstants.Urls.SUBMITCLEARDATA)
                    .append("?token=")
                    .append(token)
                    .append("&userid=")
                    .append(userid)
                    .append("&orgid=")
                    .append(belongcompanyid)
                    .append("&teamid=")
                    .append(teamid);
            Log.i("请求的连接",ApiConstants.Urls.SUBMITCLEARDATA);
            OkHttpUtils.get().url(sb.toString()).build().execute(this,new ResultCallback<SuccessResp>() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed submit hides the dialog and asks the user to retry later; nothing
                    // else on the screen changes.
                    progressDialog.dismiss();
                    ToastUtil.show(QingSuanManagerActivity.this, "清算失败，请稍后重试");
                }

                @Override
                public void onResponse(SuccessResp response) {
                    progressDialog.dismiss();
                    if(response!=null){
                        int err_code= response.getError().getErr_code();
                        // Only err_code 1 shows the alert saying the request now waits for
                        // confirmation; 0 gets no branch of its own here, so it goes to the else
                        // branch, which shows err_msg as a toast.
                        if(err_code==1){
                            CustomAlertView.showAlertView(QingSuanManagerActivity.this, "提示", "亲，耐心等待，分公司经理确正在确认清算。", "确定", null, null, null);
                        } else if (err_code == -1) {
                            ToastUtil.show(QingSuanManagerActivity.this, "登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            finish();
                        }else{
                            String message=response.getError().getErr_msg();
                            ToastUtil.show(QingSuanManagerActivity.this,message);
                        }
                    }
                }
            });
        }else{
            progressDialog.dismiss();
            ToastUtil.show(QingSuanManagerActivity.this, "网络不可用，请检查网络连接");
        }
    }
}
