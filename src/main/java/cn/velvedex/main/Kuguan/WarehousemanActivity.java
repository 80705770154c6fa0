/*
 * Shows two lists for a warehouseman: goods newly received, and the current stock, headed by
 * today's date. onCreate reads the session values and builds the dialog and both adapters in
 * initView. It then shows a progress dialog and fires both requests, whose responses may arrive in
 * either order. refreshView repeats that same load, and the goods adapter reaches it through the
 * notifyStockListChanged listener registered in initView. The response codes follow one pattern: 0
 * or 1 fills the list, -1 forces a new login, and other codes toast the server message.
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

import cn.velvedex.adapter.WareHouseManNewGetGoodsAdapter;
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
 * Implementing the adapter's notifyStockListChanged interface lets WareHouseManNewGetGoodsAdapter
 * call refreshView on this activity.
 */
public class WarehousemanActivity extends BaseAppActivity implements WareHouseManNewGetGoodsAdapter.notifyStockListChanged {
	private Button btnBack;
	private RelativeLayout rlvTopLeft;
	private View myStockHeader,myStockFooter;
	private ListViewx lvWarehousemanNewGetGoods,lvWarehousemanStockGoods;
	private WareHouseManNewGetGoodsAdapter mWareHouseManNewGetgoodsAdapter;
	private WareHouseManStockAdapter mWareHouseManStockAdapter;
	private TextView tvToptitle,tvStockCountDate;
	private ImageButton ibtnLeft;
	String token = "";
	String userid = "";
	String belongcompanyid = "";
	String teamid = "";
	/**
	 * The dialog is built once in initView and shown again before each pair of requests.
	 */
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warehouse);
		initView();
		initEvent();
		// Only the stock request dismisses this dialog, on response or error. The goods request
		// leaves it open, and it stays cancelable by the user.
		progressDialog.show();
		requestWareHouseGoods();
		requestWareHouseStock();
	}

	/**
	 * Sends the four session values with no paging parameters. A non-empty list replaces the goods
	 * adapter contents through changeDatas.
	 */
	private void requestWareHouseGoods(){
		StringBuilder strUrl = new StringBuilder();
		strUrl.append(ApiConstants.Urls.WAREHOUSEMANNEWGETGOOG)
				.append("?token=").append(token)
				.append("&userid=").append(userid)
				.append("&orgid=").append(belongcompanyid)
				.append("&teamid=").append(teamid);

		Log.i("请求的连接",ApiConstants.Urls.WAREHOUSEMANNEWGETGOOG);
		OkHttpUtils
				.get()
				.url(strUrl.toString())
				.build()
				.execute(new ResultCallback<NewGetGood>() {
					// Errors on the goods request are ignored: there is no toast, and the list
					// keeps its earlier rows.
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(NewGetGood response) {
						if (null != response && null != response.getList()) {
							Log.i("with","" + response.getList().size());
						}
						if (null != response) {
							int code = response.getError().getErr_code();
							// Codes 0 and 1 are both success. A null or empty list leaves the
							// earlier rows in place.
							if (code == 0 || code == 1) {
								List<NewGetGood.ListEntity> mygetgoods = response.getList();
								if (null != mygetgoods && mygetgoods.size() > 0) {
									mWareHouseManNewGetgoodsAdapter.changeDatas(mygetgoods);
								}
							}else if(code == -1){
								ToastUtil.show(WarehousemanActivity.this, "登陆超时，请重新登陆！");
								WarehousemanActivity.this.readyGo(LoginActivity.class);
								WarehousemanActivity.this.exitApp();
								WarehousemanActivity.this.finish();
							}else {
								String message = response.getError().getErr_msg();
								if (!StringUtil.isEmpty(message)) {
									ToastUtil.show(WarehousemanActivity.this, message);
								}
							}

						}
					}
				});
	}

	/**
	 * Loads the stock list. This is the request that closes the progress dialog, on both success
	 * and error.
	 */
	private void requestWareHouseStock(){
		StringBuilder strUrl = new StringBuilder();
		strUrl.append(ApiConstants.Urls.WAREHOUSEMANSTOCK)
				.append("?token=").append(token)
				.append("&userid=").append(userid)
				.append("&orgid=").append(belongcompanyid)
				.append("&teamid=").append(teamid);

		Log.i("请求的连接",ApiConstants.Urls.WAREHOUSEMANSTOCK);
		OkHttpUtils
				.get()
				.url(strUrl.toString())
				.build()
				.execute(new ResultCallback<WareHouseManStockResp>() {
					@Override
					public void onError(Call call, Exception e) {
						// The dialog is dismissed first, so the toast is not hidden behind it.
						progressDialog.dismiss();
						ToastUtil.show(WarehousemanActivity.this, "网络错误，请稍后重试！");
					}

					@Override
					public void onResponse(WareHouseManStockResp response) {
						// The dialog is dismissed before the null check, so even a null response
						// closes it.
						progressDialog.dismiss();
						if (null != response) {
							int code = response.getError().getErr_code();
							// The stock list keeps its earlier rows unless a non-empty list
							// arrives. -1 sends the user to login and closes the app.
							if (code == 0 || code == 1) {
								List<WareHouseManStockResp.ListEntity> warehousemanstocks = response.getList();
								if (null != warehousemanstocks && warehousemanstocks.size() > 0) {
									mWareHouseManStockAdapter.changeDatas(warehousemanstocks);
								}
							}else if(code == -1){
								ToastUtil.show(WarehousemanActivity.this, "登陆超时，请重新登陆！");
								WarehousemanActivity.this.readyGo(LoginActivity.class);
								WarehousemanActivity.this.exitApp();
								WarehousemanActivity.this.finish();
							}else {
								String message = response.getError().getErr_msg();
								if (!StringUtil.isEmpty(message)) {
									ToastUtil.show(WarehousemanActivity.this, message);
								}
							}

						}
					}
				});
	}
	/**
	 * Must run before the requests, because it loads the session values used in the URLs and
	 * creates progressDialog and both adapters.
	 */
	private void initView(){
		btnBack = (Button) findViewById(R.id.btnBack);
		rlvTopLeft  =(RelativeLayout) findViewById(R.id.rlvTopLeft);
		tvToptitle	= (TextView) findViewById(R.id.tvToptitle);
		tvToptitle.setText("出差队货品");

		 token = UserPreferences.getPrefString(this, "token");
		 userid = UserPreferences.getPrefString(this, "userid");
		 belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
		 teamid = UserPreferences.getPrefString(this, "detachment");

		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// A cancelable dialog lets the user dismiss it with back, even if the stock request never
		// returns.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("加载中");

		ibtnLeft	=	(ImageButton) findViewById(R.id.ibtnLeft);
		lvWarehousemanNewGetGoods	= (ListViewx) findViewById(R.id.lvWarehousemanNewGetGoods);
		lvWarehousemanStockGoods	= (ListViewx) findViewById(R.id.lvWarehousemanStockGoods);
		tvStockCountDate = (TextView) findViewById(R.id.tvStockCountDate);
		// The date uses a four-digit year and two-digit month and day. It is set once here, so
		// refreshView does not update it.
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String formatDate = sdf.format(dt);
		tvStockCountDate.setText("出货库存清单："+formatDate);
		mWareHouseManNewGetgoodsAdapter = new WareHouseManNewGetGoodsAdapter(this);
		mWareHouseManStockAdapter = new WareHouseManStockAdapter(this);
		lvWarehousemanNewGetGoods.setAdapter(mWareHouseManNewGetgoodsAdapter);
		lvWarehousemanStockGoods.setAdapter(mWareHouseManStockAdapter);
		// Registering this activity is what lets the goods adapter trigger refreshView.
		mWareHouseManNewGetgoodsAdapter.setmListener(this);
	}

	@Override
	protected void initEvent() {
		ibtnLeft.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v ==ibtnLeft){
			finish();
		}else if(v == btnBack){
			finish();
		}
	}

	/**
	 * Repeats the onCreate load: the dialog opens, and both lists are requested again.
	 */
	@Override
	public void refreshView() {
		progressDialog.show();
		requestWareHouseGoods();
		requestWareHouseStock();
	}
}
