/*
 * Builds and submits a goods award: the header picks a salesperson and an award date, each list
 * row holds one SaleProduct, and the footer adds rows or submits. initView must run before
 * initEvent, because the listeners attach to views found in the inflated header and footer. The
 * team's salespeople are fetched once by getTeamSales and cached in mTeamSales, and later dropdown
 * taps reuse that cache. Submitting sends one GET request built from the session values, the
 * chosen salesperson and date, and one productlogs parameter per filled row. On success the screen
 * closes; an error code of -1 sends the user to login.
 */
package cn.velvedex.main.DuiZhang;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvedex.adapter.AddGoodAwardAdapter;
import cn.velvedex.adapter.DropdownSalesAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.SaleProduct;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.bean.TeamSales;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.pickerview.TimePopupWindow;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * *********************************************************************
 * 新建货品奖励;
 */
public class AddGoodAwardActivity extends BaseAppActivity {


    private ListView lvAddGoodAward;
    private View footerView;
    private View headerView;
    private Button btnBack;
    private Button btnSubmit;
    private ImageButton ibtnAddSales;
    private AddGoodAwardAdapter adapter;
    private LinearLayout llCrashAward;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private ImageView ivDownChoiceSales;
    private ImageView ivTimeDown;
    /**
     * Year-month-day picker; the listener set in initEvent writes the picked date into
     * tvCrashAwardTime, which submitGoodAward later reads as reward_date.
     */
    TimePopupWindow pwTime;
    /**
     * One loading dialog shared by both requests; every success and error callback of getTeamSales
     * and submitGoodAward dismisses it.
     */
    private Dialog progressDialog;

    /**
     * Session values read from preferences in initView; until then they are empty. They are
     * appended to request URLs as they are, without encoding.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    String teamname = "";

    private TextView tvAwardSalesName;
    private TextView tvCrashAwardTime;


    /**
     * Set only when a salesperson is picked from the dropdown. While it is empty, submitGoodAward
     * sends nothing and asks the user to choose a salesperson.
     */
    private String mSaleId = "";


    /**
     * Filled by the first successful getTeamSales; while null or empty, a dropdown tap fetches
     * again. Popup positions index straight into this list.
     */
    private List<TeamSales.ListEntity> mTeamSales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_good_award);
        initView();
        initEvent();
    }
    /**
     * Backing list handed to the adapter; initView seeds it with one blank row so the form opens
     * with an empty product line.
     */
    private  List<SaleProduct> mSaleProducts=new ArrayList<>();
    private void initView() {
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("奖励列表页");
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");
        teamname = UserPreferences.getPrefString(this, "teamname");
        lvAddGoodAward = (ListView) findViewById(R.id.lvAddGoodAward);

        // Header and footer are added before setAdapter below, which older Android releases
        // require for addHeaderView.
        footerView = LayoutInflater.from(this).inflate(R.layout.add_good_award_footer, null);
        headerView = LayoutInflater.from(this).inflate(R.layout.add_good_award_header, null);
        lvAddGoodAward.addFooterView(footerView);
        lvAddGoodAward.addHeaderView(headerView);
        btnBack = (Button) footerView.findViewById(R.id.btnBack);
        btnSubmit = (Button) footerView.findViewById(R.id.btnSubmit);
        ibtnAddSales = (ImageButton) footerView.findViewById(R.id.ibtnAddSales);

        tvAwardSalesName = (TextView) headerView.findViewById(R.id.tvAwardSalesName);
        ivDownChoiceSales = (ImageView) headerView.findViewById(R.id.ivDownChoiceSales);
        ivTimeDown = (ImageView) headerView.findViewById(R.id.ivTimeDown);
        tvCrashAwardTime = (TextView) headerView.findViewById(R.id.tvCrashAwardTime);
        llCrashAward = (LinearLayout) headerView.findViewById(R.id.llCrashAward);
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView id_tv_loadingmsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        // The picker starts at today's date.
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);// 弹出时间
        Date date = new Date();
        pwTime.setTime(date);
        adapter = new AddGoodAwardAdapter(this);
        lvAddGoodAward.setAdapter(adapter);
        mSaleProducts.add(new SaleProduct());
        adapter.changeDatas(mSaleProducts);
    }

    @Override
    protected void initEvent() {

        // Every clickable view routes to this activity's onClick, which tells them apart by
        // identity.
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivDownChoiceSales.setOnClickListener(this);
        ivTimeDown.setOnClickListener(this);
        ibtnAddSales.setOnClickListener(this);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tvCrashAwardTime.setText(StringUtil.getDate(date));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        }
        if (v == btnBack) {

            finish();
        }
        if (v == btnSubmit) {

            // The click guard runs only after the user confirms; a confirm that
            // CommonUtils.isFastDoubleClick reports as too quick only shows a toast and sends
            // nothing.
            CustomAlertView.showAlertView(this, "提示", "是否确定提交货品奖励", "确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    if (CommonUtils.isFastDoubleClick()) {
                        ToastUtil.show(AddGoodAwardActivity.this, "你提交的太快了，请稍后!");
                        return;
                    } else {
                        submitGoodAward();
                    }
                }
            }, new String[]{"取消"}, null);
        }

        if (v == ivDownChoiceSales) {
            // The first tap fetches the list and opens the dropdown from the response; later taps
            // open it straight from the cache.
            if (mTeamSales == null || mTeamSales.size() == 0) {
                progressDialog.show();
                getTeamSales();
            } else {
                showTeamSalesPopWindow();
            }
        }
        if (v == ivTimeDown) {//实例化 TimePopupWindow时，要传两个参数，第一个是 Context 必须的参数，第二个是 Type ，控制显示时间单位，年月日时分秒的显示，
            // 具体查看 TimePopupWindow.Type 类即可，
            pwTime.showAtLocation(tvCrashAwardTime, Gravity.BOTTOM, 0, 0, new Date());

        }
        if (v == ibtnAddSales) {  //点击添加相应的条数
            // Appends one blank row; rows already entered stay in the adapter.
            List<SaleProduct> saleProductList=new ArrayList<>();
            saleProductList.add(new SaleProduct());
            adapter.addDatas(saleProductList);

        }
    }

    /**
     * *********************************************************************
     * 提交货品奖励
     */
    public void submitGoodAward() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, "请检查网络！");
        } else {
            // Reads the rows straight from the adapter, so values typed into the rows are what
            // gets sent.
            List<SaleProduct> saleproducts = adapter.list;    //获取适配器里面的所有的items
            StringBuilder sbproducts = new StringBuilder();    //拼接货品
            // Rows without a product id are skipped silently. Example: rows (5, "A", 2) and (empty
            // id) give "&productlogs=5,A,2". Only the name is URL encoded; if no row has an id,
            // the request carries no productlogs at all.
            for (SaleProduct sp : saleproducts) {
                String productid = sp.getProductid();
                if (!StringUtil.isEmpty(productid)) {
                    sbproducts.append("&productlogs=").append(sp.getProductid()).append(",").append(encodeParam(sp.getProductname())).append(",")
                            .append(sp.getNumber());
                }
            }
            // Checks run in order: salesperson id, then the shown name, then the date. The first
            // one that fails shows a toast and nothing is sent.
            if (!StringUtil.isEmpty(mSaleId)) {
                String salename = tvAwardSalesName.getText().toString();   //控制表头输入框
                if (StringUtil.isEmpty(salename)) {
                    ToastUtil.show(this, "请选择销售员的姓名");
                } else {
                    String date = tvCrashAwardTime.getText().toString();
                    if (StringUtil.isEmpty(date)) {
                        ToastUtil.show(this, "请选择奖励时间");
                    } else {
                        // Shown only if not already showing, so a second submit does not stack a
                        // dialog.
                        if(progressDialog!=null&&!progressDialog.isShowing()){  progressDialog.show();  }

                        StringBuilder sb = new StringBuilder();
                        // Name values are URL encoded before they are appended. reward_type 1
                        // marks a goods award.
                        sb.append(ApiConstants.Urls.ADDAWARD
                        ).append("?token=").append(token).append("&userid=").append(userid)
                                .append("&orgid=").append(belongcompanyid)
                                .append("&saleid=").append(mSaleId)
                                .append("&salename=").append(encodeParam(salename))
                                .append("&teamid=").append(teamid)
                                .append("&teamname=").append(teamname)
                                .append("&rewardid=").append(0)
                                .append("&reward_type=").append(1)  //货品奖励为1
                                        .append("&reward_date=").append(date)
                        ;
                        sb.append(sbproducts.toString());
                        // 日志中隐藏 token
                        Log.i("货品奖励", sb.toString().replace("token=" + token, "token=***"));
                        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<SuccessResp>() {
                                                                    @Override
                                                                    public void onError(Call call, Exception e) {
                                                                        progressDialog.dismiss();
                                                                        ToastUtil.show(AddGoodAwardActivity.this, "提交失败！");

                                                                    }

                                                                    @Override
                                                                    public void onResponse(SuccessResp response) {
                                                                        progressDialog.dismiss();
                                                                        // A null response only dismisses the dialog and
                                                                        // leaves the form as it was.
                                                                        if (response != null) {
                                                                            Log.i("结果", response.getError().getErr_code() + "");
                                                                            int code = response.getError().getErr_code();
                                                                            // Code 1 is success and closes the form. Code -1
                                                                            // means the session expired: login opens, exitApp
                                                                            // runs, then this screen finishes. Any other code
                                                                            // keeps the form open and shows the server's message
                                                                            // in an alert, if it has one.
                                                                            if (code == 1) {
                                                                                ToastUtil.show(AddGoodAwardActivity.this, "提交成功！");
                                                                                finish();
                                                                            } else if (code == -1) {
                                                                                ToastUtil.show(AddGoodAwardActivity.this, "登陆超时，请重新登陆！");
                                                                                readyGo(LoginActivity.class);
                                                                                exitApp();
                                                                                finish();
                                                                            } else {
                                                                                String message = response.getError().getErr_msg();
                                                                                if (!StringUtil.isEmpty(message)) {
                                                                                    CustomAlertView.showAlertView(AddGoodAwardActivity.this, "提示", message, "确定",
                                                                                            null, null, null);
                                                                                }
                                                                            }
                                                                        }

                                                                    }


                                                                }

                        );


                    }
                }
            } else {
                ToastUtil.show(this, "请选择销售员的姓名");
            }

        }


    }


    /**
     * String.valueOf turns a null value into the text "null" before encoding. Encoding also keeps
     * a comma inside a name from splitting a productlogs field; for example "a,b c" becomes
     * "a%2Cb+c". UTF-8 is always supported, so the catch branch returns the raw text only in
     * theory.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /***********************************************************************
     * 获取团队的所有销售人员
     */
    public void getTeamSales() {
        // Requests only the first page of 20 salespeople; the dropdown never shows more than that
        // page.
        progressDialog.show();
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETSALES).append("?token=").append(token)
                .append("&userid=").append(userid).append("&orgid=").append(belongcompanyid)
                .append("&teamid=").append(teamid).append("&page_no=1&page_size=20");
        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<TeamSales>(){
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ToastUtil.show(AddGoodAwardActivity.this, "获取销售员信息失败");

            }
            @Override
            public void onResponse(TeamSales response) {
                progressDialog.dismiss();
                if (response == null) {
                    ToastUtil.show(getApplicationContext(), "暂无数据");
                } else {
                    int code = response.getError().getErr_code();
                    // Codes 0 and 1 both count as success; the list is cached and the dropdown
                    // opens right away.
                    if (code == 0 || code == 1) {
                        mTeamSales = response.getList();
                        showTeamSalesPopWindow();
                    } else if (code == -1) {
                        ToastUtil.show(AddGoodAwardActivity.this, "登陆超时，请重新登陆！");
                        readyGo(LoginActivity.class);
                        exitApp();
                        finish();
                    } else {
                        String message = response.getError().getErr_msg();
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtil.show(AddGoodAwardActivity.this, message);
                        }
                    }
                }
            }

        });

    }


    /**
     * 展示下拉列表，所有的团队人员
     */
    private void showTeamSalesPopWindow() {
        // Builds a new popup on every call. Its width copies llCrashAward as measured at call
        // time, and it is focusable, so a back press dismisses it.
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
        final DropdownSalesAdapter padapter = new DropdownSalesAdapter(this, mTeamSales);
        lvPop.setAdapter(padapter);
        int layoutwidth = llCrashAward.getWidth();
        Log.e("测量的宽度", "" + layoutwidth);
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景图片
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击popupwindow外屏幕其它地方消失
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popWindow.showAsDropDown(llCrashAward);
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The position maps directly into mTeamSales because the popup list has no header
                // row.
                TeamSales.ListEntity sales = mTeamSales.get(position);
                if (sales != null) {
                    String name = sales.getFieldString2();
                    // The id is taken even when the name is null; in that case the previously
                    // shown name stays on screen.
                    mSaleId = sales.getFieldString1();
                    if (name != null) {
                        tvAwardSalesName.setText(name);
                    }
                }
                popWindow.dismiss();

            }
        });


    }


}
