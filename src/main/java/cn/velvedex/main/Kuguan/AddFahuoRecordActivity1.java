/*
 * Screen for entering a new stock shipment: a ListView holds one editable product row per item,
 * with a header for the date, the recipient picker and the two delivery-type checkboxes, and a
 * footer for adding rows, submitting and going back. Rows from the last personal submission are
 * reloaded from the "fahuohistory" preference with quantities reset to 1. The recipient comes from
 * one of two server lists: getSales fills mSaleId, and getTeamSales fills mTeamid. On confirm, the
 * state of chkChuChaiDui decides which submit method builds the GET request, and a reply with
 * err_code 1 closes the screen.
 */
package cn.velvedex.main.Kuguan;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.bean.TeamPerson;
import cn.velvedex.bean.TeamSales;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 新增发货记录
 */
public class AddFahuoRecordActivity1 extends BaseAppActivity {
    private ImageButton ibtnLeft;
    private TextView tvToptitle;

    private View headerView;
    private View footerView;

    private TextView tvDeliverdate;

    //提交按钮取消按钮
    private Button btnBack;
    private Button btnSubmit;
    private ImageButton ibtnAddSales;

    //token  userid orgid
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";
    /**
     * Holds the "warehouseman" preference; only the value "1" counts, together with iszongbudui,
     * when deciding whether the delivery-type row is shown.
     */
    String isstock;
    /**
     * Holds the "detachmenttype" preference; the delivery-type row is shown only when this is "0"
     * and isstock is "1".
     */
    String iszongbudui;

    private TextView tvSalesName;
    private LinearLayout llSales;

    private ListView lvAddStockDeliver;

    private AddFaHuoRecordAdapter adapter;

    private ImageView ivDownChoiceSales;

    private Dialog progressDialog;  //载入框

    private CheckBox chkMyTeam;
    private CheckBox chkChuChaiDui;

    //所有销售员与管理者
    private List<TeamSales.ListEntity> mSales;
    /**
     * Team list from the last getTeamSales reply; the team popup indexes it directly by clicked
     * position.
     */
    private List<TeamPerson.ListEntity> mTeamSales;

    //当前选择销售员id
    private String mSaleId = "";
    /**
     * Team id picked in the team popup; submitGoodToTeamDeliver refuses to send while it is empty.
     * Picking from the salesperson list or toggling a checkbox does not clear it.
     */
    private String mTeamid = "";
    private LinearLayout llFaHuoType;       //发货类型

    /**
     * Starts as a single-element or restored list in initView and is handed to the adapter; the
     * add-row check in onClick scans this list for rows without a product name.
     */
    private List<SaleProduct> mSaleProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_deliver);
        // Views must be looked up in initView first, because initEvent attaches listeners to those
        // fields and would hit null otherwise.
        initView();
        initEvent();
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
        footerView = LayoutInflater.from(this).inflate(R.layout.add_good_award_footer, null);

        headerView = LayoutInflater.from(this).inflate(R.layout.add_stock_deliver_header, null);

        chkMyTeam = (CheckBox) headerView.findViewById(R.id.chkMyTeam);
        chkChuChaiDui = (CheckBox) headerView.findViewById(R.id.chkChuChaiDui);

        llFaHuoType = (LinearLayout) headerView.findViewById(R.id.llFaHuoType);

        RelativeLayout rlvAddProduct = (RelativeLayout) footerView.findViewById(R.id.rlvAddProduct);
        rlvAddProduct.setVisibility(View.VISIBLE);

        // Header and footer are attached before setAdapter is called below; older ListView
        // versions require that order for header views.
        lvAddStockDeliver.addFooterView(footerView);

        lvAddStockDeliver.addHeaderView(headerView);

        ivDownChoiceSales = (ImageView) headerView.findViewById(R.id.ivDownChoiceSales);

        tvDeliverdate = (TextView) headerView.findViewById(R.id.tvDeliverdate);

        // The header date defaults to today, formatted by StringUtil.getDate.
        String today = StringUtil.getDate(new Date());
        tvDeliverdate.setText(today);

        btnBack = (Button) footerView.findViewById(R.id.btnBack);
        btnSubmit = (Button) footerView.findViewById(R.id.btnSubmit);
        ibtnAddSales = (ImageButton) footerView.findViewById(R.id.ibtnAddSales);

        tvSalesName = (TextView) headerView.findViewById(R.id.tvSalesName);
        llSales = (LinearLayout) headerView.findViewById(R.id.llSales);

        //对话框
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Cancelable, so the back key can close the loading dialog even while a request is still
        // running.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView view = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);

        adapter = new AddFaHuoRecordAdapter(this);

        lvAddStockDeliver.setAdapter(adapter);

        //获取填过的条目
        String fahuohistory = UserPreferences.getPrefString(this, "fahuohistory");
        // A saved history means the user has submitted to a salesperson before, so those rows are
        // shown again instead of a blank form.
        if (fahuohistory != null && !StringUtil.isEmpty(fahuohistory)) {
            Gson gson = new Gson();

            // The TypeToken keeps the generic element type, so Gson builds SaleProduct objects
            // rather than plain maps.
            List<SaleProduct> list = gson.fromJson(fahuohistory,
                    new TypeToken<List<SaleProduct>>() {
                    }.getType());
            mSaleProducts = list;
            for (int i = 0; i < mSaleProducts.size(); i++) {
                SaleProduct s = mSaleProducts.get(i);
                // Product id and name are kept but the quantity starts again at 1; for example, a
                // past submission of two products with quantities 5 and 3 reopens as two rows of 1
                // each.
                s.setNumber(1);
            }
            adapter.changeDatas(mSaleProducts);

        } else {
            // Without history the form opens with one empty row to fill in.
            mSaleProducts.add(new SaleProduct());
            adapter.changeDatas(mSaleProducts);
        }

        //判断是否是仓库
        isstock = UserPreferences.getPrefString(this, "warehouseman");
        iszongbudui = UserPreferences.getPrefString(this, "detachmenttype");

        // Only a warehouse keeper (warehouseman "1") whose detachment type is "0" sees the
        // delivery-type checkboxes. Otherwise the row is hidden, the user cannot toggle them, and
        // the recipient flow follows whatever state the checkboxes start in.
        if (isstock.equals("1") && iszongbudui.equals("0")) {
            adapter.setIsChuchaiduiKuGuan(false);
            llFaHuoType.setVisibility(View.VISIBLE);
        } else {
            adapter.setIsChuchaiduiKuGuan(true);
            llFaHuoType.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivDownChoiceSales.setOnClickListener(this);
        ibtnAddSales.setOnClickListener(this);

        //两个发货类型互斥
        chkMyTeam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking "my team" unticks the other type and resets the recipient label. The
                // salesperson submit reads that label, so a name picked from the other list cannot
                // be sent by mistake.
                if (isChecked) {
                    chkChuChaiDui.setChecked(false);
                    tvSalesName.setText("请选择领货人");

                }
            }
        });

        chkChuChaiDui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkMyTeam.setChecked(false);
                }
                // Unlike the "my team" listener, this resets the label on both check and uncheck.
                // Unticking chkMyTeam above fires that listener with false, which does nothing, so
                // the two listeners do not loop.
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
            // adapter.list is the row list as edited in the adapter, and it is what both submit
            // methods send.
            final List<SaleProduct> saleproducts = adapter.list;
            // Only the first row is checked here: if it has no product name, the user is told to
            // pick at least one product and nothing is submitted. Later blank rows pass and are
            // dropped at submit because they have no product id.
            if (saleproducts != null && saleproducts.size() > 0) {
                SaleProduct product = saleproducts.get(0);
                String productname = product.getProductname();
                if (StringUtil.isEmpty(productname)) {
                    ToastUtil.show(this, "请至少选择一个商品发货!");
                    return;
                }
            }


            // Nothing is sent until the user confirms. The endpoint is chosen at confirm time from
            // chkChuChaiDui: a team shipment when it is checked, a salesperson shipment otherwise.
            CustomAlertView.showAlertView(this, "提示", "是否确定新增发货记录?", "确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    if (chkChuChaiDui.isChecked()) {
                        //发货给出差队
                        submitGoodToTeamDeliver();

                    } else {
                        //发货给顾问
                        submitGoodDeliver();
                    }
                }
            }, new String[]{"取消"}, null);

        } else if (v == ivDownChoiceSales) {
            //选择发货对象
            if (chkChuChaiDui.isChecked()) {
                // Each branch resets the label and shows the loading dialog before fetching; the
                // fetch callbacks dismiss it. Only the travelling-team type loads the team list,
                // and both other cases load salespeople.
                tvSalesName.setText("请选择领货人");
                progressDialog.show();
                getTeamSales();
            } else if (chkMyTeam.isChecked()) {
                tvSalesName.setText("请选择领货人");
                progressDialog.show();
                getSales();
            } else {
                tvSalesName.setText("请选择领货人");
                progressDialog.show();
                getSales();
            }

        } else if (v == ibtnAddSales) {


            // A new row is refused while any row still lacks a product name, so blank rows cannot
            // pile up.
            for (SaleProduct s : mSaleProducts) {
                String name = s.getProductname();
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.show(this, "你还有未选择产品名称的记录，请先选择产品再增加！");
                    return;
                }
            }

            // The blank row is appended through the adapter so the list redraws with it.
            List<SaleProduct> products = new ArrayList<>();
            products.add(new SaleProduct());
            adapter.addDatas(products);

        }
    }


    /**
     * 接口 [获取销售员列表]
     */
    public void getSales() {

        // Only page 1 with up to 200 entries is requested, so salespeople beyond the first 200
        // never appear in the picker.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETSALES)
                .append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid)
                .append("&teamid=").append(teamid)
                .append("&page_no=").append("1")
                .append("&page_size=").append("200");

        // Logs only the base URL, not the query with the token.
        Log.i("获取销售员", ApiConstants.Urls.GETSALES);

        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<TeamSales>() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ToastUtil.show(AddFahuoRecordActivity1.this, "获取销售员信息失败");
            }

            @Override
            public void onResponse(TeamSales response) {
                Log.i("结果", response.getError().getErr_code() + "");

                progressDialog.dismiss();
                int code = response.getError().getErr_code();
                // Both 0 and 1 are accepted here. Any other code just dismisses the dialog and
                // shows nothing.
                if (code == 0 || code == 1) {
                    mSales = response.getList();

                    // Entries whose fieldString8 is not "1" are collected and then removed,
                    // leaving only those marked "1"; for example, entries marked "1", "0", "1"
                    // leave two in the picker.
                    List<TeamSales.ListEntity> sales = new ArrayList<>();
                    for (TeamSales.ListEntity s : mSales) {
                        if (!s.getFieldString8().equals("1")){
                            sales.add(s);
                        }
                    }
                    mSales.removeAll(sales);

                    // The popup reads mSales, so it must be opened only after the list has been
                    // filtered.
                    showsalesPopWindow();
                }
            }
        });
    }

    //显示选择销售员弹框
    private void showsalesPopWindow() {
        // Callers have already dismissed the dialog; the repeat makes sure the dropdown is never
        // drawn under it.
        progressDialog.dismiss();
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);

        //设置adapter
        DropdownSalesAdapter padapter = new DropdownSalesAdapter(this, mSales);
        lvPop.setAdapter(padapter);

        // The dropdown takes the current width of the recipient row so it lines up beneath it; the
        // row is already laid out by the time a click can trigger this.
        int layoutwidth = llSales.getWidth();
        Log.e("测量的宽度", layoutwidth + "");

        // The final true makes the popup focusable, so it takes touches and the back key.
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);

        // A background drawable is set because PopupWindow only closes on outside touches and back
        // when it has a background.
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
                // The popup list has no header, so the clicked position indexes mSales directly.
                TeamSales.ListEntity sales = mSales.get(position);

                if (sales != null) {
                    String name = sales.getFieldString2();

                    // fieldString1 becomes the id sent as salesid and fieldString2 is the name
                    // shown. A null name leaves the prompt in the label, so the submit check will
                    // still refuse.
                    mSaleId = sales.getFieldString1();

                    if (name != null) {
                        tvSalesName.setText(name);
                    }
                }

                popWindow.dismiss();
            }
        });
    }


    /**
     * 接口 [获取管理信息列表]
     */
    public void getTeamSales() {


        // onClick calls this only while chkChuChaiDui is checked, and the listeners keep chkMyTeam
        // unchecked then, so in practice teamtype goes out as "1".
        String teamtype = "0";
        if (chkMyTeam.isChecked()) {
            teamtype = "0";
        } else if (chkChuChaiDui.isChecked()) {
            teamtype = "1";
        }

        // Only the first 50 teams are fetched.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETTEAMSALES)
                .append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid)
                .append("&teamtype=").append(teamtype)
                .append("&page_no=").append("1")
                .append("&page_size=").append("50");

        Log.i("获取管理信息", ApiConstants.Urls.GETTEAMSALES);

        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<TeamPerson>() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ToastUtil.show(AddFahuoRecordActivity1.this, "获取销售员信息失败");
            }

            @Override
            public void onResponse(TeamPerson response) {
                Log.i("结果", response.getError().getErr_code() + "");

                progressDialog.dismiss();
                int code = response.getError().getErr_code();
                if (code == 0 || code == 1) {
                    // Unlike the salesperson list, the team list is shown without filtering.
                    mTeamSales = response.getList();
                    showTeamSalesPopWindow();
                }
            }
        });
    }

    //显示管理信息
    private void showTeamSalesPopWindow() {
        progressDialog.dismiss();
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);

        //设置adapter
        DropdownFenDuiManagerAdapter padapter = new DropdownFenDuiManagerAdapter(this, mTeamSales);
        lvPop.setAdapter(padapter);

        int layoutwidth = llSales.getWidth();
        Log.e("测量的宽度", layoutwidth + "");

        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);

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
                // As in the salesperson popup, position indexes mTeamSales directly. The pick
                // stores fieldString1 in mTeamid and shows fieldString2.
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


    //提交
    public void submitGoodDeliver() {

        final List<SaleProduct> saleproducts = adapter.list;
        StringBuilder sbproducts = new StringBuilder();
        StringBuilder localproducts = new StringBuilder();
        // Each row with a product id adds one repeated "stockinfos" parameter of the form
        // 0,id,name,number, and rows without an id are skipped. For example, id 12, name "A B" and
        // quantity 3 become "&stockinfos=0,12,A%20B,3". Uri.encode also turns commas in the name
        // into %2C, so the four comma-separated fields stay separable.
        for (SaleProduct sp : saleproducts) {
            String productid = sp.getProductid();
            if (!StringUtil.isEmpty(productid)) {
                sbproducts.append("&stockinfos=").append("0").append(",")
                        .append(sp.getProductid()).append(",")
                        .append(Uri.encode(sp.getProductname())).append(",")
                        .append(sp.getNumber());

                localproducts.append(sp.getProductid()).append(",")
                        .append(sp.getProductname()).append(",")
                        .append(sp.getNumber()).append("|");
            }
        }

        // The full row list, blank rows included, is saved as history before the recipient check
        // and before the request. Even a refused or failed submission is therefore restored the
        // next time the screen opens.
        Gson gson = new Gson();
        String str = gson.toJson(saleproducts);
        UserPreferences.setPrefString(this, "fahuohistory", str);


        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        String salename = tvSalesName.getText().toString();

        // The recipient counts as unset when the label still shows the prompt or is empty; mSaleId
        // itself is not checked here.
        if (salename.equals("请选择领货人") || salename.equals("")) {
            progressDialog.dismiss();
            ToastUtil.show(this, "请选择销售员的姓名");
            return;
        }

        String deliverdate = tvDeliverdate.getText().toString();

        StringBuilder sb = new StringBuilder();
        // Only salename and product names are URL-encoded; the token and ids are appended as they
        // are.
        sb.append(ApiConstants.Urls.ADDSTOCKDELIVERTOSALES)
                .append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid)
                .append("&salesid=").append(mSaleId)
                .append("&salename=").append(Uri.encode(salename));
        sb.append(sbproducts.toString());

        Log.i("奖励", ApiConstants.Urls.ADDSTOCKDELIVERTOSALES);
        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<SuccessResp>() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ToastUtil.show(AddFahuoRecordActivity1.this, "新增发货记录失败");
            }

            @Override
            public void onResponse(SuccessResp response) {
                Log.i("结果", response.getError().getErr_code() + "");

                progressDialog.dismiss();
                // Only err_code 1 counts as success for the submit, whereas the list fetches also
                // accept 0. A failure with an empty message closes the dialog silently.
                if (response.getError().getErr_code() == 1) {
                    ToastUtil.show(AddFahuoRecordActivity1.this, "新增发货记录成功");
                    finish();
                } else {
                    String message = response.getError().getErr_msg();
                    if (!StringUtil.isEmpty(message)) {
                        CustomAlertView.showAlertView(AddFahuoRecordActivity1.this, "提示", message, "确定", null, null, null);
                    }
                }

            }
        });
    }


    //提交发货给出差队
    public void submitGoodToTeamDeliver() {

        // Builds the same stockinfos parameters as the salesperson submit, but does not save a
        // history for this path.
        final List<SaleProduct> saleproducts = adapter.list;
        StringBuilder sbproducts = new StringBuilder();
        for (SaleProduct sp : saleproducts) {
            String productid = sp.getProductid();
            if (!StringUtil.isEmpty(productid)) {
                sbproducts.append("&stockinfos=").append("0").append(",")
                        .append(sp.getProductid()).append(",")
                        .append(Uri.encode(sp.getProductname())).append(",")
                        .append(sp.getNumber());

            }
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Two checks are needed. mTeamid keeps an earlier pick even after the label is reset, so
        // the label must also show a chosen name and not the prompt.
        if (StringUtil.isEmpty(mTeamid)) {
            progressDialog.dismiss();
            ToastUtil.show(this, "请选择销售员的姓名");
            return;
        }

        String teamname = tvSalesName.getText().toString();

        if (teamname.equals("请选择领货人")) {
            progressDialog.dismiss();
            ToastUtil.show(this, "请选择销售员的姓名");
            return;
        }

        String deliverdate = tvDeliverdate.getText().toString();

        StringBuilder sb = new StringBuilder();

        // Sends the picked team id and its URL-encoded displayed name.
        sb.append(ApiConstants.Urls.ADDSTOCKDELIVERTOYEAM)
                .append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid)
                .append("&teamid=").append(mTeamid)
                .append("&teamname=").append(Uri.encode(teamname));
        sb.append(sbproducts.toString());


        Log.i("发货给出差队", ApiConstants.Urls.ADDSTOCKDELIVERTOYEAM);
        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<SuccessResp>() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ToastUtil.show(AddFahuoRecordActivity1.this, "新增发货记录失败");
            }

            @Override
            public void onResponse(SuccessResp response) {
                Log.i("结果", response.getError().getErr_code() + "");

                progressDialog.dismiss();
                // On success the screen closes; otherwise the server's message is shown if it has
                // one.
                if (response.getError().getErr_code() == 1) {
                    ToastUtil.show(AddFahuoRecordActivity1.this, "新增发货记录成功");
                    finish();
                } else {
                    String message = response.getError().getErr_msg();
                    if (!StringUtil.isEmpty(message)) {
                        CustomAlertView.showAlertView(AddFahuoRecordActivity1.this, "提示", message, "确定", null, null, null);
                    }
                }

            }
        });
    }
}
