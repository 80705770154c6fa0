/*
 * Collects one expense record (date, project name, amount, invoice yes/no and an optional remark)
 * and posts it to the server. The date comes from a year-month-day TimePopupWindow, and the yes/no
 * value comes from a drop-down PopupWindow anchored under llChoice. Each choice writes its text
 * into a TextView that submitCostRecord later reads back. onClick routes every control, and
 * submits only when the fast-double-click guard allows it. submitCostRecord disables the submit
 * button first, and every validation failure and both network callbacks turn it back on. The
 * response code then decides between showing a success alert, sending the user back to login, or
 * showing the server's message.
 */
package cn.velvedex.main.Kuguan;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvedex.adapter.DropdownStringAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.pickerview.TimePopupWindow;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddCostRecordActivity extends BaseAppActivity {

    /**
     * 头部部分
     */

    private ImageButton ibtnLeft;//返回箭头
    private TextView tvToptitle;//标题

    /**
     * 表单部分
     */
    private LinearLayout llChoice;//用来测量popwindow的宽度
    private TextView tvCostDate;//费用时间
    private EditText etCostRemark;//费用摘要
    private EditText etCostProjectName;//支出项目名称
    private EditText etCostMoney;//支出金额

    /**
     * Holds "是" or "否" once the user picks from the drop-down; while it is empty, submission is
     * refused.
     */
    private TextView tvYesOrNo;


    private ImageView ivDownChoiceDate;//下拉选择费用日期
    private ImageView ivDownChoiceInvoice;//是否开发票


    private Button btnBack;//底部取消按钮
    private Button btnSubmit;//底部提交按钮

    /**
     * Date picker whose selection is formatted into tvCostDate by the listener set in initEvent.
     */
    TimePopupWindow pwTime;

    /**
     * Credentials read from UserPreferences in initView and sent with every submission.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";

    private Dialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_addcost);
        initView();
        initEvent();
    }

    private void initView() {

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("新增费用记录");

        token = UserPreferences.getPrefString(AddCostRecordActivity.this, "token");
        userid = UserPreferences.getPrefString(AddCostRecordActivity.this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");


        llChoice = (LinearLayout) findViewById(R.id.llChoice);
        tvCostDate = (TextView) findViewById(R.id.tvCostDate);
        etCostRemark = (EditText) findViewById(R.id.etCostRemark);
        ivDownChoiceDate = (ImageView) findViewById(R.id.ivDownChoiceDate);
        etCostProjectName = (EditText) findViewById(R.id.etCostProjectName);
        etCostMoney = (EditText) findViewById(R.id.etCostMoney);
        tvYesOrNo = (TextView) findViewById(R.id.tvYesOrNo);
        ivDownChoiceInvoice = (ImageView) findViewById(R.id.ivDownChoiceInvoice);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // The picker starts at today, but tvCostDate is only filled when the user confirms a date.
        pwTime.setTime(new Date());

        progressDialog = new Dialog(AddCostRecordActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);

    }

    @Override
    protected void initEvent() {

        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivDownChoiceDate.setOnClickListener(this);
        ivDownChoiceInvoice.setOnClickListener(this);
        // Uses StringUtil.getDate, the same formatter the list screen uses, so the posted
        // expense_date has the same format.
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tvCostDate.setText(StringUtil.getDate(date));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        } else if (v == ivDownChoiceInvoice) {
            showYesOrNoPopWindow();
        } else if (v == ivDownChoiceDate) {
            // Opens the picker from the bottom of the window, preset to the current date each
            // time.
            pwTime.showAtLocation(tvCostDate, Gravity.BOTTOM, 0, 0, new Date());
        } else if (v == btnSubmit) {
            //提交
            if (CommonUtils.isFastDoubleClick()) {
                ToastUtil.show(this, "你提交的太快了，请稍后!");

            } else {
                submitCostRecord();
            }

        }
    }

    private void submitCostRecord() {
        //禁用按钮
        btnSubmit.setEnabled(false);
        //设置提交按钮的文字颜色和背景
        btnSubmit.setBackgroundResource(R.drawable.btn_round_disable);
        btnSubmit.setTextColor(Color.parseColor("#bfbfbf"));
        String date = tvCostDate.getText().toString();
        // Fields are checked in this order: date, project name, amount, invoice choice; the first
        // empty one shows its toast and stops. The remark is never required.
        if (StringUtil.isEmpty(date)) {
            ToastUtil.show(AddCostRecordActivity.this, "请选择支出时间");
            //启用按钮
            btnSubmit.setEnabled(true);
            //设置提交按钮的文字颜色和背景
            btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
            btnSubmit.setTextColor(Color.WHITE);
            return;

        }
        String projectname = etCostProjectName.getText().toString();
        if (StringUtil.isEmpty(projectname)) {
            ToastUtil.show(AddCostRecordActivity.this, "请输入支出项目名称");
            //启用按钮
            btnSubmit.setEnabled(true);
            //设置提交按钮的文字颜色和背景
            btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
            btnSubmit.setTextColor(Color.WHITE);
            return;
        }
        // The amount is posted exactly as typed; it is not parsed or range-checked here.
        String costmoney = etCostMoney.getText().toString();
        if (StringUtil.isEmpty(costmoney)) {
            ToastUtil.show(AddCostRecordActivity.this, "请输入支出金额");
            //启用按钮
            btnSubmit.setEnabled(true);
            //设置提交按钮的文字颜色和背景
            btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
            btnSubmit.setTextColor(Color.WHITE);
            return;
        }

        String choicename = tvYesOrNo.getText().toString();
        if (StringUtil.isEmpty(choicename)) {
            ToastUtil.show(AddCostRecordActivity.this, "请选择是否开发票");
            //启用按钮
            btnSubmit.setEnabled(true);
            //设置提交按钮的文字颜色和背景
            btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
            btnSubmit.setTextColor(Color.WHITE);
            return;
        }
        // Maps the choice to the server flag: "是" gives 1, and anything else (in practice "否")
        // stays 0, so for example "否" is posted as invoice=0.
        int choicetype = 0;
        //是
        if (choicename.equals("是")) {
            choicetype = 1;

        }


        // Shows the dialog only if it is not already visible, so a second submission does not
        // stack dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("userid", userid);
        map.put("orgid", belongcompanyid);
        map.put("teamid", teamid);
        map.put("expenseid","0");
        map.put("expense_date", date);
        map.put("expense_project", projectname);
        map.put("expense_sum", costmoney);
        // The flag is sent as the string "1" or "0".
        map.put("invoice", choicetype+"");
        // The remark is sent even when it is empty.
        map.put("remark", etCostRemark.getText().toString());
        OkHttpUtils
                .post()
                .url(ApiConstants.Urls.ADDEXPENSE)
                .params(map)
                .build()
                .execute(new ResultCallback<SuccessResp>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a transport failure the dialog is dismissed, the button is re-enabled
                        // and a generic failure toast is shown; the form keeps its input so it can
                        // be retried.
                        progressDialog.dismiss();
                        //启用按钮
                        btnSubmit.setEnabled(true);
                        //设置提交按钮的文字颜色和背景
                        btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
                        btnSubmit.setTextColor(Color.WHITE);
                        ToastUtil.show(AddCostRecordActivity.this, "提交失败");
                    }

                    @Override
                    public void onResponse(SuccessResp response) {

                        //启用按钮
                        btnSubmit.setEnabled(true);
                        //设置提交按钮的文字颜色和背景
                        btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
                        btnSubmit.setTextColor(Color.WHITE);
                        progressDialog.dismiss();
                        if (response != null) {
                            int code = response.getError().getErr_code();
                            Log.i("结果", response.getError().getErr_code() + "");
                            // Codes 0 and 1 both mean success; the activity closes only when the
                            // user confirms the alert, not right away.
                            if (code == 1 || code == 0) {
                                //成功
                                CustomAlertView.showAlertView(AddCostRecordActivity.this, "提示", "提交成功！", "确定",
                                        new CustomAlertView.OnAlertViewClickListener() {
                                            @Override
                                            public void OnAlertViewClick() {
                                                finish();
                                            }
                                        }, null, null);

                            } else if (code == -1) {
                                // Code -1 means the login has expired: it opens the login screen,
                                // calls exitApp and closes this form.
                                ToastUtil.show(AddCostRecordActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();

                            } else {
                                // Other codes show the server message only if it is non-empty;
                                // otherwise nothing is shown.
                                String message = response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(AddCostRecordActivity.this, message);
                                }

                            }


                        }


                    }
                });


    }


    /**
     * Builds a fresh two-item list popup each time it is called, and the item tap writes the
     * chosen text into tvYesOrNo.
     */
    private void showYesOrNoPopWindow() {

        final List<String> choice = new ArrayList<>();
        choice.add("是");
        choice.add("否");

        View popview = LayoutInflater.from(this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
        DropdownStringAdapter adapter = new DropdownStringAdapter(this, choice);
        lvPop.setAdapter(adapter);


        // Read on click, after layout, so llChoice already has its measured width, which the popup
        // then matches.
        int layoutwidth = llChoice.getWidth();
        Log.e("测量的宽度", layoutwidth + "");
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // 设置好参数之后再show
        popWindow.showAsDropDown(llChoice);

        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes the local list: 0 gives "是" and 1 gives "否".
                String choicename = choice.get(position);
                if (choicename != null) {
                    tvYesOrNo.setText(choicename);

                }
                popWindow.dismiss();
            }
        });
    }


}
