/*
 * Shows two lists for the signed-in user, goods and current stock, each fetched by one GET
 * request. Each request carries the token, userid and organization id that initView reads from
 * UserPreferences. onCreate shows one progress dialog and starts both requests, but only the stock
 * request's callbacks dismiss it. The goods adapter reports stock changes through changeStock,
 * which reloads only the stock list. Both responses use the same error-code rules: 0 or 1 is
 * success, -1 forces a new login, and any other code toasts the server message.
 */
package cn.velvedex.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvedex.adapter.MyGoodsAdapter;
import cn.velvedex.adapter.MyStockAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.MyStockResp;
import cn.velvedex.bean.NewGetGood;
import cn.velvedex.components.ListViewx;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 我的库存界面
 */
public class MyGoodsActivity extends BaseAppActivity implements MyGoodsAdapter.notifyMyStockChangedListener {
    private Button btnBack;
    private TextView tvToptitle;
    private ImageView ivAvatar;
    private ImageButton ibtnLeft;

    private ListViewx lvMyGoods;
    private ListViewx lvStockGoods;  //库存列表
    private TextView tvStockCountDate;
    private Button btnOneKeyReturnGoods;

    private MyGoodsAdapter mMygoodsAdapter;
    private MyStockAdapter mStockAdapter;

    /**
     * Filled in by initView and reused for every request; they stay empty strings until then.
     */
    String token = "";
    String userid = "";
    String orgid = "";
    String belongcompanyid = "";
    /**
     * Shared by the first load and every stock reload. changeStock uses whether it is showing to
     * decide whether a load is already running.
     */
    private Dialog progressDialog;
    private TextView tvFriendlyDate;


    private View myStockHeader;
    private View myStockFooter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        // initView must run first: it reads the credentials and creates the dialog and the
        // adapters that the requests and their callbacks use.
        initView();
        initEvent();
        // Both requests are sent one after the other without waiting, and the dialog waits only on
        // the stock one.
        progressDialog.show();
        requestMyGoods();
        requestMyStock();
    }


    /**
     * Loads the goods list, sending organizationid as orgid. A null or empty list leaves the rows
     * already shown, and this request never touches the progress dialog.
     */
    private void requestMyGoods() {
        StringBuilder NEWGETGOODS = new StringBuilder();
        NEWGETGOODS.append(ApiConstants.Urls.NEWGETGOODS).append("?token=").append(token).append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid);

        OkHttpUtils.get().url(NEWGETGOODS.toString()).build().execute(new ResultCallback<NewGetGood>() {


            @Override
            public void onResponse(NewGetGood newGetGood) {
                if (newGetGood != null) {
                    int errorCode = newGetGood.getError().getErr_code();
                    if (errorCode == 0 || errorCode == 1) {
                        List<NewGetGood.ListEntity> mygetgoods = newGetGood.getList();
                        if (mygetgoods != null && mygetgoods.size() > 0) {
                            mMygoodsAdapter.changeDatas(mygetgoods);
                        }
                    } else if (errorCode == -1) {
                        ToastUtil.show(MyGoodsActivity.this, "登陆超时，请重新登陆！");
                        readyGo(LoginActivity.class);
                        exitApp();
                        finish();
                    } else {
                        String errormsg = newGetGood.getError().getErr_msg();
                        if (!StringUtil.isEmpty(errormsg)) {
                            ToastUtil.show(MyGoodsActivity.this, errormsg);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    //加载库存列表
    private void requestMyStock() {
        StringBuilder Stock_goods = new StringBuilder();
        Stock_goods.append(ApiConstants.Urls.STOCKGOODS).append("?token=").append(token).append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid);


        OkHttpUtils.get().url(Stock_goods.toString()).build().execute(new ResultCallback<MyStockResp>() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ToastUtil.show(MyGoodsActivity.this, "网络不佳，请重试。");
            }

            @Override
            public void onResponse(MyStockResp myStockResp) {
                // A null response closes the dialog and shows a no-data toast.
                if (myStockResp == null) {
                    progressDialog.dismiss();
                    ToastUtil.show(MyGoodsActivity.this, "暂无数据");
                    return;
                } else {
                    progressDialog.dismiss();
                    int errorcode = myStockResp.getError().getErr_code();//0 1
                    if (errorcode == 0 || errorcode == 1) {
                        List<MyStockResp.ListEntity> mystocks = myStockResp.getList();
                        // Any non-null list replaces the rows, so an empty list clears the stock
                        // table, unlike the goods list.
                        if (mystocks != null) {
                            mStockAdapter.changeDatas(mystocks);
                        }
                    } else if (errorcode == -1) {
                        ToastUtil.show(MyGoodsActivity.this, "登陆超时，请重新登陆！");
                        readyGo(LoginActivity.class);
                        exitApp();
                        finish();
                    } else {
                        String errormsg = myStockResp.getError().getErr_msg();
                        if (!StringUtil.isEmpty(errormsg)) {
                            ToastUtil.show(MyGoodsActivity.this, errormsg);
                        }

                    }
                }
            }
        });
    }




    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText(R.string.mygoodstitle);
        token = UserPreferences.getPrefString(MyGoodsActivity.this, "token");
        userid = UserPreferences.getPrefString(MyGoodsActivity.this, "userid");
        belongcompanyid = UserPreferences.getPrefString(MyGoodsActivity.this, "organizationid");

        // Cancelable, so the back key can dismiss the dialog before the stock response arrives.
        // The transparent window background leaves only the dialog layout visible.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        lvMyGoods = (ListViewx) findViewById(R.id.lvMyGoods);
        lvStockGoods = (ListViewx) findViewById(R.id.lvStockGoods);

        tvStockCountDate = (TextView) findViewById(R.id.tvStockCountDate);
        // Today's date, formatted as year-month-day with zero padding, is appended to the stock
        // heading.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = sdf.format(dt);
        tvStockCountDate.setText("我的库存清单 / " + formatDate);


        mStockAdapter = new MyStockAdapter(this);
        mMygoodsAdapter = new MyGoodsAdapter(this);
        // Registers this activity so the goods adapter can call changeStock.
        mMygoodsAdapter.setListener(this);
        lvMyGoods.setAdapter(mMygoodsAdapter);
        lvStockGoods.setAdapter(mStockAdapter);

        btnOneKeyReturnGoods = (Button) findViewById(R.id.btnOneKeyReturnGoods);
    }


    @Override
    protected void initEvent() {
        // All three buttons share this activity's onClick, which tells them apart by reference.
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnOneKeyReturnGoods.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft
                || v == btnBack) {
            finish();
        }
        else if (v == btnOneKeyReturnGoods) {
            readyGo(MyStockListActivity.class);
        }
    }

    /**
     * A reload starts only when the dialog is not showing. While it is up, for example during the
     * first load, a stock-change notice is dropped, not queued.
     */
    @Override
    public void changeStock() {
        //刷新库存列表
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
            requestMyStock();
        }
    }
}
