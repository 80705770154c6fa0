/*
 * Builds the screen for entering an offline sales order. A ListView holds the product rows; its
 * header holds the date, the paid or unpaid choice, the receiver phone, company and address, and
 * its footer holds a button that adds rows. On start it either seeds one blank row or, when the
 * stored last-offline user id matches the current user, fetches the current products and rebuilds
 * the previous order's rows from a JSON snapshot kept in preferences, refreshing their stock and
 * price. An 11-digit phone triggers a lookup that fills the receiver fields, and the pick icon
 * loads the customer list into a dropdown. Saving checks the rows and receiver, stores the rows as
 * the next snapshot and sends the whole order as one GET query. The adapter calls back into
 * changeTotalMoney when rows change, which keeps mTotalMoney, sent as order_sum, in step with the
 * rows.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.AddMySalesAdapter;
import cn.velvedex.adapter.DropdownCustomNameAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.Custom;
import cn.velvedex.bean.CustomListResp;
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
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * 新增销售单
 */

public class AddSalesRecordActivity extends BaseAppActivity implements AddMySalesAdapter.notifyChangedListener {
    private Button btnBack;
    private RelativeLayout rlvTopLeft;
    private TextView tvToptitle;
    private LinearLayout layout;
    private LinearLayout spinnerlayout;
    private ListView lvAddMysales;

    private View headerView;
    private View footerView;
    private LinearLayout llCustomName;
    private Button btnSave;
    private ImageButton ibtnLeft;
    private TextView tvCurrentDate;
    private CheckBox chkPay;
    private CheckBox chkNoPay;
    private EditText etReceiverMobile;
    private CheckBox cbScanCode;
    private TextView etUnit;
    private TextView etDeliveryAddress;
    private TextView tvOfflineTotalMoney;
    /**
     * Order total as text, rewritten by countPrice and changeTotalMoney; a save before either has
     * run sends this starting "0.00".
     */
    private String mTotalMoney = "0.00";
    /**
     * Rows that countPrice hands to the adapter; after that, save and changeTotalMoney read the
     * adapter's own list instead.
     */
    private List<SaleProduct> mSaleProducts;
    AddMySalesAdapter adapter;
    private ImageButton ibtnAddSales;
    private EditText etCustomName;
    private ImageView ivSelectCustomName;


    private PopupWindow popupWindow;
    private int llCustomWidth;
    /**
     * Customer list cached after the first non-empty fetch; while it is null or empty, each tap on
     * the pick icon fetches again.
     */
    private List<CustomListResp.ListEntity> mMyCustoms;
    private Dialog progressDialog;
    /**
     * Result of the last phone lookup, read inside the callback that sets it.
     */
    private Custom.ObjectEntity mCustom;
    /**
     * Products reported by the server, pruned in requestCurrentGoods and then used to match stored
     * rows by product name.
     */
    private List<SalesGood.ListBean> mCurrentGoods;
    /**
     * Session values, empty until initView loads them from preferences; belongcompanyid and orgid
     * are both read from the same "organizationid" key.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String orgid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: it loads userid and creates mSaleProducts and the adapter,
        // which both branches below use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mysales);
        initView();
        initEvent();
        //判断上次离线的账号和本次是一样的话就获取已有产品。
        String lastuserid = UserPreferences.getPrefString(this, "lastofflinerecordid");
        // If no id was ever stored, lastuserid does not equal the loaded userid, so the blank-row
        // branch runs.
        if (userid.equals(lastuserid)) {
            requestCurrentGoods();
        } else { //如果不一样就新建个空的销售列表

            // One empty SaleProduct gives the adapter a single row to fill; countPrice pushes it
            // to the list and shows a total of 0.0.
            mSaleProducts.add(new SaleProduct());
            countPrice();
        }


    }


    /**
     * Binds views and builds the dialog and the adapter; the total, the phone field and the add
     * button live in the inflated header and footer, so they are found there rather than in the
     * activity layout.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("新增线下订单");
        token = UserPreferences.getPrefString(AddSalesRecordActivity.this, "token");
        userid = UserPreferences.getPrefString(AddSalesRecordActivity.this, "userid");
        belongcompanyid = UserPreferences.getPrefString(AddSalesRecordActivity.this, "organizationid");
        orgid = UserPreferences.getPrefString(AddSalesRecordActivity.this, "organizationid");
        mSaleProducts = new ArrayList<>();
        // The dialog cannot be cancelled by the user, so it stays up until a network callback
        // dismisses it.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");
        lvAddMysales = (ListView) findViewById(R.id.lvAddMysales);

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        headerView = LayoutInflater.from(this).inflate(R.layout.add_sales_record_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.add_sales_record_footer, null);
        llCustomName = (LinearLayout) headerView.findViewById(R.id.llCustomName);
        // Header and footer are added before setAdapter is called, which older ListView versions
        // require.
        lvAddMysales.addHeaderView(headerView);
        lvAddMysales.addFooterView(footerView);
        btnSave = (Button) findViewById(R.id.btnSave);
        tvCurrentDate = (TextView) headerView.findViewById(R.id.tvCurrentDate);
        // The date is only displayed, in the device's default time zone; the save request does not
        // send it.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = sdf.format(dt);
        tvCurrentDate.setText(formatDate);
        chkPay = (CheckBox) headerView.findViewById(R.id.chkPay);
        chkNoPay = (CheckBox) headerView.findViewById(R.id.chkNoPay);
        etReceiverMobile = (EditText) headerView.findViewById(R.id.etReceiverMobile);
        cbScanCode = (CheckBox) headerView.findViewById(R.id.cbScanCode);
        etUnit = (TextView) headerView.findViewById(R.id.etUnit);
        etDeliveryAddress = (TextView) headerView.findViewById(R.id.etDeliveryAddress);
        tvOfflineTotalMoney = (TextView) headerView.findViewById(R.id.tvOfflineTotalMoney);
        ibtnAddSales = (ImageButton) footerView.findViewById(R.id.ibtnAddSales);
        // The name field and the pick icon are looked up in the activity layout, unlike the other
        // receiver fields, which come from the header.
        etCustomName = (EditText) findViewById(R.id.etCustomName);
        ivSelectCustomName = (ImageView) findViewById(R.id.ivSelectCustomName);


        adapter = new AddMySalesAdapter(this);
        lvAddMysales.setAdapter(adapter);

        // Registering this activity makes the adapter call changeTotalMoney when the user edits
        // rows.
        adapter.setChangeListener(this);


    }


    @Override
    protected void initEvent() {
        // Every click below goes to onClick, which dispatches by comparing the view with each
        // field.
        btnBack.setOnClickListener(this);
        rlvTopLeft.setOnClickListener(this);
        ibtnAddSales.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        ivSelectCustomName.setOnClickListener(this);
        // The two boxes act as a radio pair: checking one clears the other. Unchecking leaves both
        // clear, which saveSalesProduct treats as inaccount "0".
        chkPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    chkNoPay.setChecked(false);
            }
        });
        chkNoPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    chkPay.setChecked(false);
            }
        });
        etReceiverMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including text set by code such as the customer
                // dropdown. Under 11 characters it clears unit, name and address so an earlier
                // lookup's details do not linger. Exactly 11 turns the text blue and starts a
                // lookup; any other length, longer ones included, turns it red.
                String phoneStr = s.toString();

                if (phoneStr.length()<11){
                    etUnit.setText("");
                    etCustomName.setText("");
                    etDeliveryAddress.setText("");
                }
                if (phoneStr.length() == 11) {
                    etReceiverMobile.setTextColor(Color.parseColor("#33cdff"));
                    getCustomRecord(phoneStr);
                }else{
                    etReceiverMobile.setTextColor(Color.rgb(255,0,0));

                }

            }
        });
    }

    @Override

    public void onClick(View v) {
        // The back button, the top-left area and the left image button all close the screen.
        if (v == btnBack) {
            finish();
        } else if (v == rlvTopLeft) {
            finish();

        } else if (v == ibtnLeft) {
            finish();

        } else if (v == ivSelectCustomName) {

            // Fetches only when nothing is cached; the isShowing check ignores taps while a
            // request is still running.
            if (mMyCustoms == null || mMyCustoms.size() == 0) {
                if ((progressDialog != null)  && !progressDialog.isShowing()) {
                    progressDialog.show();
                    // Requests the first page of up to 50 customers; the session values are
                    // appended as they are.
                    StringBuilder sb = new StringBuilder();
                    sb.append(ApiConstants.Urls.getwebusers)
                            .append("?token=").append(token)
                            .append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid)
                            .append("&page_no=1&page_size=50");
                    Log.i("获取我的客户", ApiConstants.Urls.getwebusers);

                    OkHttpUtils.get()//
                            .url(sb.toString())//
                            .build()//
                            .execute(new ResultCallback<CustomListResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    dissmissProgressDialog();
                                    ToastUtil.show(AddSalesRecordActivity.this, "获取客户信息失败");

                                }


                                @Override
                                public void onResponse(CustomListResp response) {
                                    Log.i("结果", "" + response.getError().getErr_code());

                                    // The dialog is hidden before branching, so every response
                                    // code leaves it dismissed.
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    int code = response.getError().getErr_code();
                                    if (code == 0) {
                                        mMyCustoms = response.getList();
                                        // An empty list leaves mMyCustoms empty, so the next tap
                                        // tries the server again.
                                        if (mMyCustoms != null && mMyCustoms.size() > 0) {
                                            showCustomPopWindow();
                                        } else {
                                            ToastUtil.show(AddSalesRecordActivity.this, "亲，你暂时还没有客户噢。");
                                        }

                                    } else if (code == -1) {
                                        ToastUtil.show(AddSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                    } else {
                                        String message = response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(message))
                                            ToastUtil.show(AddSalesRecordActivity.this, message);
                                    }

                                }
                            });

                }
            }
            else {
                showCustomPopWindow();
            }

        } else if (v == ibtnAddSales) {
            // A new row starts with quantity 1 and an empty name and price; an empty price counts
            // as 0 in the totals.
            List<SaleProduct> products = new ArrayList<>();
            SaleProduct p = new SaleProduct();

            p.setNumber(1);
            p.setProductname("");
            p.setSaleprice("");
            products.add(p);
            adapter.addDatas(products);

        } else if (v == btnSave) {
            //先判断是否选择产品
            List<SaleProduct> saleproducts = adapter.list;
            if (saleproducts == null || saleproducts.size() == 0) {
                ToastUtil.show(AddSalesRecordActivity.this, "请至少选择一个产品！");
                return;
            }
            if (saleproducts != null && saleproducts.size() > 0) {
                SaleProduct product = saleproducts.get(0);
                if (StringUtil.isEmpty(product.getProductname())) {
                    ToastUtil.show(AddSalesRecordActivity.this, "请至少选择一个产品！");
                    return;
                }
            }
            // Saving runs only from the confirm button's listener; "取消" gets a null listener and
            // just closes the alert.
            CustomAlertView.showAlertView(AddSalesRecordActivity.this, "提示", "是否确定增加线下订单?", "确定", new CustomAlertView.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    saveSalesProduct();
                }
            }, new String[]{"取消"}, null);


        }

    }

    private void showCustomPopWindow() {

        // Shows the cached customers in a dropdown under the name row. Its width is llCustomName's
        // measured width, so it lines up with that row; this runs only after a tap, when the
        // layout has been measured.
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
        DropdownCustomNameAdapter padapter = new DropdownCustomNameAdapter(this, mMyCustoms);
        lvPop.setAdapter(padapter);
        int layoutwidth = llCustomName.getWidth();
        Log.e("测量的宽度", layoutwidth + "");
        // Focusable, together with the background and outside-touchable settings, lets a tap
        // outside or the back key dismiss the popup.
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable()); // 响应返回键必须的语句。
        popWindow.setOutsideTouchable(true);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {


            }
        });
        popWindow.showAsDropDown(llCustomName);
        // The position indexes straight into mMyCustoms because the popup adapter holds that same
        // list and lvPop has no header row.
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomListResp.ListEntity entity = mMyCustoms.get(position);
                String customname = entity.getFieldString2();
                if (!StringUtil.isEmpty(customname))
                    etCustomName.setText(customname);
                String phone = entity.getFieldString3();
                if(!StringUtil.isEmpty(phone)){
                    // Setting the phone runs the text watcher again, so an 11-digit phone here
                    // also starts a lookup.
                    etReceiverMobile.setText(phone);
                }
                // A fieldString4 of "0" clears the scan-code box; any other value checks it.
                if(entity.getFieldString4().equals("0"))
                    cbScanCode.setChecked(false);
                else
                    cbScanCode.setChecked(true);



                popWindow.dismiss();
            }
        });

    }

    private void saveSalesProduct() {

        // Reads the form, checks receiver name and phone, and sends the order. Neither payment box
        // checked gives "0"; because the boxes exclude each other, at most one of the two ifs
        // changes the value.
        String inaccount = "0";
        if (chkPay.isChecked())
            inaccount = "1";
        if (chkNoPay.isChecked())
            inaccount = "0";

        String scancode;

        if (cbScanCode.isChecked())
            scancode = "1";
        else
            scancode = "0";

        String receiver = etCustomName.getText().toString();

        // The placeholder text is compared as well, so a field still showing it counts as empty.
        if (StringUtil.isEmpty(receiver) || receiver.equals("请选择或输入收货人姓名")) {
            CustomAlertView.showAlertView(AddSalesRecordActivity.this, "提示", "请输入收货人姓名", "确定", null, null, null);
        } else {

            String receivermobile = etReceiverMobile.getText().toString();
            if (StringUtil.isEmpty(receivermobile)) {
                CustomAlertView.showAlertView(AddSalesRecordActivity.this, "提示", "请输入收货人电话", "确定", null, null, null);

            } else {
                String receiveraddress = etDeliveryAddress.getText().toString();
                String receivercompany = etUnit.getText().toString();
                StringBuilder sb = new StringBuilder();
                // Session values, the fixed ordertype=0 and orderid=0 flags, the payment and scan
                // flags and mTotalMoney are appended as they are; only the free-text receiver
                // fields go through encodeParam.
                sb.append(ApiConstants.Urls.ADDORDERS)
                        .append("?token=").append(token)
                        .append("&userid=").append(userid)
                        .append("&orgid=").append(belongcompanyid)
                        .append("&ordertype=0")
                        .append("&orderid=0")
                        .append("&inaccount=").append(inaccount)
                        .append("&scode=").append(scancode)
                        .append("&order_sum=").append(mTotalMoney);
                sb.append("&receiver=").append(encodeParam(receiver));
                sb.append("&receiver_phone=").append(encodeParam(receivermobile));
                sb.append("&receiver_company=").append(encodeParam(receivercompany));
                sb.append("&receiver_address=").append(encodeParam(receiveraddress));

                List<SaleProduct> saleproducts = adapter.list;
                StringBuilder sbproducts = new StringBuilder();

                // Each row with a product id adds one repeated orderinfos value of the form
                // peformaction,productid,saleprice,number. For example, a row priced 12.5 with
                // quantity 2 ends in ",12.5,2". Rows without an id are dropped.
                for (SaleProduct sp : saleproducts) {
                    String productid = sp.getProductid();
                    if (!StringUtil.isEmpty(productid))
                        sbproducts.append("&orderinfos=").append(sp.getPeformaction()).
                                append(",").append(sp.getProductid())
                                .append(",").append(sp.getSaleprice())
                                .append(",").append(sp.getNumber());
                }
                sb.append(sbproducts.toString());
                Log.i("请求的连接", ApiConstants.Urls.ADDORDERS);
                Gson gson = new Gson();
                // The snapshot holds every adapter row, blank ones included, and is stored with
                // the user id before sending, so the next visit restores it even if the submit
                // fails.
                String str = gson.toJson(saleproducts);

                UserPreferences.setPrefString(AddSalesRecordActivity.this, "lastofflinerecordid", userid);
                UserPreferences.setPrefString(AddSalesRecordActivity.this, "offlinesalehistory", str);
                // Blocks repeat taps while the request runs; both callbacks make the button
                // clickable again.
                btnSave.setClickable(false);
                OkHttpUtils.get()//
                        .url(sb.toString())//
                        .build()//
                        .execute(new ResultCallback<SuccessResp>() {
                            @Override
                            public void onError(Call call, Exception e) {
                                btnSave.setClickable(true);
                                CustomAlertView.showAlertView(AddSalesRecordActivity.this, "提示", "提交失败", "确定", null, null, null);

                            }


                            @Override
                            public void onResponse(SuccessResp response) {
                                btnSave.setClickable(true);
                                if (response != null) {
                                    int code = response.getError().getErr_code();
                                    // Codes 0 and 1 are both treated as success.
                                    if (code == 0 || code == 1) {

                                        ToastUtil.show(AddSalesRecordActivity.this, "提交成功");

                                        finish();
                                    } else if (code == -1) {
                                        ToastUtil.show(AddSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                    } else {
                                        String message = response.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(message))
                                            ToastUtil.show(AddSalesRecordActivity.this, message);
                                    }
                                }

                            }
                        });
            }

        }


    }

    // 用户输入的参数值需编码，避免 '&'、'=' 等字符篡改请求参数
    private static String encodeParam(String value) {
        // Uses form encoding, so "A&B" becomes "A%26B" and a space becomes '+'. UTF-8 is a charset
        // every JVM must support, so the catch branch does not run for this name.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void getCustomRecord(String phone) {
        // Looks up a customer by phone and fills name, company and address. The text watcher calls
        // it only with 11 characters, so the empty check serves other callers. Unlike the GET
        // requests here, the values go as POST form parameters.
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(this, "请输入电话号码！");

        } else {
            showProgressDialog();
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("userid", userid);
            params.put("phone", phone);

            OkHttpUtils.post()//
                    .url(ApiConstants.Urls.SEARCHUSER)//
                    .params(params)//
                    .build()//
                    .execute(new ResultCallback<Custom>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            dissmissProgressDialog();
                            ToastUtil.show(AddSalesRecordActivity.this, "获取用户信息失败");
                        }


                        @Override
                        public void onResponse(Custom response) {
                            // The dialog is hidden before any branch, so each response path ends
                            // with it dismissed.
                            dissmissProgressDialog();
                            if (response != null) {
                                Log.i("结果", "" + response.getError().getErr_code());
                                int code = response.getError().getErr_code();
                                if (code == 0) {
                                    mCustom = response.getObject();
                                    // Each field is overwritten only when the server value is
                                    // non-empty; otherwise whatever is on screen stays.
                                    String customname = mCustom.getFieldString2();
                                    if (!StringUtil.isEmpty(customname))
                                        etCustomName.setText(customname);
                                    String company = mCustom.getFieldString7();
                                    if (!StringUtil.isEmpty(company))
                                        etUnit.setText(company);
                                    String address = mCustom.getFieldString8();
                                    if (!StringUtil.isEmpty(address))
                                        etDeliveryAddress.setText(address);
                                } else if (code == -1) {
                                    ToastUtil.show(AddSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message))
                                        ToastUtil.show(AddSalesRecordActivity.this, message);
                                }

                            }
                        }
                    });

        }

    }

    public void showProgressDialog() {
        // Both helpers check isShowing first, so extra calls neither stack nor fail.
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
        // Sums quantity times price over the adapter's rows, counting an empty price as 0. For
        // example, rows (2, "12.50") and (1, "") give 25.0. After rounding to two places,
        // mTotalMoney becomes "25.0", since a double is turned into text without padding.
        List<SaleProduct> saleproducts = adapter.list;
        double totalprice = 0.0;
        for (SaleProduct sp : saleproducts) {
            double ddeliveryprice = 0.0;
            String saleprice = sp.getSaleprice();
            int number = sp.getNumber();
            if (!StringUtil.isEmpty(saleprice)) {
                ddeliveryprice = StringUtil.toDouble(saleprice);
            }
            totalprice += number * (ddeliveryprice);

        }
        totalprice = StringUtil.round(totalprice, 2);
        mTotalMoney = totalprice + "";
        // The rounded sum is placed into the R.string.totalmoney format for the header label.
        String replacetotoalmoney = StringUtil.replaceformatString(this, R.string.totalmoney, String.valueOf(totalprice));
        tvOfflineTotalMoney.setText(replacetotoalmoney);

    }

    /*获取当前能配送的产品*/
    public void requestCurrentGoods() {

        // Fetches the products available to this organisation and rebuilds the rows from the saved
        // snapshot. On a network error only a toast appears; no row is added and countPrice is not
        // called.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETPRRODUCT)
                .append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(orgid);

        Log.i("获取有库存的订单", ApiConstants.Urls.GETPRRODUCT);
        OkHttpUtils.get()//
                .url(sb.toString())//
                .build()//
                .execute(new ResultCallback<SalesGood>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(AddSalesRecordActivity.this, "获取产品信息失败");

                    }


                    @Override
                    public void onResponse(SalesGood response) {

                        if (response != null) {
                            int code = response.getError().getErr_code();
                            if (code == 0) {

                                mCurrentGoods = response.getList();
                                // Entries whose fieldString11 or fieldString12 is "0" or "" are
                                // collected first and removed afterwards, since removing them
                                // during the index loop would skip elements; null entries are
                                // kept.
                                List<SalesGood.ListBean> removegoods = new ArrayList<SalesGood.ListBean>();
                                int i, j;
                                for (i = 0; i < mCurrentGoods.size(); i++) {
                                    SalesGood.ListBean g = mCurrentGoods.get(i);
                                    if (g != null &&
                                            (g.getFieldString11().equals("0") ||
                                                    g.getFieldString11().equals("") ||
                                                    g.getFieldString12().equals("0") ||
                                                    g.getFieldString12().equals("")
                                            ))
                                        removegoods.add(g);
                                }
                                mCurrentGoods.removeAll(removegoods);


                                // Each saved row is reset to quantity 1 and matched by product
                                // name against fieldString2 of the remaining goods. A match copies
                                // the stock (fieldString11, or "0" when empty) and the current
                                // price (fieldString8), and the row is kept. Rows with no match
                                // are dropped.
                                String offlinesalehistory = UserPreferences.getPrefString(AddSalesRecordActivity.this, "offlinesalehistory");

                                if (offlinesalehistory != null && !StringUtil.isEmpty(offlinesalehistory)) {
                                    Gson gson = new Gson();
                                    List<SaleProduct> list1 = gson.fromJson(offlinesalehistory, new TypeToken<List<SaleProduct>>() {
                                    }.getType());
                                    SaleProduct s;
                                    String sn;
                                    List<SaleProduct> hasstocklist = new ArrayList<SaleProduct>();
                                    for (i = 0; i < list1.size(); i++) {
                                        s = list1.get(i);
                                        s.setNumber(1);
                                        sn = list1.get(i).getProductname();
                                        for (j = 0; j < mCurrentGoods.size(); j++) {
                                            SalesGood.ListBean foreachcurrentg = mCurrentGoods.get(j);
                                            if (sn.equals(foreachcurrentg.getFieldString2())) {
                                                String salestock = foreachcurrentg.getFieldString11();
                                                if (salestock == null || StringUtil.isEmpty(salestock)) {

                                                    s.setStock("0");
                                                } else {
                                                    s.setStock(salestock);
                                                }
                                                String currentsaleprice = foreachcurrentg.getFieldString8();
                                                s.setSaleprice(currentsaleprice);
                                                hasstocklist.add(s);
                                                // Setting j to the size ends the inner loop at the
                                                // first match, as a break would.
                                                j = mCurrentGoods.size();
                                            }
                                        }
                                    }
                                    // If no saved row survives matching, the screen falls back to
                                    // a single blank row, as when there is no snapshot.
                                    if (hasstocklist.size() > 0)
                                        mSaleProducts = hasstocklist;
                                    else
                                        mSaleProducts.add(new SaleProduct());
                                } else {
                                    mSaleProducts.add(new SaleProduct());
                                }

                                // Both branches end here, so the total and the adapter rows are
                                // refreshed together.
                                countPrice();


                            } else if (code == -1) {
                                ToastUtil.show(AddSalesRecordActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();
                            } else {
                                String message = response.getError().getErr_msg();
                                if (!StringUtil.isEmpty(message))
                                    ToastUtil.show(AddSalesRecordActivity.this, message);
                            }
                        }

                    }
                });
    }

    public void countPrice() {

        // Uses the same formula as changeTotalMoney, but over mSaleProducts, and then hands that
        // list to the adapter; this is how seeded or restored rows first reach the list. For
        // example, restored prices "8" and "3.333", each with quantity 1, give 11.333, shown and
        // stored as 11.33.
        double totalprice = 0.0;
        for (SaleProduct sp : mSaleProducts) {
            double ddeliveryprice = 0.0;
            String saleprice = sp.getSaleprice();
            int number = sp.getNumber();
            if (!StringUtil.isEmpty(saleprice)) {
                ddeliveryprice = StringUtil.toDouble(saleprice);
            }
            totalprice += number * (ddeliveryprice);

        }
        mTotalMoney = StringUtil.round(totalprice, 2) + "";
        String replacetotoalmoney = StringUtil.replaceformatString(AddSalesRecordActivity.this, R.string.totalmoney, "" + StringUtil.round(totalprice, 2));
        tvOfflineTotalMoney.setText(replacetotoalmoney);
        adapter.changeDatas(mSaleProducts);


    }

}
