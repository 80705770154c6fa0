/*
 * Shows a remittance that the user entered on the previous screen and posts it to ADDREMITLOG once
 * confirmed. onCreate takes the amount, the remark and a serialized AccountResp.ListEntity from
 * the Intent, binds views and session values in initView, then fills the labels in initData.
 * Confirming in onClick disables the submit button and calls submitPayMoney. Its callbacks
 * re-enable the button, and on success they open LeInBillActivity and close this screen.
 */
package cn.velvedex.main.DuiZhang;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.AccountResp;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 领班查看新增汇款详情
 *
 */
public class SeeAddHuiKuanDetailActivity extends BaseAppActivity{

    private ImageButton ibtnLeft;

    private TextView tvToptitle;

    private TextView tvAccountType,tvAccountNumber,tvHuiKuanMoney,tvHuiKuanTime,tvHuiKuanName,tvRemark,tvShouKuanFangName;

    private Button btnBack,btnCompleteSubmit;
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    private Dialog progressDialog;
    String money;
    //汇款的金额，备注，收款账户id
    private String mHuiKuanMoney="",mRemark="",mAccountid="0";

    //接收过来的收款账户信息
    private AccountResp.ListEntity mAccountModel;
    /**
     * The Intent extras are read before initView and initData run, because initData formats them
     * into the views; the account extra must be present, since initData calls its getters without
     * a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_addhuikuandetail);
        mHuiKuanMoney=getIntent().getStringExtra("huikuanmoney");
        mRemark=getIntent().getStringExtra("remark");
        mAccountModel=(AccountResp.ListEntity)getIntent().getSerializableExtra("account");
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // An account id that is null or empty is replaced by "0", so the account_id parameter is
        // never blank when submitted.
        mAccountid=mAccountModel.getFieldString1();
        if(mAccountid==null||mAccountid.equals("")){
            mAccountid="0";
        }
        // Receiver name, account type and account number come from fieldString4, fieldString3 and
        // fieldString5 of the passed account.
        String shoukuanfangname= mAccountModel.getFieldString4();
        tvShouKuanFangName.setText(shoukuanfangname);
        String accounttype= mAccountModel.getFieldString3();
        tvAccountType.setText(accounttype);
        String accountnumber= mAccountModel.getFieldString5();
        tvAccountNumber.setText(accountnumber);
        tvHuiKuanMoney.setText(getResources().getString(R.string.moneyunit)+ mHuiKuanMoney);
        // The time shown is the moment this screen opened, formatted by StringUtil.getDate; it is
        // only displayed and is not among the submitted parameters.
        String date= StringUtil.getDate(new Date());
        tvHuiKuanTime.setText(date);//当前时间
        String name= UserPreferences.getPrefString(this,"username");
        tvHuiKuanName.setText(name);
        // An empty remark shows 无 on screen, but submitPayMoney still posts the original mRemark
        // value.
        if(StringUtil.isEmpty(mRemark)){
            tvRemark.setText("无");
        }else{
            tvRemark.setText(mRemark);
        }
    }

    private void initView(){
        ibtnLeft=(ImageButton)findViewById(R.id.ibtnLeft);
        tvToptitle=(TextView)findViewById(R.id.tvToptitle);
        tvToptitle.setText("新增汇款信息");
        tvShouKuanFangName=(TextView)findViewById(R.id.tvShouKuanFangName);
        tvAccountType=(TextView)findViewById(R.id.tvAccountType);
        tvAccountNumber=(TextView)findViewById(R.id.tvAccountNumber);
        tvHuiKuanMoney=(TextView)findViewById(R.id.tvHuiKuanMoney);
        tvHuiKuanTime=(TextView)findViewById(R.id.tvHuiKuanTime);
        tvHuiKuanName=(TextView)findViewById(R.id.tvHuiKuanName);
        tvRemark=(TextView)findViewById(R.id.tvRemark);
        btnBack=(Button)findViewById(R.id.btnBack);
        btnCompleteSubmit=(Button)findViewById(R.id.btnCompleteSubmit);
        token= UserPreferences.getPrefString(this,"token");
        userid=UserPreferences.getPrefString(this,"userid");
        belongcompanyid=UserPreferences.getPrefString(this,"organizationid");
        teamid=UserPreferences.getPrefString(this,"detachment");
        progressDialog=new Dialog(this,R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Non-cancelable, so the back key cannot hide the loading dialog while the POST is in
        // flight.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }


    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCompleteSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==ibtnLeft){
            finish();
        }else if(v==btnBack){
            finish();
        }else if(v==btnCompleteSubmit){
            CustomAlertView.showAlertView(SeeAddHuiKuanDetailActivity.this, "提示", "是否提交汇款金额", "确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    if (CommonUtils.isFastDoubleClick()) {
                        ToastUtil.show(SeeAddHuiKuanDetailActivity.this, "你点击的太快了，请稍后！");
                        return;
                    } else {
                        // The button is greyed and disabled once the submit is confirmed. The
                        // submitPayMoney callbacks restore login_round_btn and white text.
                        btnCompleteSubmit.setEnabled(false);
                        btnCompleteSubmit.setBackgroundResource(R.drawable.btn_round_disable);
                        btnCompleteSubmit.setTextColor(Color.parseColor("#bfbfbf"));
                        submitPayMoney();
                    }
                }
            }, new String[]{"取消"}, null);
        }
    }

    /*
     * @desc 提交汇款
     */
    private void submitPayMoney(){
        // Sends a form POST with seven parameters: the four session values plus account_id,
        // account_sum and remark. No network check runs first, so a failed connection ends up in
        // onError.
        progressDialog.show();
        Map<String,String> params=new HashMap<>();
        params.put("token",token);
        params.put("userid",userid);
        params.put("orgid",belongcompanyid);
        params.put("teamid",teamid);
        params.put("account_id",mAccountid);//银行账户
        params.put("account_sum",mHuiKuanMoney);//新增汇款金额
        params.put("remark",mRemark);//备注
        OkHttpUtils.post().url(ApiConstants.Urls.ADDREMITLOG).params(params).build().execute(this, new ResultCallback<SuccessResp>() {
            @Override
            public void onError(Call call, Exception e) {
                // On a transport failure the dialog is hidden and the button gets its enabled look
                // back, so the user can submit again.
                progressDialog.dismiss();
                btnCompleteSubmit.setEnabled(true);
                btnCompleteSubmit.setBackgroundResource(R.drawable.login_round_btn);
                btnCompleteSubmit.setTextColor(Color.WHITE);
                ToastUtil.show(SeeAddHuiKuanDetailActivity.this, "提交失败！");
            }

            @Override
            public void onResponse(SuccessResp response) {
                // The button is restored before any err_code branch, so the user can retry after a
                // server error code as well.
                btnCompleteSubmit.setEnabled(true);
                btnCompleteSubmit.setBackgroundResource(R.drawable.login_round_btn);
                btnCompleteSubmit.setTextColor(Color.WHITE);
                progressDialog.dismiss();
                if(response!=null){
                    int err_code=response.getError().getErr_code();
                    Log.i("结果",""+ response.getError().getErr_code());
                    // Both 0 and 1 count as success: a toast is shown, then LeInBillActivity opens
                    // and this screen finishes.
                    if(err_code==0||err_code==1){
                        ToastUtil.show(SeeAddHuiKuanDetailActivity.this,"提交成功！");
                        readyGo(LeInBillActivity.class);
                        finish();
                    }else if(err_code==-1){
                        ToastUtil.show(SeeAddHuiKuanDetailActivity.this, "登陆超时，请重新登陆！");
                        readyGo(LoginActivity.class);
                        exitApp();
                        finish();
                    }else{
                        ToastUtil.show(getApplicationContext(),response.getError().getErr_msg());
                    }
                }
            }
        });
    }
}
