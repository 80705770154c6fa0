/*
 * Displays a single cost record, read-only, from Intent extras field1, field2, field3, field4 and
 * field6. initView binds the views, setData copies each extra into its view with a default where
 * one applies, and the back button finishes the screen.
 */
package cn.velvedex.main.Kuguan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * @description 费用记录
 */
public class InfoCostRecordActivity extends BaseAppActivity {
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private TextView tvCostDate;
    private TextView etCostRemark;
    private TextView etCostProjectName;
    private TextView etCostMoney;
    private TextView tvYesOrNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_infocost);
        initView();
        initEvent();
        setData();
    }

    private void initView() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("费用记录");
        tvCostDate = (TextView) findViewById(R.id.tvCostDate);
        etCostRemark = (TextView) findViewById(R.id.etCostRemark);
        etCostProjectName = (TextView) findViewById(R.id.etCostProjectName);
        etCostMoney = (TextView) findViewById(R.id.etCostMoney);
        tvYesOrNo = (TextView) findViewById(R.id.tvYesOrNo);

    }

    private void setData() {
        String costdate = getIntent().getStringExtra("field1");
        // A missing or empty date leaves the view's layout text in place; the project name is
        // handled the same way.
        if (!StringUtil.isEmpty(costdate)) {
            tvCostDate.setText(costdate);
        }
        String costprojectname = getIntent().getStringExtra("field2");
        if (!StringUtil.isEmpty(costprojectname)) {
            etCostProjectName.setText(costprojectname);
        }
        String costmoney = getIntent().getStringExtra("field3");
        if (!StringUtil.isEmpty(costmoney)) {
            // A non-empty amount is shown with a yen sign in front, and a missing or empty amount
            // falls back to the zeromoneymsg string resource.
            etCostMoney.setText("￥"+costmoney);
        } else {
            etCostMoney.setText(R.string.zeromoneymsg);
        }
        String isrealy = getIntent().getStringExtra("field4");
        // Only the exact string "0" selects the first label. A null, empty or any other value
        // selects the second label.
        if ("0".equals(isrealy)) {
            tvYesOrNo.setText("否");
        } else {
            tvYesOrNo.setText("是");
        }
        // The remark is set without an emptiness check, so a missing field6 leaves the view empty.
        etCostRemark.setText(getIntent().getStringExtra("field6"));

    }

    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        }
    }
}
