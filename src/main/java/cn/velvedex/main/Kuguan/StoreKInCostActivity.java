/*
 * Shows a paged list of cost records loaded from the GETCOST endpoint, with a total amount shown
 * above the list. Pull-to-refresh and every onResume go through onRefreshCost, which resets
 * mCurrentPage to 1 and passes the result to changeDatas. The load-more listener advances
 * mCurrentPage and passes the next page to addDatas. Every request reuses the four session values
 * that initView reads from UserPreferences. Response code 0 or 1 means success, -1 sends the user
 * to LoginActivity and closes the app, and any other code toasts the server message.
 */
package cn.velvedex.main.Kuguan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.CostAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.CostResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class StoreKInCostActivity extends BaseAppActivity {
	private ListView lvCost;
	private Button btnBack,btnAddCost;
	private CostAdapter adapter;
	private TextView tvToptitle,tvCostMoney;
	private ImageButton ibtnLeft;
	/**
	 * These four values are filled from UserPreferences in initView and are appended unescaped
	 * into every query string that this activity builds.
	 */
	String token = "";
	String userid = "";
	String belongcompanyid = "";
	String teamid = "";
	private RefreshLayout muiRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_kin_cost);
		initView();
		initEvent();
		// Only a "from" extra of 1 hides the add button. A missing extra defaults to 0, so the
		// button is shown.
		if(getIntent().getIntExtra("from",0)==1){
			btnAddCost.setVisibility(View.GONE);
		}else{
			btnAddCost.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// post runs this Runnable on the UI thread once the layout can handle it. Wrapping it in a
		// Thread starts no new thread.
		muiRefreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				muiRefreshLayout.setRefreshing(true);
			}
		}));
		// The list reloads each time the screen returns to the foreground, for example after
		// AddCostRecordActivity closes, so a newly added record appears.
		onRefreshCost();
	}

	/**
	 * initView must run before initEvent, because initEvent attaches listeners to the views found
	 * here.
	 */
	private void initView(){
		 token = UserPreferences.getPrefString(this, "token");
		 userid = UserPreferences.getPrefString(this, "userid");
		 belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
		 teamid = UserPreferences.getPrefString(this, "detachment");

		muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
		muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
		lvCost = (ListView) findViewById(R.id.lvCost);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnAddCost	= (Button) findViewById(R.id.btnAddCost);
		tvCostMoney = (TextView) findViewById(R.id.tvCostMoney);
		ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
		tvToptitle	= (TextView) findViewById(R.id.tvToptitle);
		tvToptitle.setText("费用记录");
		adapter = new CostAdapter(this);
		lvCost.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		btnAddCost.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ibtnLeft.setOnClickListener(this);
		lvCost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?>  parent, View view, int position,
					long id) {
				// The cast assumes that CostAdapter hands back CostResp.ListEntity objects for its
				// rows.
				CostResp.ListEntity model = (CostResp.ListEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(StoreKInCostActivity.this,InfoCostRecordActivity.class);
				intent.putExtra("field1", model.getFieldString1());
				intent.putExtra("field2", model.getFieldString2());
				intent.putExtra("field3", model.getFieldString3());
				intent.putExtra("field4", model.getFieldString4());
				intent.putExtra("field5", model.getFieldString5());
				intent.putExtra("field6", model.getFieldString6());
				startActivity(intent);
			}
		});
		muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				muiRefreshLayout.setRefreshing(true);
				onRefreshCost();
			}});
		muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more waits 2000 ms before it checks the network and sends the request.
				muiRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!NetUtils.isNetworkAvailable(StoreKInCostActivity.this)) {
							Toast.makeText(StoreKInCostActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
							muiRefreshLayout.setLoading(false);
						} else {
							// The page number is advanced before the request. onError subtracts
							// one again, so a failed load of page 2 leaves page 1, and the next
							// load asks for page 2 again.
							mCurrentPage = mCurrentPage + 1;
							// The loading flag is cleared when the response or error arrives.
							StringBuilder strUrl = new StringBuilder();
							strUrl.append(ApiConstants.Urls.GETCOST)
									.append("?token=").append(token)
									.append("&userid=").append(userid)
									.append("&orgid=").append(belongcompanyid)
									.append("&teamid=").append(teamid)
									.append("&page_no=").append(mCurrentPage)
									.append("&page_size=").append(mPageSize);
							Log.i("请求的连接",ApiConstants.Urls.GETCOST);
							OkHttpUtils
									.get()
									.url(strUrl.toString())
									.build()
									.execute(new ResultCallback<CostResp>() {
										@Override
										public void onError(Call call, Exception e) {
											// The page number is rolled back and both spinners
											// stop. Rows already loaded stay in place.
											mCurrentPage = mCurrentPage - 1;
											muiRefreshLayout.setLoading(false);
											muiRefreshLayout.setRefreshing(false);
										}

										@Override
										public void onResponse(CostResp response) {
											muiRefreshLayout.setLoading(false);
											if (null != response && null != response.getList()) {
												Log.i("with","" + response.getList().size());
											}
											muiRefreshLayout.setRefreshing(false);
											if (null != response) {
												int code = response.getError().getErr_code();
												// Codes 0 and 1 both count as success. -1 is treated
												// as a session timeout. Any other code shows
												// err_msg, if it is non-empty.
												if (code == 0 || code == 1) {
															List<CostResp.ListEntity> nextcost = response.getList();

															if (null != nextcost && nextcost.size() > 0) {
																// A null or empty page leaves the adapter untouched,
																// but mCurrentPage keeps its increased value.
																adapter.addDatas(nextcost);
															}
														}else if(code == -1){
															ToastUtil.show(StoreKInCostActivity.this, "登陆超时，请重新登陆！");
															// The login screen is opened first, then exitApp and
															// finish close this screen.
															StoreKInCostActivity.this.readyGo(LoginActivity.class);
															StoreKInCostActivity.this.exitApp();
															StoreKInCostActivity.this.finish();
														}else {
															String message = response.getError().getErr_msg();
															if (!StringUtil.isEmpty(message)) {
																ToastUtil.show(StoreKInCostActivity.this, message);
															}
														}

												}
											}
									});
				}
			}}, 2000);
			}});
	}
	/**
	 * Reloads the first page. postDelayed with 0 queues the work behind pending UI work rather
	 * than running it inline. A non-empty list replaces the adapter contents through changeDatas,
	 * and the total label is updated from the response object.
	 */
	private void onRefreshCost(){
		muiRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to 1 here means the next load-more request asks for page 2.
				mCurrentPage = 1;
				if (NetUtils.isNetworkAvailable(StoreKInCostActivity.this)) {
					StringBuilder strUrl = new StringBuilder();
					strUrl.append(ApiConstants.Urls.GETCOST)
							.append("?token=").append(token)
							.append("&userid=").append(userid)
							.append("&orgid=").append(belongcompanyid)
							.append("&teamid=").append(teamid)
							.append("&page_no=").append(mCurrentPage)
							.append("&page_size=").append(mPageSize);
					Log.i("请求的连接",ApiConstants.Urls.GETCOST);
					OkHttpUtils
							.get()
							.url(strUrl.toString())
							.build()
							.execute(new ResultCallback<CostResp>() {
								@Override
								public void onError(Call call, Exception e) {
									// On a failed request only the spinner stops. The previous
									// rows and the total stay as they were.
									muiRefreshLayout.setRefreshing(false);
								}

								@Override
								public void onResponse(CostResp response) {
									muiRefreshLayout.setRefreshing(false);
									if (null != response) {
										int code = response.getError().getErr_code();
										if (code == 0 || code == 1) {
												List<CostResp.ListEntity> nextcost = response.getList();
												if (null != nextcost && nextcost.size() > 0) {
														// A null or empty list does not clear the adapter,
														// so the earlier rows remain visible.
														adapter.changeDatas(nextcost);
												}
												// The total comes from the object's fieldString1,
												// prefixed with the moneyunit string. A missing
												// object or an empty value keeps the previous label
												// text.
												CostResp.ObjectEntity objectEntity = response.getObject();
												if(objectEntity!=null){
													String money = objectEntity.getFieldString1();
													//填充费用金额
													if(!StringUtil.isEmpty(money)){
														tvCostMoney.setText(getResources().getString(R.string.moneyunit)+money);
													}
												}


										}else if(code == -1){
											ToastUtil.show(StoreKInCostActivity.this, "登陆超时，请重新登陆！");
											StoreKInCostActivity.this.readyGo(LoginActivity.class);
											StoreKInCostActivity.this.exitApp();
											StoreKInCostActivity.this.finish();
										}else {
											String message = response.getError().getErr_msg();
											if (!StringUtil.isEmpty(message)) {
												ToastUtil.show(StoreKInCostActivity.this, message);
											}
										}

									}
								}
							});
				} else {
					// Without a network connection, no request is sent and the spinner is stopped
					// so it does not spin indefinitely.
					muiRefreshLayout.setRefreshing(false);
				}
			}}, 0);
	}

	@Override
	public void onClick(View v) {
		// All three views were registered in initEvent. Both back controls just finish, and the
		// add button opens AddCostRecordActivity.
		if(v == btnBack){
			finish();
		}else if(v==ibtnLeft){
			finish();
		}else if(v==btnAddCost){
				readyGo(AddCostRecordActivity.class);
		}
	}

}
