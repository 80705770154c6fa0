/*
 * Shows two lists for the travelling team's warehouse keeper: newly received goods and current
 * stock. Each list is fetched by GET with the token, user id, organization id and team id read
 * from preferences. onCreate shows a non-cancelable progress dialog and starts both requests at
 * once. The stock request's callbacks dismiss the dialog, while the goods request dismisses it
 * only on an expired login. The goods adapter calls back through refreshView, which shows the
 * dialog and reloads only the stock list. In both handlers codes 0 and 1 mean success, -1 opens
 * LoginActivity, calls exitApp and finishes, and other codes show the server message if there is
 * one.
 */
package cn.velvedex.main.Kuguan;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.ChuChaiDuiWareHouseManNewGetGoodsAdapter;
import cn.velvedex.adapter.WareHouseManStockAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.NewGetGood;
import cn.velvedex.bean.WareHouseManStockResp;
import cn.velvedex.components.ListViewx;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 库管员
 */

public class ChuChaiDuiWarehousemanActivity extends BaseAppActivity implements ChuChaiDuiWareHouseManNewGetGoodsAdapter.notifyStockListChanged {
    /**
     * These values are read once in initView, and both requests reuse them on every call.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";//当前用户所属公司id
    String teamid = "";
    private ListViewx lvWarehousemanNewGetGoods;
    private ListViewx lvWarehousemanStockGoods;
    private View myStockHeader;
    private View myStockFooter;
    private ChuChaiDuiWareHouseManNewGetGoodsAdapter mWareHouseManNewGetgoodsAdapter;
    private WareHouseManStockAdapter mWareHouseManStockAdapter;
    private TextView tvToptitle;
    private ImageButton ibtnLeft;
    private Dialog progressDialog;
    private TextView tvStockCountDate;
    private Button btnBack;
    private RelativeLayout rlvTopLeft;

    /**
     * initView has to come first, because it creates the dialog and the adapters that the requests
     * and callbacks use. The two requests are not chained, so their responses can arrive in either
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuchaiduigood);
        initView();
        initEvent();

        progressDialog.show();
        requestWareHouseGoods();
        requestWareHouseStock();

    }

    /**
     * 请求 新入库的 货物
     */
    private void requestWareHouseGoods() {
        // Both requests send the same four query parameters and differ only in endpoint.
        String url = ApiConstants.Urls.WAREHOUSEMANNEWGETGOOG + "?token=" + token + "&userid=" + userid + "&orgid=" + belongcompanyid + "&teamid=" + teamid;
        Log.i("请求的连接", ApiConstants.Urls.WAREHOUSEMANNEWGETGOOG);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new ResultCallback<NewGetGood>() {
                    // A failed goods request changes nothing on screen. The dialog is left for the
                    // stock request's callbacks to close.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(NewGetGood response) {
                        // Logs the row count, or 0 when the response or its list is null.
                        Log.i("with", (response != null && response.getList() != null ? response.getList().size() : 0) + "");
                        if (response != null) {
                            int err_code = response.getError().getErr_code();
                            switch (err_code) {
                                case 0:
                                case 1:
                                    List<NewGetGood.ListEntity> mygetgoods = response.getList();
                                    // An empty goods list shows a toast and hands nothing to the
                                    // adapter, so any earlier rows stay.
                                    if (mygetgoods != null && mygetgoods.size() > 0) {
                                        mWareHouseManNewGetgoodsAdapter.changeDatas(mygetgoods);
                                    } else {
                                        ToastUtil.show(ChuChaiDuiWarehousemanActivity.this, "暂无数据");
                                    }
                                    break;
                                case -1:
                                    // This branch closes the dialog itself before leaving, since
                                    // the stock request may still be pending.
                                    progressDialog.dismiss();
                                    ToastUtil.show(ChuChaiDuiWarehousemanActivity.this, "登陆超时，请重新登陆！");
                                    //打开Login 界面
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                    break;
                                default:
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        ToastUtil.show(ChuChaiDuiWarehousemanActivity.this, message);
                                    }
                                    break;
                            }
                        }
                    }
                });

    }


    /**
     * 请求库存
     */
    private void requestWareHouseStock() {
        if (!progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String url = ApiConstants.Urls.WAREHOUSEMANSTOCK + "?token=" + token + "&userid=" + userid + "&orgid=" + belongcompanyid + "&teamid=" + teamid;
        Log.i("请求的连接", ApiConstants.Urls.WAREHOUSEMANSTOCK);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new ResultCallback<WareHouseManStockResp>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(WareHouseManStockResp response) {
                        // The dialog is closed before the response is checked, so any answer
                        // closes it. That includes the dialog shown by refreshView.
                        progressDialog.dismiss();
                        if (response != null) {
                            int err_code = response.getError().getErr_code();
                            switch (err_code) {
                                case 0:
                                case 1:
                                    List<WareHouseManStockResp.ListEntity> warehousemanstocks = response.getList();
                                    // An empty stock list shows no toast and leaves the adapter's
                                    // earlier rows in place.
                                    if (warehousemanstocks != null && warehousemanstocks.size() > 0) {
                                        mWareHouseManStockAdapter.changeDatas(warehousemanstocks);
                                    }
                                    break;
                                case -1:
                                    ToastUtil.show(ChuChaiDuiWarehousemanActivity.this, "登陆超时，请重新登陆！");
                                    //打开Login 界面
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                    break;
                                default:
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        ToastUtil.show(ChuChaiDuiWarehousemanActivity.this, message);
                                    }
                                    break;
                            }
                        }
                    }
                });

    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("出差队货品");
        token = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");
        // The dialog uses its own style and layout with a transparent window background. Because
        // Back cannot cancel it, it stays until a callback dismisses it.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        lvWarehousemanNewGetGoods = (ListViewx) findViewById(R.id.lvWarehousemanNewGetGoods);
        lvWarehousemanStockGoods = (ListViewx) findViewById(R.id.lvWarehousemanStockGoods);

        tvStockCountDate = (TextView) findViewById(R.id.tvStockCountDate);
        // The header shows the device's date at creation in year-month-day form. refreshView does
        // not update it.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = sdf.format(dt);
        tvStockCountDate.setText("出货库存清单：" + formatDate);
        mWareHouseManNewGetgoodsAdapter = new ChuChaiDuiWareHouseManNewGetGoodsAdapter(this);
        mWareHouseManStockAdapter = new WareHouseManStockAdapter(this);
        lvWarehousemanNewGetGoods.setAdapter(mWareHouseManNewGetgoodsAdapter);
        lvWarehousemanStockGoods.setAdapter(mWareHouseManStockAdapter);
        // Registers this activity so the goods adapter can call refreshView through
        // notifyStockListChanged.
        mWareHouseManNewGetgoodsAdapter.setmListener(this);
    }

    @Override
    protected void initEvent() {
        // Both controls go to this activity's onClick, which finishes the activity for either one.
        ibtnLeft.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        } else if (v == btnBack) {
            finish();
        }

    }

    /**
     * Called by the goods adapter. It reloads only the stock list, and the dialog stays up until
     * that request's callback closes it.
     */
    @Override
    public void refreshView() {
        progressDialog.show();
        requestWareHouseStock();
    }
}
