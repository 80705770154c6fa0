/*
 * Loads one existing offline order, identified by the "offlineorderid" intent extra, into an
 * editable list of product rows with a header form for payment, scan-code and receiver fields,
 * then submits the edited order. onCreate calls initView (views, saved credentials, adapter),
 * initEvent (listeners) and requestOfflineOrderDetail in that order. The detail callback fills the
 * adapter and header, then calls requestCurrentGoods, which attaches stock figures to the rows and
 * dismisses the loading dialog. Saving goes from onClick through a confirm dialog to
 * saveSalesProduct, and typing an 11-digit phone triggers getCustomRecord. The adapter's list is
 * the shared row state that totals, validation and the submit all read.
 */
package cn.velvedex.order;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.DropdownCustomNameAdapter;
import cn.velvedex.adapter.EditMySalesAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.Custom;
import cn.velvedex.bean.CustomListResp;
import cn.velvedex.bean.Good;
import cn.velvedex.bean.OrderDetailResp;
import cn.velvedex.bean.SaleProduct;
import cn.velvedex.bean.SalesGood;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements the adapter's change listener so the adapter can call changeTotalMoney whenever a
 * row's price or quantity changes.
 */
public class EditofflineSalesRecordActivity extends BaseAppActivity implements EditMySalesAdapter.notifyChangedListener {
    private Button btnBack;
    private RelativeLayout rlvTopLeft;
    private TextView tvToptitle;
    private ListView lvAddMysales;
    private View headerView;
    private View footerView;
    private ImageButton ibtnAddSales;
    private LinearLayout layout;
    private ListView lvMyCustom;
    private PopupWindow popupWindow;
    private LinearLayout spinnerlayout;
    private Button btnSave;
    private TextView etCustomName;
    private TextView tvOfflineTotalMoney;
    private ImageButton ibtnLeft;
    private LinearLayout llCustomName;
    private int llCustomWidth;
    /**
     * Rows parsed from the order detail response; handed to the adapter once parsing finishes.
     */
    private List<SaleProduct> mSaleProducts;
    private CheckBox chkPay;
    private CheckBox chkNoPay;
    private EditText etReceiverMobile;
    private CheckBox cbScanCode;
    private TextView etUnit;
    private TextView etDeliveryAddress;
    /**
     * Customer object from the most recent successful phone lookup in getCustomRecord.
     */
    private Custom.ObjectEntity mCustom;
    /**
     * Customers listed by the drop-down popup; its click handler reads entries by the clicked
     * position.
     */
    private List<CustomListResp.ListEntity> mMyCustoms;
    private Dialog progressDialog;
    /**
     * String form of the last total computed by changeTotalMoney, rounded to two decimals; "0.00"
     * until the first recalculation.
     */
    private String mTotalMoney = "0.00";
    private TextView tvCurrentDate;
    List<Good> mGoods;
    /**
     * Products returned by requestCurrentGoods, after entries with zero or empty values in
     * fieldString11 or fieldString12 are removed.
     */
    private List<SalesGood.ListBean> mCurrentGoods;
    /**
     * Credentials stay empty strings until initView reads them from UserPreferences; every request
     * below embeds them.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    /**
     * Id of the order being edited; sent both when loading the detail and when saving, so the save
     * request targets the same order.
     */
    String offlineorderid="";
    /**
     * Holds the editable product rows; its list field is what validation, totals and the submit
     * read.
     */
    EditMySalesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, and the order id must be read
        // before requestOfflineOrderDetail uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_offlinesales);
        offlineorderid=getIntent().getStringExtra("offlineorderid");
        // initView must run first: initEvent attaches listeners to the views it finds, and the
        // detail request shows the progressDialog it creates.
        initView();
        initEvent();
        //获取线下订单详情
        requestOfflineOrderDetail();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("编辑线下订单");

        // Session values are read from preferences; token and userid are read again just before
        // the detail request.
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        mSaleProducts = new ArrayList<>();
        //初始化加载对话框
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        // The transparent window background means only the dialog layout's own content is drawn.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");

        lvAddMysales = (ListView) findViewById(R.id.lvAddMysales);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        // Header and footer are inflated without a parent and added before setAdapter, which older
        // platform versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.edit_sales_record_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.add_sales_record_footer, null);
        // The customer-name row sits inside the header; the customer popup is anchored under it
        // and takes its width.
        llCustomName = (LinearLayout) headerView.findViewById(R.id.llCustomName);
        lvAddMysales.addHeaderView(headerView);
        lvAddMysales.addFooterView(footerView);

        btnSave = (Button) findViewById(R.id.btnSave);
        tvCurrentDate = (TextView) headerView.findViewById(R.id.tvCurrentDate);
        // The header shows today's date in yyyy-MM-dd form. It is not read from the order detail.
        Date dt=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat ("yyyy-MM-dd");
        String formatDate=sdf.format(dt);
        tvCurrentDate.setText(formatDate);
        chkPay = (CheckBox) headerView.findViewById(R.id.chkPay);
        chkNoPay = (CheckBox) headerView.findViewById(R.id.chkNoPay);
        etReceiverMobile = (EditText) headerView.findViewById(R.id.etReceiverMobile);
        cbScanCode = (CheckBox) headerView.findViewById(R.id.cbScanCode);
        etUnit = (TextView) headerView.findViewById(R.id.etUnit);
        etDeliveryAddress = (TextView) headerView.findViewById(R.id.etDeliveryAddress);
        tvOfflineTotalMoney = (TextView) headerView.findViewById(R.id.tvOfflineTotalMoney);
        ibtnAddSales = (ImageButton) footerView.findViewById(R.id.ibtnAddSales);
        // Unlike the other header fields, this view is looked up in the activity layout rather
        // than in headerView.
        etCustomName = (TextView) findViewById(R.id.etCustomName);
        // Registering this activity as the change listener makes edits inside the adapter call
        // changeTotalMoney.
        adapter = new EditMySalesAdapter(this);
        lvAddMysales.setAdapter(adapter);
        adapter.setChangeListener(this);
    }

    //获取离线订单详情
    private void requestOfflineOrderDetail() {
        //加载中
        progressDialog.show();
        // Credentials are refreshed from preferences so the request uses the values saved most
        // recently.
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        // Without a network the dialog is dismissed and a toast is shown; no request is sent and
        // the list stays empty.
        if (NetUtils.isNetworkAvailable(this)) {
            // Parameters are concatenated into the query string without encoding; ordertype=0
            // selects the offline order type, matching the save request.
            StringBuilder sb = new StringBuilder();
            sb.append(ApiConstants.Urls.ORDERDETAIL)
                    .append("?token=").append(token)
                    .append("&userid=").append(userid)
                    .append("&orderid=").append(offlineorderid)
                    .append("&ordertype=0");
            // Only the base URL is logged, so the token and user id are kept out of the log.
            Log.i("请求的连接", ApiConstants.Urls.ORDERDETAIL);
            OkHttpUtils
                    .get()
                    .url(sb.toString())
                    .build()
                    .execute(new ResultCallback<OrderDetailResp>() {
                        // On a transport error only the dialog is dismissed; requestCurrentGoods
                        // is not called, so no stock values are attached.
                        @Override
                        public void onError(Call call, Exception e) {
                            //加载框消失
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(OrderDetailResp response) {
                            // A null response skips everything below, including the chained goods
                            // request.
                            if (response != null) {
                                int code = response.getError().getErr_code();
                                // Both 0 and 1 are treated as success codes for loading the
                                // detail.
                                if (code == 0 || code == 1) {
                                    Log.i("with", "" + (response.getList() == null ? 0 : response.getList().size()));
                                    List<OrderDetailResp.ListEntity> orderdetail = response.getList();
                                    if (orderdetail != null && orderdetail.size() > 0) {
                                        // Each detail row becomes a SaleProduct: fieldString1
                                        // gives the product id, fieldString2 the name,
                                        // fieldString4 the quantity (parsed to int) and
                                        // fieldString3 the price string. Empty fields leave the
                                        // SaleProduct defaults.
                                        for (int i = 0; i < orderdetail.size(); i++) {
                                            OrderDetailResp.ListEntity listEntity = orderdetail.get(i);
                                            SaleProduct saleProduct = new SaleProduct();
                                            String goodid = listEntity.getFieldString1();
                                            if (!StringUtil.isEmpty(goodid)) {
                                                saleProduct.setProductid(goodid);
                                            }
                                            String goodname = listEntity.getFieldString2();
                                            if (!StringUtil.isEmpty(goodname)) {
                                                saleProduct.setProductname(goodname);
                                            }
                                            String goodnumber = listEntity.getFieldString4();
                                            if (!StringUtil.isEmpty(goodnumber)) {
                                                saleProduct.setNumber(StringUtil.toInt(goodnumber));
                                            }
                                            String goodprice = listEntity.getFieldString3();
                                            if (!StringUtil.isEmpty(goodprice)) {
                                                saleProduct.setSaleprice(goodprice);
                                            }
                                            mSaleProducts.add(saleProduct);
                                        }
                                    }
                                    // The adapter is given the list even when no rows were parsed,
                                    // so the list view always reflects this response.
                                    adapter.changeDatas(mSaleProducts);
                                    //订单主体信息
                                    OrderDetailResp.ObjectEntity orderinfo = response.getObject();
                                    if (orderinfo != null) {
                                        // Only the exact string "1" marks the order as paid. Both
                                        // boxes are set explicitly so the mutually exclusive
                                        // listeners end up consistent.
                                        String isgetmoney = orderinfo.getFieldString10(); //是否付款
                                        if (isgetmoney.equals("1")) {
                                            chkPay.setChecked(true);
                                            chkNoPay.setChecked(false);
                                        } else {
                                            chkPay.setChecked(false);
                                            chkNoPay.setChecked(true);
                                        }
                                        String isscancode = orderinfo.getFieldString6();  //是否需要代扫码
                                        // Only "1" checks the scan-code box; any other value
                                        // unchecks it.
                                        if (isscancode.equals("1")) {
                                            cbScanCode.setChecked(true);
                                        } else {
                                            cbScanCode.setChecked(false);
                                        }
                                        // The mobile is set before name, unit and address. setText
                                        // fires the phone TextWatcher, so a number shorter than 11
                                        // digits clears those fields before they are filled here.
                                        // An 11-digit number starts getCustomRecord, whose result
                                        // can later overwrite them.
                                        String mobile = orderinfo.getFieldString4();  //客户电话号码
                                        if (!StringUtil.isEmpty(mobile)) {
                                            etReceiverMobile.setText(mobile);
                                        }
                                        String name = orderinfo.getFieldString3();//客户姓名
                                        if (!StringUtil.isEmpty(name)) {
                                            etCustomName.setText(name);
                                        }
                                        String danwei = orderinfo.getFieldString8();//客户单位
                                        if (!StringUtil.isEmpty(danwei)) {
                                            etUnit.setText(danwei);
                                        }
                                        String address = orderinfo.getFieldString5();//客户地址
                                        if (!StringUtil.isEmpty(address)) {
                                            etDeliveryAddress.setText(address);
                                        }
                                        // The stored total from the server is shown through the
                                        // totalmoney format string. It is replaced by a recomputed
                                        // value the first time the adapter reports a change.
                                        String totalmoney = orderinfo.getFieldString7();
                                        if (!StringUtil.isEmpty(totalmoney)) {
                                            String replacetotoalmoney= StringUtil.replaceformatString(EditofflineSalesRecordActivity.this, R.string.totalmoney,totalmoney+"");
                                            tvOfflineTotalMoney.setText(replacetotoalmoney);
                                        }
                                    }
                                } else if (code == -1) {
                                    // Code -1 means the session has expired: open the login
                                    // screen, call exitApp and close this screen.
                                    ToastUtil.show(EditofflineSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        ToastUtil.show(EditofflineSalesRecordActivity.this, message);
                                    }
                                }
                                //加载完成
                                requestCurrentGoods();
                            }
                        }
                    });
        } else {
            progressDialog.dismiss();
            ToastUtil.show(this, "网络不可用，请检查网络连接！");
        }

    }

    @Override
    protected void initEvent() {
        // The activity is the click listener for all five controls; onClick tells them apart by
        // view identity.
        btnBack.setOnClickListener(this);
        rlvTopLeft.setOnClickListener(this);
        ibtnAddSales.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        // Checking one payment box unchecks the other. Unchecking does nothing, so both can be
        // left unchecked, and saveSalesProduct then sends "0".
        chkPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkNoPay.setChecked(false);
                }
            }
        });
        chkNoPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chkPay.setChecked(false);
                }
            }
        });
        // Watches the receiver phone field and drives the customer lookup. It also fires when code
        // calls setText on this field.
        etReceiverMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phoneStr = editable.toString();
                // Any length under 11 clears unit, name and address, so a deleted digit wipes the
                // customer details shown.
                if (phoneStr.length() < 11) {
                    etUnit.setText("");
                    etCustomName.setText("");
                    etDeliveryAddress.setText("");
                }
                // Exactly 11 characters turns the text blue and looks up the customer. Every other
                // length turns it red; lengths above 11 do not clear the fields.
                if (phoneStr.length() == 11) {
                    etReceiverMobile.setTextColor(Color.parseColor("#33cdff"));
                    getCustomRecord(phoneStr);
                } else {
                    etReceiverMobile.setTextColor(Color.rgb(255, 0, 0));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three back controls simply close the screen without saving.
        if (v == btnBack) {
            finish();
        } else if (v == rlvTopLeft) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        } else if (v == ibtnAddSales) {
            // Appends one blank row with quantity 1 and empty name and price. addDatas adds it to
            // the rows already in the adapter.
            List<SaleProduct> products = new ArrayList<>();
            SaleProduct saleProduct = new SaleProduct();
            saleProduct.setNumber(1);
            saleProduct.setProductname("");
            saleProduct.setSaleprice("");
            products.add(saleProduct);
            adapter.addDatas(products);

        } else if (v == btnSave) {
            // Only the first row is checked: the loop acts at index 0 alone, and an empty list
            // skips the check entirely.
            List<SaleProduct> saleproducts = adapter.list;
            for (int i = 0; i < saleproducts.size(); i++) {
                if (i == 0) {
                    SaleProduct product = saleproducts.get(0);
                    if (StringUtil.isEmpty(product.getProductname())) {
                        ToastUtil.show(this, "请至少选择一个产品！");
                        return;
                    }
                }
            }
            // The order is submitted only after the user confirms; cancel does nothing.
            CustomAlertView.showAlertView(this, "提示", "是否确定编辑当前线下订单?", "确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    saveSalesProduct();
                }
            }, new String[]{"取消"}, null);
        }
    }

    /**
     * Builds a drop-down listing mMyCustoms under the customer-name row. Picking an entry copies
     * its name, phone and scan-code flag into the header.
     */
    private void showCustomPopWindow() {
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
        DropdownCustomNameAdapter padapter = new DropdownCustomNameAdapter(this, mMyCustoms);
        lvPop.setAdapter(padapter);
        // getWidth returns 0 if the row has not been laid out yet.
        int layoutwidth = llCustomName.getWidth();
        Log.e("测量的宽度", layoutwidth + "");
        // The popup is focusable. A background drawable plus outside-touchable lets a tap outside
        // the popup dismiss it.
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popWindow.showAsDropDown(llCustomName);
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomListResp.ListEntity entity = mMyCustoms.get(position);
                String customname = entity.getFieldString2();
                if (!StringUtil.isEmpty(customname)) {
                    etCustomName.setText(customname);
                }
                String phone = entity.getFieldString3();
                if (!StringUtil.isEmpty(phone)) {
                    // Setting the phone fires the TextWatcher, so an 11-digit number also starts
                    // getCustomRecord.
                    etReceiverMobile.setText(phone);
                }
                // A fieldString4 of "0" unchecks scan-code; any other value checks it.
                if (entity.getFieldString4().equals("0")) {
                    cbScanCode.setChecked(false);
                } else {
                    cbScanCode.setChecked(true);
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * 保存销售清单
     */
    private void saveSalesProduct() {
        // Defaults to unpaid. If no-pay is checked it wins, and if neither box is checked "0" is
        // sent.
        String inaccount = "0"; //是否付款
        if (chkPay.isChecked()) {
            inaccount = "1";
        }
        if (chkNoPay.isChecked()) {
            inaccount = "0";
        }
        String scancode;
        if (cbScanCode.isChecked()) {
            scancode = "1";
        } else {
            scancode = "0";
        }
        String receiver = etCustomName.getText().toString();
        // The prompt text is treated the same as an empty name, so the placeholder itself cannot
        // be submitted.
        if (StringUtil.isEmpty(receiver) || receiver.equals("请选择收货人姓名")) {
            CustomAlertView.showAlertView(this, "提示", "请输入收货人姓名", "确定", null, null, null);
        } else {
            String receivermobile = etReceiverMobile.getText().toString();
            // The phone is only checked for being non-empty here; its length is not validated.
            if (StringUtil.isEmpty(receivermobile)) {
                CustomAlertView.showAlertView(this, "提示", "请输入收货人电话", "确定", null, null, null);
            } else {
                String receiveraddress = etDeliveryAddress.getText().toString();
                String receivercompany = etUnit.getText().toString();
                List<SaleProduct> saleproducts = adapter.list;
                //商品存在
                StringBuilder sbproducts = new StringBuilder();
                double total = 0.00;
                // Rows without a product id are left out of both the orderinfos parameters and the
                // total.
                for (SaleProduct sp : saleproducts) {

                    String productid = sp.getProductid();
                    if (!StringUtil.isEmpty(productid)) {
                        // Each product adds "&orderinfos=" followed by action, id, price and
                        // quantity, comma-separated. For example, price "12.50" with quantity 3
                        // adds "...,12.50,3" and 37.5 to the total.
                        sbproducts.append("&orderinfos=").append(sp.getPeformaction())
                                .append(",")
                                .append(sp.getProductid())
                                .append(",")//商品id
                                .append(sp.getSaleprice())//price
                                .append(",")
                                .append(sp.getNumber());//num
                        total = total + (StringUtil.toDouble(sp.getSaleprice()) * sp.getNumber());
                        // The running total is rounded to two decimals after each row, not only at
                        // the end as changeTotalMoney does.
                        total = StringUtil.round(total, 2);
                    }
                }
                StringBuilder sb = new StringBuilder();
                // Only the four receiver fields are URL-encoded; ids, flags and the total are
                // appended as they are. ordertype=0 together with orderid makes this an edit of
                // the loaded offline order.
                sb.append(ApiConstants.Urls.ADDORDERS)
                        .append("?token=").append(token)
                        .append("&userid=").append(userid)
                        .append("&orgid=").append(belongcompanyid)
                        .append("&ordertype=0")  //ordertype为0为线下
                        .append("&orderid=").append(offlineorderid)  //线下订单编号传入
                        .append("&inaccount=").append(inaccount)
                        .append("&scode=").append(scancode)
                        .append("&order_sum=").append(total + "")
                        .append("&receiver=").append(encodeParam(receiver))
                        .append("&receiver_phone=").append(encodeParam(receivermobile))
                        .append("&receiver_company=").append(encodeParam(receivercompany))
                        .append("&receiver_address=").append(encodeParam(receiveraddress));
                // The product parameters are appended after the order-level fields, so the server
                // may receive several orderinfos values.
                sb.append(sbproducts.toString());
                Log.i("请求的连接", ApiConstants.Urls.ADDORDERS);
                OkHttpUtils
                        .get()
                        .url(sb.toString())
                        .build()
                        .execute(new ResultCallback<SuccessResp>() {
                            @Override
                            public void onError(Call call, Exception e) {
                                CustomAlertView.showAlertView(EditofflineSalesRecordActivity.this, "提示", "提交失败", "确定", null, null, null);
                            }

                            @Override
                            public void onResponse(SuccessResp response) {
                                if (response != null) {
                                    int code = response.getError().getErr_code();
                                    // Unlike the detail request, only code 1 closes the screen
                                    // with a success toast; code 0 shows the server message in an
                                    // alert and keeps the screen open.
                                    if (code == 0 || code == 1) {
                                        if (code == 1) {
                                            ToastUtil.show(EditofflineSalesRecordActivity.this, "提交成功");
                                            finish();
                                        } else {
                                            String message = response.getError().getErr_msg();
                                            CustomAlertView.showAlertView(EditofflineSalesRecordActivity.this, "提示", message, "确定", null, null, null);
                                        }
                                    } else if (code == -1) {
                                        // On an expired session this path opens login and
                                        // finishes, but does not call exitApp as the detail
                                        // request does.
                                        ToastUtil.show(EditofflineSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        finish();
                                    } else {
                                        String message = response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(message)) {
                                            ToastUtil.show(EditofflineSalesRecordActivity.this, message);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * 对用户输入的参数进行URL编码
     */
    private String encodeParam(String value) {
        try {
            // Produces form-style encoding, so a space becomes "+". UTF-8 support is required of
            // every Java platform, so the fallback returning the raw value is not reached in
            // practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 根据线下客户电话号码获取客户信息
     */
    public void getCustomRecord(String phone) {
        // An empty phone only shows a toast; no request is made.
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(this, "请输入电话号码！");
        } else {
            showProgressDialog();
            // Unlike the other requests, this one posts its parameters as a form body instead of a
            // query string.
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("userid", userid);
            params.put("phone", phone);
            OkHttpUtils
                    .post()
                    .url(ApiConstants.Urls.SEARCHUSER)
                    .params(params)
                    .build()
                    .execute(new ResultCallback<Custom>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            dissmissProgressDialog();
                            ToastUtil.show(EditofflineSalesRecordActivity.this, "获取用户信息失败");
                        }

                        @Override
                        public void onResponse(Custom response) {
                            dissmissProgressDialog();
                            if (response != null) {
                                Log.i("结果", response.getError().getErr_code() + "");
                                int code = response.getError().getErr_code();
                                // Only code 0 counts as success here. Name, company and address
                                // are overwritten only when the response field is non-empty;
                                // otherwise the previous text stays.
                                if (code == 0) {
                                    mCustom = response.getObject();
                                    String customname = mCustom.getFieldString2();
                                    if (!StringUtil.isEmpty(customname)) {
                                        etCustomName.setText(customname);
                                    }
                                    String company = mCustom.getFieldString7();
                                    if (!StringUtil.isEmpty(company)) {
                                        etUnit.setText(company);
                                    }
                                    String address = mCustom.getFieldString8();
                                    if (!StringUtil.isEmpty(address)) {
                                        etDeliveryAddress.setText(address);
                                    }
                                } else if (code == -1) {
                                    ToastUtil.show(EditofflineSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    finish();
                                } else {
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        ToastUtil.show(EditofflineSalesRecordActivity.this, message);
                                    }
                                }
                            }
                        }
                    });
        }
    }


    public void showProgressDialog() {
        // The guards make showing and dismissing idempotent, so overlapping requests never show
        // the dialog twice or dismiss one that is not showing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dissmissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void changeTotalMoney() {
        // Sums quantity times price over every adapter row, including rows without a product id,
        // which saveSalesProduct leaves out. An empty price counts as 0. For example, rows (2,
        // "3.5") and (1, "") give 7.0, shown as "7.0".
        List<SaleProduct> saleproducts = adapter.list;
        double totalprice = 0;
        for (SaleProduct sp : saleproducts) {
            double ddeliveryprice = 0.0;
            String saleprice = sp.getSaleprice();
            int number = sp.getNumber();
            if (!StringUtil.isEmpty(saleprice)) {
                ddeliveryprice = StringUtil.toDouble(saleprice);
            }
            totalprice = totalprice + (number * ddeliveryprice);
        }
        totalprice = StringUtil.round(totalprice, 2);
        // The total comes from converting the double, so it can have a single decimal place rather
        // than the initial "0.00" form.
        mTotalMoney = totalprice + "";
        String replacetotoalmoney= StringUtil.replaceformatString(EditofflineSalesRecordActivity.this, R.string.totalmoney,totalprice +"");
        tvOfflineTotalMoney.setText(replacetotoalmoney);
    }

    /**
     * Fetches the logged-in user's products for the store and copies each one's stock onto
     * matching rows. Only code 0 dismisses the loading dialog here.
     */
    public void requestCurrentGoods() {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETPRRODUCT)
                .append("?token=").append(token)
                .append("&userid=").append(userid)  //当前登陆用户id
                .append("&orgid=").append(belongcompanyid); //当前登陆用户所属门店id
        Log.i("获取有库存的订单", ApiConstants.Urls.GETPRRODUCT);
        OkHttpUtils
                .get()
                .url(sb.toString())
                .build()
                .execute(new ResultCallback<SalesGood>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport error dismisses the dialog and shows a toast, leaving rows
                        // without stock values.
                        progressDialog.dismiss();
                        ToastUtil.show(EditofflineSalesRecordActivity.this, "获取产品信息失败");
                    }

                    @Override
                    public void onResponse(SalesGood response) {
                        if (response != null) {
                            Log.i("结果", response.getError().getErr_code() + "");
                            int code = response.getError().getErr_code();
                            if (code == 0) {
                                progressDialog.dismiss();
                                mCurrentGoods = response.getList();
                                // Matching goods are collected first and removed with removeAll
                                // after the loop, so the list is not changed while it is being
                                // indexed. Null entries are never removed.
                                List<SalesGood.ListBean> removegoods = new ArrayList<>();
                                //移除库存等信息为空或为0的数据
                                for (int i = 0; i < mCurrentGoods.size(); i++) {
                                    SalesGood.ListBean good = mCurrentGoods.get(i);
                                    if (good != null) {
                                        if (good.getFieldString11().equals("0") || good.getFieldString11().equals("")||good.getFieldString12().equals("0")|| good.getFieldString12().equals("")) {
                                            removegoods.add(good);
                                        }
                                    }
                                }
                                mCurrentGoods.removeAll(removegoods);
                                //产品列表赋库存值
                                List<SaleProduct> initstocklist = adapter.list;
                                // Each row is matched by product name against fieldString2, and
                                // the first match supplies the stock from fieldString11. Rows with
                                // no match keep whatever stock they already had.
                                for (int i = 0; i < initstocklist.size(); i++) {
                                    SaleProduct s = initstocklist.get(i);
                                    String saleName = s.getProductname();
                                    for (int j = 0; j < mCurrentGoods.size(); j++) {
                                        if (saleName.equals(mCurrentGoods.get(j).getFieldString2())) {
                                            s.setStock(mCurrentGoods.get(j).getFieldString11());
                                            // Setting j to the list size ends the inner loop after
                                            // the first match.
                                            j = mCurrentGoods.size();
                                        }
                                    }
                                    // The adapter is refreshed once per row, inside the outer
                                    // loop, so the list redraws with each row's stock.
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (code == -1) {
                                // Code -1 sends the user to login and closes the screen without
                                // dismissing the dialog here.
                                ToastUtil.show(EditofflineSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                finish();
                            } else {
                                String message = response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(EditofflineSalesRecordActivity.this, message);
                                }
                            }
                        }
                    }
                });
    }
}
