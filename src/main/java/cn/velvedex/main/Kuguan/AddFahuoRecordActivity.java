/*
 * Builds a screen for entering one shipment record. A list view's header holds the date, the
 * recipient picker and two mutually exclusive target boxes. Its rows are product lines held by
 * AddFaHuoRecordAdapter, and its footer holds the add-row, back and submit buttons. When the last
 * saved record belongs to the current user, onCreate asks the server for current stock and refills
 * the rows from JSON kept in preferences; otherwise it starts with one blank row. Picking a
 * recipient fetches a sales list or a team list into a drop-down and stores the chosen id in
 * mSaleId or mTeamid. Submitting saves the rows and target choice to preferences, then sends a GET
 * request to one of two endpoints, chosen by the warehouse role and the checked box.
 */
package cn.velvedex.main.Kuguan;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.AddFaHuoRecordAdapter;
import cn.velvedex.adapter.DropdownFenDuiManagerAdapter;
import cn.velvedex.adapter.DropdownSalesAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.SaleProduct;
import cn.velvedex.bean.SalesGood;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.bean.TeamPerson;
import cn.velvedex.bean.TeamSales;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 新增发货记录
 */
public class AddFahuoRecordActivity extends BaseAppActivity {
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    /**
     * Session values read from preferences in initView; every request URL built below carries
     * token, userid and orgid taken from these fields.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    private ListView lvAddStockDeliver;
    private View footerView;
    private View headerView;
    private AddFaHuoRecordAdapter adapter;
    private TextView tvDeliverdate;
    private Button btnBack;
    private Button btnSubmit;
    private ImageView ivDownChoiceSales;
    private TextView tvSalesName;
    private LinearLayout llSales;
    private Dialog progressDialog;
    /**
     * Recipients shown by the sales drop-down; replaced on each successful getSales response and
     * indexed by list position when an item is clicked.
     */
    private List<TeamSales.ListEntity> mSales;
    List<SalesGood.ListBean> mCurrentgoods;
    private ImageButton ibtnAddSales;
    private RelativeLayout rlvAddProduct;
    /**
     * Id of the recipient picked from the sales drop-down, sent as salesid; stays empty until a
     * pick is made.
     */
    private String mSaleId = "";
    private CheckBox chkMyTeam;
    private CheckBox chkChuChaiDui;
    private LinearLayout llFaHuoType;
    private List<TeamPerson.ListEntity> mTeamSales;
    /**
     * Id of the team picked from the team drop-down; submitGoodToTeamDeliver refuses to send while
     * this is empty.
     */
    private String mTeamid = "";
    /**
     * Rows handed to the adapter at start. It is reassigned to the list parsed from saved history,
     * and the add-row button scans it for blank product names.
     */
    private List<SaleProduct> mSaleProducts = new ArrayList<>();
    /**
     * Role flags read from preferences as strings. The pair isstock "1" and iszongbudui "0"
     * selects the header target boxes, the submit endpoint and the stock column used when
     * refilling history.
     */
    String isstock = "";
    String iszongbudui = "";//是否是总部队
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_deliver);
        initView();
        initEvent();

        //上次新增发货记录的是当前用户时 获取库存并填充上次的记录 否则新增一条空记录
        String lastfahuorecorduserid = UserPreferences.getPrefString(this, "lastaddfahuorecordid");
        // userid is filled by initView, so initView must run before this comparison. A match means
        // the saved history was written by this user, so stock is fetched and the old rows are
        // refilled from it.
        if (userid.equals(lastfahuorecorduserid)) {
            requestCurrentGoodStock();
        } else {
            // Without history for this user, the list starts with one empty row ready for the
            // first product.
            mSaleProducts.add(new SaleProduct());
            adapter.changeDatas(mSaleProducts);
        }
    }

    private void initView() {
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("新增发货记录");
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);

        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");
        lvAddStockDeliver = (ListView) findViewById(R.id.lvAddStockDeliver);

        // Header and footer are inflated without a parent and added to the list, so they scroll
        // with the rows. They are added before setAdapter below, which older Android versions
        // require for header and footer views.
        footerView = LayoutInflater.from(this).inflate(R.layout.add_good_award_footer,null);
        headerView = LayoutInflater.from(this).inflate(R.layout.add_stock_deliver_header,null);
        chkMyTeam = (CheckBox) headerView.findViewById(R.id.chkMyTeam);
        chkChuChaiDui = (CheckBox) headerView.findViewById(R.id.chkChuChaiDui);
        llFaHuoType = (LinearLayout) headerView.findViewById(R.id.llFaHuoType);

        rlvAddProduct = (RelativeLayout) footerView.findViewById(R.id.rlvAddProduct);
        rlvAddProduct.setVisibility(View.VISIBLE);
        lvAddStockDeliver.addFooterView(footerView);
        lvAddStockDeliver.addHeaderView(headerView);
        ivDownChoiceSales = (ImageView) headerView.findViewById(R.id.ivDownChoiceSales);

        tvDeliverdate = (TextView) headerView.findViewById(R.id.tvDeliverdate);
        // The delivery date label defaults to today's date as formatted by StringUtil.
        String today = StringUtil.getDate(new Date());
        tvDeliverdate.setText(today);
        btnBack = (Button) footerView.findViewById(R.id.btnBack);
        btnSubmit = (Button) footerView.findViewById(R.id.btnSubmit);
        ibtnAddSales = (ImageButton) footerView.findViewById(R.id.ibtnAddSales);
        tvSalesName = (TextView) headerView.findViewById(R.id.tvSalesName);
        llSales = (LinearLayout) headerView.findViewById(R.id.llSales);

        // The progress dialog cannot be cancelled by the user, so every request path dismisses it
        // itself on both error and response.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView view = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);

        adapter = new AddFaHuoRecordAdapter(this);
        lvAddStockDeliver.setAdapter(adapter);

        isstock = UserPreferences.getPrefString(this,"warehouseman");
        iszongbudui = UserPreferences.getPrefString(this,"detachmenttype");
        // Only a warehouse keeper outside the headquarters team sees the target boxes; everyone
        // else has them hidden and always submits to a salesperson.
        if(isstock.equals("1") && iszongbudui.equals("0")){//库管且不是总部队
            adapter.setIsChuchaiduiKuGuan(false);
            llFaHuoType.setVisibility(View.VISIBLE);
        }else{
            adapter.setIsChuchaiduiKuGuan(true);
            llFaHuoType.setVisibility(View.GONE);
        }
        // Preference key "0" holds the target of the last submit: submitGoodDeliver writes "0" and
        // submitGoodToTeamDeliver writes "1". Any value other than "0" checks the team box. These
        // setChecked calls run before initEvent adds the listeners, so they do not reset the
        // recipient label.
        String prefString = UserPreferences.getPrefString(this, "0");
        if (prefString.equals("0")) {
            chkMyTeam.setChecked(true);
            chkChuChaiDui.setChecked(false);
        }else{
            chkMyTeam.setChecked(false);
            chkChuChaiDui.setChecked(true);
        }
    }

    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivDownChoiceSales.setOnClickListener(this);
        ibtnAddSales.setOnClickListener(this);

        // Checking one box unchecks the other, so at most one stays checked. Unchecking never
        // checks the other box, so both can be clear. Every change resets the label to the
        // placeholder, but mSaleId and mTeamid keep their values; the submit paths compare the
        // label to catch a missing pick.
        chkMyTeam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkChuChaiDui.setChecked(false);
                }
                tvSalesName.setText("请选择领货人");
            }
        });

        chkChuChaiDui.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkMyTeam.setChecked(false);
                }
                tvSalesName.setText("请选择领货人");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        } else if (v == btnSubmit) {
            //判断是否选择了商品
            List<SaleProduct> saleproducts = adapter.list;
            if (saleproducts != null && saleproducts.size() > 0) {
                SaleProduct sp = saleproducts.get(0);
                String productname = sp.getProductname();
                if (StringUtil.isEmpty(productname)) {
                    ToastUtil.show(AddFahuoRecordActivity.this,"请至少选择一个商品发货!");
                    return;
                }
            }

            CustomAlertView.showAlertView(AddFahuoRecordActivity.this, "提示",
                    "是否确定新增发货记录?",
                    "确定", new CustomAlertView.OnAlertViewClickListener() {
                        @Override
                        public void OnAlertViewClick() {
                            // Routing matches the header visibility rule in initView: the team
                            // endpoint is used only by a warehouse keeper outside headquarters
                            // with the team box checked.
                            if(isstock.equals("1") && iszongbudui.equals("0")){
                                if (chkChuChaiDui.isChecked()) {
                                    submitGoodToTeamDeliver();
                                }else{
                                    submitGoodDeliver();
                                }
                            }else{
                                submitGoodDeliver();
                            }
                        }
                    }, new String[]{"取消"}, null);
        } else if (v == ivDownChoiceSales) {
            // In the warehouse branch with neither box checked, nothing is fetched and no progress
            // dialog is shown.
            if(isstock.equals("1") && iszongbudui.equals("0")){
                if (chkChuChaiDui.isChecked()) {
                    tvSalesName.setText("请选择领货人");
                    progressDialog.show();
                    getTeamSales();
                }else if (chkMyTeam.isChecked()) {
                    tvSalesName.setText("请选择领货人");
                    progressDialog.show();
                    getSales();
                }
            }else{
                tvSalesName.setText("请选择领货人");
                progressDialog.show();
                getSales();
            }
        } else if (v == ibtnAddSales) {
            // A new blank row is added only when every row in mSaleProducts already has a product
            // name, so at most one unnamed row can exist at a time.
            boolean haveisEmpty = false;
            for (SaleProduct s : mSaleProducts) {
                String name = s.getProductname();
                if (StringUtil.isEmpty(name)) {
                    haveisEmpty = true;
                    break;
                }
            }

            if (!haveisEmpty) {
                List<SaleProduct> products = new ArrayList<>();
                products.add(new SaleProduct());
                adapter.addDatas(products);
            }else{
                ToastUtil.show(AddFahuoRecordActivity.this,"你还有未选择产品名称的记录，请先选择产品再增加！");
            }
        }
    }

    /**
     * 获取销售员列表
     */
    public void getSales() {
        StringBuilder sb = new StringBuilder();
        // Asks for page 1 with up to 200 entries; token, userid, orgid and teamid are appended
        // without URL encoding.
        sb.append(ApiConstants.Urls.GETSALES).append("?token=").append(token).append("&userid=").append(userid).append("&orgid=")
                .append(belongcompanyid).append("&teamid=").append(teamid).append("&page_no=1&page_size=200");
        Log.i("获取销售员", ApiConstants.Urls.GETSALES);
        OkHttpUtils
                .get()
                .url(sb.toString())
                .build()
                .execute(new ResultCallback<TeamSales>() {
                    @Override
                    public void onError(Call call, Exception e) {//call:请求的任务 e:异常信息
                        progressDialog.dismiss();
                        ToastUtil.show(AddFahuoRecordActivity.this,"获取销售员信息失败");
                    }

                    @Override
                    public void onResponse(TeamSales response) {
                        Log.i("结果", "" + response.getError().getErr_code());
                        progressDialog.dismiss();
                        int code = response.getError().getErr_code();
                        // Codes 0 and 1 both count as success here. Code -1 means the session has
                        // expired: the login screen is opened, exitApp runs and this screen
                        // finishes.
                        if (code == 0 || code == 1) {
                            mSales = response.getList();
                            // Keeps only entries whose getFieldString8 equals "1" by collecting
                            // the rest and removing them. For example, values "1", "0" and "1"
                            // leave two entries in mSales.
                            List<TeamSales.ListEntity> sales = new ArrayList<>();
                            for (TeamSales.ListEntity s : mSales) {
                                if (!s.getFieldString8().equals("1")) {
                                    sales.add(s);
                                }
                            }
                            mSales.removeAll(sales);
                            showsalesPopWindow();
                        } else if (code == -1) {
                            ToastUtil.show(AddFahuoRecordActivity.this,"登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            finish();
                        }else{
                            String message = response.getError().getErr_msg();
                            if (!StringUtil.isEmpty(message)) {
                                ToastUtil.show(AddFahuoRecordActivity.this,message);
                            }
                        }
                    }
                });
    }

    private void showsalesPopWindow(){
        // The dialog is already dismissed by the response callback; a second dismiss has no effect
        // on a closed dialog.
        progressDialog.dismiss();
        View popview = LayoutInflater.from(AddFahuoRecordActivity.this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
        DropdownSalesAdapter padapter = new DropdownSalesAdapter(AddFahuoRecordActivity.this, mSales);
        lvPop.setAdapter(padapter);
        // The popup takes the measured width of the header row so the drop-down lines up under it.
        // The layout has been drawn by the time the user taps, so the width is non-zero.
        int layoutwidth = llSales.getWidth();
        Log.e("测量的宽度",""+layoutwidth);
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup, and the back key, close
        // it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popWindow.showAsDropDown(llSales);
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions map directly to mSales because lvPop has no header rows.
                // getFieldString1 becomes the id sent on submit, and getFieldString2 is shown as
                // the name.
                TeamSales.ListEntity sales = mSales.get(position);
                if (sales != null) {
                    String name = sales.getFieldString2();
                    mSaleId = sales.getFieldString1();
                    if (name != null) {
                        tvSalesName.setText(name);
                    }
                }
                popWindow.dismiss();
            }
        });
    }

    public void getTeamSales() {
        // teamtype is "0" for the own-team box and "1" for the other box. onClick calls this only
        // while chkChuChaiDui is checked, and the listeners then keep chkMyTeam clear, so "1" is
        // sent there.
        String teamtype = "0";
        if (chkMyTeam.isChecked()) {
            teamtype = "0";
        } else if (chkChuChaiDui.isChecked()) {
            teamtype = "1";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETTEAMSALES).append("?token=").append(token).append("&userid=").append(userid).append("&orgid=")
                .append(belongcompanyid).append("&teamtype=").append(teamtype).append("&page_no=1&page_size=50");
        Log.i("获取管理信息", ApiConstants.Urls.GETTEAMSALES);
        OkHttpUtils
                .get()
                .url(sb.toString())
                .build()
                .execute(new ResultCallback<TeamPerson>() {
                    @Override
                    public void onError(Call call, Exception e) {//call:请求的任务 e:异常信息
                        progressDialog.dismiss();
                        ToastUtil.show(AddFahuoRecordActivity.this,"获取销售员信息失败");
                    }

                    @Override
                    public void onResponse(TeamPerson response) {
                        progressDialog.dismiss();
                        // A null response only closes the dialog, with no message shown.
                        if (response != null) {
                            int code = response.getError().getErr_code();
                            Log.i("结果", "" + code);
                            if (code == 0 || code == 1) {
                                mTeamSales = response.getList();
                                showTeamSalesPopWindow();
                            }else if(code == -1){
                                ToastUtil.show(AddFahuoRecordActivity.this,"登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();
                            }else{
                                String message = response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(AddFahuoRecordActivity.this,message);
                                }
                            }
                        }
                    }
                });
    }

    private void showTeamSalesPopWindow() {
        progressDialog.dismiss();
        View popview = LayoutInflater.from(AddFahuoRecordActivity.this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
        DropdownFenDuiManagerAdapter padapter = new DropdownFenDuiManagerAdapter(AddFahuoRecordActivity.this, mTeamSales);
        lvPop.setAdapter(padapter);
        int layoutwidth = llSales.getWidth();
        Log.e("测量的宽度", "" + layoutwidth);
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popWindow.showAsDropDown(llSales);
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Same mapping as the sales popup, but the id goes to mTeamid for the team
                // endpoint.
                TeamPerson.ListEntity sales = mTeamSales.get(position);
                if (sales != null) {
                    String name = sales.getFieldString2();
                    mTeamid = sales.getFieldString1();
                    if (name != null) {
                        tvSalesName.setText(name);
                    }
                }
                popWindow.dismiss();
            }
        });
    }

    public void submitGoodDeliver() {
        // Reads the adapter's live rows, so edits made in the list are what gets sent.
        List<SaleProduct> saleproducts = adapter.list;
        StringBuilder sbproducts = new StringBuilder();
        StringBuilder localproducts = new StringBuilder();
        for (SaleProduct sp : saleproducts) {
            String productid = sp.getProductid();
            if (!StringUtil.isEmpty(productid)) {
                // Each row with a product id adds a repeated stockinfos parameter of the form
                // "0,id,name,number". For example, id 12, name A and number 3 give
                // "&stockinfos=0,12,A,3". Names are URL encoded; numbers are appended as they
                // are.
                sbproducts.append("&stockinfos=").append("0").append(",").append(sp.getProductid())
                        .append(",").append(encodeParam(sp.getProductname())).append(",").append(sp.getNumber());

                localproducts.append(sp.getProductid()).append(",").append(sp.getProductname())
                        .append(",").append(sp.getNumber()).append("|");
            }
        }

        //保存本次新增发货记录 下次打开 默认填充
        Gson gson = new Gson();
        // The whole row list is saved as history before the recipient check, including rows
        // without a product id. History and target choice are therefore kept even when the check
        // below stops the submit.
        String str = gson.toJson(saleproducts);
        UserPreferences.setPrefString(this,"fahuohistory",str);
        UserPreferences.setPrefString(this,"0","0");
        UserPreferences.setPrefString(this,"lastaddfahuorecordid",userid);

        String salename = tvSalesName.getText().toString();
        // The placeholder or an empty label means no recipient was picked, and no request is sent.
        if (salename.equals("请选择领货人") || salename.equals("")) {
            ToastUtil.show(AddFahuoRecordActivity.this,"请选择销售员的姓名");
        } else {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            String deliverdate = tvDeliverdate.getText().toString();
            StringBuilder sb = new StringBuilder();
            // Unlike the other values, the recipient name is URL encoded with encodeParam; the
            // product parameters built above are appended after it.
            sb.append(ApiConstants.Urls.ADDSTOCKDELIVERTOSALES).append("?token=").append(token).append("&userid=").append(userid).append("&orgid=")
                    .append(belongcompanyid).append("&salesid=")
                    .append(mSaleId).append("&salename=").append(encodeParam(salename));
            sb.append(sbproducts.toString());
            Log.i("奖励", ApiConstants.Urls.ADDSTOCKDELIVERTOSALES);
            OkHttpUtils
                    .get()
                    .url(sb.toString())
                    .build()
                    .execute(new ResultCallback<SuccessResp>() {
                        @Override
                        public void onError(Call call, Exception e) {//call:请求的任务 e:异常信息
                            progressDialog.dismiss();
                            ToastUtil.show(AddFahuoRecordActivity.this,"提交失败！");
                        }

                        @Override
                        public void onResponse(SuccessResp response) {
                            progressDialog.dismiss();
                            if (response != null) {
                                int code = response.getError().getErr_code();
                                // Only code 1 counts as success on this endpoint. Codes other than
                                // 1 and -1 show the server message in an alert, and the screen
                                // stays open so the user can retry.
                                if (code == 1) {
                                    ToastUtil.show(AddFahuoRecordActivity.this,"提交成功！");
                                    finish();
                                } else if (code == -1) {
                                    ToastUtil.show(AddFahuoRecordActivity.this,"登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        CustomAlertView.showAlertView(AddFahuoRecordActivity.this, "提示", message,
                                                "确定", null, null, null);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void submitGoodToTeamDeliver(){
        // Builds the same stockinfos parameters as submitGoodDeliver but keeps no local summary
        // string.
        List<SaleProduct> saleproducts = adapter.list;
        StringBuilder sbproducts = new StringBuilder();
        for(SaleProduct sp : saleproducts){
            String productid = sp.getProductid();
            if (!StringUtil.isEmpty(productid)){
                sbproducts.append("&stockinfos=").append("0").append(",").append(sp.getProductid()).append(",").append(encodeParam(sp.getProductname())).append(",").
                        append(sp.getNumber());
            }
        }

        //保存本次新增发货记录 下次打开 默认填充
        Gson gson = new Gson();
        String str = gson.toJson(saleproducts);
        UserPreferences.setPrefString(this,"fahuohistory",str);
        // Stores "1" under key "0" so the next visit opens with the team box checked.
        UserPreferences.setPrefString(this,"0","1");
        UserPreferences.setPrefString(this,"lastaddfahuorecordid",userid);

        // mTeamid is checked first because the label alone can show a name left over from the
        // sales drop-down.
        if (StringUtil.isEmpty(mTeamid)){
            ToastUtil.show(AddFahuoRecordActivity.this,"请选择销售员的姓名");
            return;
        }
        String teamname = tvSalesName.getText().toString();
        if(teamname.equals("请选择领货人")){
            ToastUtil.show(AddFahuoRecordActivity.this,"请选择销售员的姓名");
            return;
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        String deliverdate = tvDeliverdate.getText().toString();
        StringBuilder sb = new StringBuilder();
        // The team id and the encoded label text are sent as teamid and teamname in place of the
        // salesperson fields.
        sb.append(ApiConstants.Urls.ADDSTOCKDELIVERTOYEAM).append("?token=").append(token).append("&userid=").append(userid).append("&orgid=")
                .append(belongcompanyid).append("&teamid=")
                .append(mTeamid).append("&teamname=").append(encodeParam(teamname));
        sb.append(sbproducts.toString());
        Log.i("发货给出差队", ApiConstants.Urls.ADDSTOCKDELIVERTOYEAM);
        OkHttpUtils
                .get()
                .url(sb.toString())
                .build()
                .execute(new ResultCallback<SuccessResp>() {
                    @Override
                    public void onError(Call call, Exception e) {//call:请求的任务 e:异常信息
                        progressDialog.dismiss();
                        ToastUtil.show(AddFahuoRecordActivity.this,"新增发货记录失败");
                    }

                    @Override
                    public void onResponse(SuccessResp response) {
                        Log.i("结果", "" + response.getError().getErr_code());
                        progressDialog.dismiss();
                        int code = response.getError().getErr_code();
                        // This endpoint accepts both 0 and 1 as success, and the screen closes on
                        // either.
                        if (code == 0 || code == 1) {
                            ToastUtil.show(AddFahuoRecordActivity.this,"新增发货记录成功");
                            finish();
                        } else if (code == -1) {
                            ToastUtil.show(AddFahuoRecordActivity.this,"登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            finish();
                        } else {
                            String message = response.getError().getErr_msg();
                            if (!StringUtil.isEmpty(message)) {
                                CustomAlertView.showAlertView(AddFahuoRecordActivity.this, "提示", message,
                                        "确定", null, null, null);
                            }
                        }
                    }
                });
    }

    private static String encodeParam(String value) {
        // String.valueOf turns a null name into the text "null" before encoding, so this method
        // never returns null.
        String text = String.valueOf(value);
        try {
            // URLEncoder writes a space as "+", which is then turned into "%20". A literal plus
            // sign is already encoded as "%2B" and is untouched. For example, "A B+" becomes
            // "A%20B%2B".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this fallback to the raw text is not expected
            // to run.
            return text;
        }
    }

    /**
     * Fetches the stock list for this user and organisation. It feeds the adapter's product
     * choices and then refills the saved rows with fresh stock figures.
     */
    public void requestCurrentGoodStock() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETPRRODUCT).append("?token=").append(token).append("&userid=").append(userid).append("&orgid=").append(belongcompanyid);
        Log.i("分队的产品", ApiConstants.Urls.GETPRRODUCT);
        OkHttpUtils
                .get()
                .url(sb.toString())
                .build()
                .execute(new ResultCallback<SalesGood>() {
                    @Override
                    public void onError(Call call, Exception e) {//call:请求的任务 e:异常信息
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show(AddFahuoRecordActivity.this,"获取产品信息失败");
                    }

                    @Override
                    public void onResponse(SalesGood response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response != null) {
                            int code = response.getError().getErr_code();
                            // Only code 0 counts as success here. A code of 1 falls through to the
                            // message branch.
                            if (code == 0) {
                                mCurrentgoods = response.getList();
                                // With no stock at all, only a toast is shown and no rows are
                                // added, so the list stays without product rows.
                                if (mCurrentgoods.size() == 0) {
                                    ToastUtil.show(AddFahuoRecordActivity.this,"亲，没有库存，不能发货哦。");
                                }else {
                                    // Products whose getFieldString12 is "0" or empty are removed.
                                    // For example, values "0", "5" and "" leave only the middle
                                    // product.
                                    List<SalesGood.ListBean> removegoods = new ArrayList<>();
                                    for (int i = 0; i < mCurrentgoods.size(); i ++) {
                                        SalesGood.ListBean g = mCurrentgoods.get(i);
                                        if (g != null) {
                                            if (g.getFieldString12().equals("0") || g.getFieldString12().equals("")) {
                                                removegoods.add(g);
                                            }
                                        }
                                    }
                                    mCurrentgoods.removeAll(removegoods);
                                    //给产品列表赋值
                                    if (adapter != null) {
                                        // The filtered list becomes the adapter's product choices
                                        // before any rows are restored.
                                        adapter.setmGoods(mCurrentgoods);
                                    }
                                    //填充上次新增的发货记录
                                    String fahuohistory = UserPreferences.getPrefString(AddFahuoRecordActivity.this, "fahuohistory");
                                    if (fahuohistory != null && !StringUtil.isEmpty(fahuohistory)) {
                                        Gson gson = new Gson();
                                        // The saved JSON is parsed back into SaleProduct rows, and
                                        // mSaleProducts is replaced by the parsed list.
                                        List<SaleProduct> list = gson.fromJson(fahuohistory, new TypeToken<List<SaleProduct>>() {
                                        }.getType());
                                        mSaleProducts = list;
                                        for (int i = 0; i < mSaleProducts.size(); i++) {
                                            SaleProduct s = mSaleProducts.get(i);
                                            String pn = s.getProductname();
                                            // Each saved row is matched by product name against
                                            // getFieldString2 of the current stock. A row with no
                                            // match keeps its saved stock value. If a name appears
                                            // twice, the later match wins.
                                            for (int j = 0; j < mCurrentgoods.size(); j++) {
                                                SalesGood.ListBean es = mCurrentgoods.get(j);
                                                if (pn != null && pn.equals(es.getFieldString2())) {
                                                    // The warehouse keeper outside headquarters reads
                                                    // stock from getFieldString9; every other user reads
                                                    // it from getFieldString10.
                                                    if (isstock.equals("1") && iszongbudui.equals("0")) {
                                                        String nowstock = es.getFieldString9();
                                                        s.setStock(nowstock);
                                                    } else {
                                                        String nowstock = es.getFieldString10();
                                                        s.setStock(nowstock);
                                                    }
                                                }
                                            }
                                            // Quantities are not restored: every refilled row
                                            // starts at 1 whatever number was saved.
                                            s.setNumber(1);
                                        }
                                        adapter.changeDatas(mSaleProducts);
                                    } else {
                                        // With no saved history, the list starts with one blank
                                        // row, as in onCreate.
                                        mSaleProducts.add(new SaleProduct());
                                        adapter.changeDatas(mSaleProducts);
                                    }
                                }
                            } else if (code == -1) {
                                ToastUtil.show(AddFahuoRecordActivity.this,"登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();
                            }else{
                                String message = response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(AddFahuoRecordActivity.this,message);
                                }
                            }
                        }
                    }
                });
    }
}
