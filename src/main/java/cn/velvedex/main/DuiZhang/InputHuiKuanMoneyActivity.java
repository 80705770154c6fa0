/*
 * Asks for a transfer amount and a remark for the account chosen in HuiKuanAccountActivity.
 * Confirm passes the amount, the remark and the account on to SeeAddHuiKuanDetailActivity with
 * request code 12, then sets result 11 and finishes.
 */
package cn.velvedex.main.DuiZhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.AccountResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

/**
 * 功能描述：输入汇款金额对话框
 */
public class InputHuiKuanMoneyActivity extends BaseAppActivity {
    private TextView tvClose;
    private EditText etHuiKuanMoney;
    private EditText etMark;
    private TextView btnConfirm;
    private AccountResp.ListEntity mAccountModel;
    String belongcompanyid = "";
    String mAccountid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_paymoney);

        // The extra keys match those in the bundle that HuiKuanAccountActivity builds.
        mAccountModel = (AccountResp.ListEntity) getIntent().getSerializableExtra("account");
        mAccountid = getIntent().getStringExtra("account_id");
        initView();
        initEvent();

    }


    private void initView() {
        tvClose = (TextView) findViewById(R.id.tvClose);
        etHuiKuanMoney = (EditText) findViewById(R.id.etHuiKuanMoney);
        etMark = (EditText) findViewById(R.id.etMark);
        btnConfirm = (TextView) findViewById(R.id.btnConfirm);
    }

    @Override
    protected void initEvent() {
        tvClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == tvClose) {
            finish();
        } else if (v == btnConfirm) {
            String money = etHuiKuanMoney.getText().toString();
            // Only emptiness is checked; the amount is passed on as the raw text.
            if (StringUtil.isEmpty(money)) {
                ToastUtil.show(this, "请输入汇款金额");
                return;
            }
            //跳到下一个页面确认汇款明细
            String remark = etMark.getText().toString();

            Bundle bundle = new Bundle();
            bundle.putString("huikuanmoney", money);
            bundle.putString("remark", remark);
            bundle.putSerializable("account", mAccountModel);
            readyGoForResult(SeeAddHuiKuanDetailActivity.class, 12, bundle);
            // Result 11 makes HuiKuanAccountActivity finish as well, so going back from the detail
            // screen skips both.
            setResult(11);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
