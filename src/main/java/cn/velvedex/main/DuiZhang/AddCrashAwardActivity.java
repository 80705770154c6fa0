/*
 * Lets a user record a cash reward for one salesperson by picking a salesperson from a dropdown,
 * picking a date, typing an amount, confirming, and sending it as an HTTP GET. onCreate runs
 * initView before initEvent. initView reads the session values and creates the time picker.
 * initEvent then attaches listeners to that picker and the buttons. getTeamSales fetches the
 * salesperson list once, caches it in mTeamSales, and opens showTeamSalesPopWindow, whose item
 * click sets mSaleId and the shown name. submitCrashAward checks the choices and sends them. An
 * err_code of -1 in either response opens the login screen and closes the app.
 */
package cn.velvedex.main.DuiZhang;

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

import cn.velvedex.adapter.DropdownSalesAdapter;
import cn.velvedex.base.BaseAppActivity;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 添加业务员现金奖励
 */

public class AddCrashAwardActivity extends BaseAppActivity {
	private TextView tvToptitle;
	private ImageButton ibtnLeft;
	private Button btnBack, btnSubmit;
	private TextView tvAwardSalesName, tvCrashAwardTime;
	private EditText etCrashAwardMoney;

	// 选择业务员
	private ImageView ivDownChoiceSales;
	private ImageView ivTimeDown;

	private LinearLayout llCrashAward;
	/**
	 * Salesperson rows from the last successful getTeamSales response. This is null until then.
	 * While it is null or empty, a tap on the dropdown icon fetches again instead of opening the
	 * popup.
	 */
	private List<TeamSales.ListEntity> mTeamSales;

	/**
	 * Session values read from UserPreferences in initView. belongcompanyid comes from the key
	 * organizationid and teamid from the key detachment. All of them stay empty strings until
	 * initView runs.
	 */
	String token = "";
	String userid = "";
	String belongcompanyid = "";
	String teamid = "";
	// 选中的销售员ID
	private String mSaleId = "";
	/**
	 * Loading dialog shared by the salesperson fetch and the submit. Every response callback of
	 * either request dismisses it.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_crashaward);
		// initView must run first because it creates pwTime. initEvent sets the select listener on
		// pwTime and would throw a NullPointerException on a null picker.
		initView();
		initEvent();
	}

	private void initView() {
		tvToptitle = (TextView) findViewById(R.id.tvToptitle);
		tvToptitle.setText("奖励列表页");
		ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvAwardSalesName = (TextView) findViewById(R.id.tvAwardSalesName);
		ivDownChoiceSales = (ImageView) findViewById(R.id.ivDownChoiceSales);
		ivTimeDown = (ImageView) findViewById(R.id.ivTimeDown);
		tvCrashAwardTime = (TextView) findViewById(R.id.tvCrashAwardTime);
		llCrashAward = (LinearLayout) findViewById(R.id.llCrashAward);
		// Session values are read once here. A change made elsewhere while this screen is open is
		// not picked up until the activity is created again.
		token = UserPreferences.getPrefString(this, "token");
		userid = UserPreferences.getPrefString(this, "userid");
		belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
		teamid = UserPreferences.getPrefString(this, "detachment");
		etCrashAwardMoney = (EditText) findViewById(R.id.etCrashAwardMoney);
		// The dialog is cancelable, so back can close it while a request runs. The callbacks still
		// dismiss it afterwards.
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		// The picker offers only year, month and day, and starts at today's date.
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setTime(new Date());
	}

	// 时间选择器
	TimePopupWindow pwTime;

	@Override
	protected void initEvent() {
		ibtnLeft.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		ivDownChoiceSales.setOnClickListener(this);
		ivTimeDown.setOnClickListener(this);

		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// submitCrashAward later reads this formatted text back from tvCrashAwardTime and
				// sends it as reward_date.
				tvCrashAwardTime.setText(StringUtil.getDate(date));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Routes taps from the views registered in initEvent. Both back controls simply close the
		// screen.
		if (v == ibtnLeft) {
			finish();
		} else if (v == btnBack) {
			finish();
		} else if (v == btnSubmit) {
			// Submission goes through a confirm dialog with a cancel button. Only the confirm
			// callback can reach submitCrashAward.
			CustomAlertView.showAlertView(this, "提示", "是否确定提交现金奖励",
					"确定", new CustomAlertView.OnAlertViewClickListener() {

						@Override
						public void OnAlertViewClick() {
							// When CommonUtils.isFastDoubleClick reports a repeated tap, a toast
							// is shown and nothing is sent.
							if (CommonUtils.isFastDoubleClick()) {
								ToastUtil.show(AddCrashAwardActivity.this,
										"你提交的太快了，请稍后!");
							} else {
								submitCrashAward();
							}
						}
					}, new String[] { "取消" }, null);
		} else if (v == ivDownChoiceSales) {
			// The first tap fetches the list and opens the popup from the response. Later taps
			// reuse the cached mTeamSales without another request.
			if (mTeamSales == null || mTeamSales.size() == 0) {

				progressDialog.show();
				getTeamSales();
			} else {
				showTeamSalesPopWindow();
			}

		} else if (v == ivTimeDown) {
			// The picker is anchored to the bottom of the window, and today's date is passed to it
			// on every opening.
			pwTime.showAtLocation(tvCrashAwardTime, Gravity.BOTTOM, 0, 0,
					new Date());

		}

	}

	// 提交现金奖励
	public void submitCrashAward() {
		// 设置按钮的样式
		btnSubmit.setEnabled(false);
		// The button is disabled before any check. Every early return below and both response
		// callbacks restore the enabled state, the round background and the white text.
		btnSubmit.setBackgroundResource(R.drawable.btn_round_disable);
		btnSubmit.setTextColor(Color.parseColor("#bfbfbf"));
		// Checks run in this order: network, picked salesperson id, shown name, date, amount. The
		// first one that fails shows its toast and ends the method.
		if (!NetUtils.isNetworkAvailable(this)) {
			ToastUtil.show(this, "请检查网络！");
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
			btnSubmit.setTextColor(Color.WHITE);
			return;
		}
		// 判断是否选择了销售员
		if (StringUtil.isEmpty(mSaleId)) {
			ToastUtil.show(this, "请选择销售员的姓名");
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
			btnSubmit.setTextColor(Color.WHITE);
			return;
		}
		String salename = tvAwardSalesName.getText().toString();
		if (StringUtil.isEmpty(salename)) {
			ToastUtil.show(this, "请选择销售员的姓名");
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
			btnSubmit.setTextColor(Color.WHITE);
			return;
		}
		String date = tvCrashAwardTime.getText().toString();
		if (StringUtil.isEmpty(date)) {
			ToastUtil.show(this, "请选择奖励时间");
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
			btnSubmit.setTextColor(Color.WHITE);
			return;
		}
		// The amount is only checked for being non-empty. It is sent as typed.
		String money = etCrashAwardMoney.getText().toString();
		if (StringUtil.isEmpty(money)) {
			ToastUtil.show(this, "请选择奖励金额");
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundResource(R.drawable.login_round_btn);
			btnSubmit.setTextColor(Color.WHITE);
			return;
		}
		// The dialog is shown only if it is not already on screen.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		// 定义一个Map
		Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userid);
		params.put("orgid", belongcompanyid);
		params.put("saleid", mSaleId);
		params.put("salename", salename);
		params.put("teamid", "0");
		params.put("teamname", "0");
		params.put("rewardid", "0");
		params.put("reward_type", "0");
		params.put("reward_date", date);
		params.put("reward_sum", money);
		params.put("productlogs", "");
		StringBuilder sb = new StringBuilder();
		// Every value travels as a query parameter of the GET. salename, reward_date and
		// reward_sum pass through encodeParam, and the other values are appended as they are.
		// teamid takes the session value read in initView.
		sb.append(ApiConstants.Urls.ADDAWARD).append("?").append("token=")
				.append(token).append("&userid=").append(userid)
				.append("&orgid=").append(belongcompanyid).append("&saleid=")
				.append(mSaleId).append("&salename=").append(encodeParam(salename))
				.append("&teamid=").append(teamid).append("&rewardid=0")
				.append("&reward_type=0").append("&reward_date=").append(encodeParam(date))
				.append("&reward_sum=").append(encodeParam(money)).append("&productlogs=")
				.append("");
		Log.i("新增现金奖励", ApiConstants.Urls.ADDAWARD);
		OkHttpUtils.get().url(sb.toString()).build()
				.execute(this, new ResultCallback<SuccessResp>() {

					@Override
					public void onError(Call call, Exception e) {

						// A failed request dismisses the dialog and restores the button so the
						// user can submit again.
						progressDialog.dismiss();
						// 设置按钮的样式
						btnSubmit.setEnabled(true);
						btnSubmit
								.setBackgroundResource(R.drawable.login_round_btn);
						btnSubmit.setTextColor(Color.WHITE);
						ToastUtil.show(AddCrashAwardActivity.this, "提交失败！");
					}

					@Override
					public void onResponse(SuccessResp response) {
						// 设置按钮的样式
						btnSubmit.setEnabled(true);
						btnSubmit
								.setBackgroundResource(R.drawable.login_round_btn);
						btnSubmit.setTextColor(Color.WHITE);
						progressDialog.dismiss();
						// err_code 1 means the reward was accepted, and the screen closes. -1
						// means the session expired. Any other code leaves only the restored
						// button and the closed dialog.
						int code = response.getError().getErr_code();
						Log.i("结果", "" + code);
						if (code == 1) {
							ToastUtil.show(AddCrashAwardActivity.this, "提交成功！");
							finish();
						} else if (code == -1) {
							ToastUtil.show(AddCrashAwardActivity.this,
									"登陆超时，请重新登陆！");
							readyGo(LoginActivity.class);
							exitApp();
							finish();
						}
					}
				});
	}

	// 获取分队里面的销售员信息
	public void getTeamSales() {
		StringBuilder sb = new StringBuilder();
		// Asks only for page 1 with page_size 20 of the session team's salespeople.
		sb.append(ApiConstants.Urls.GETSALES).append("?").append("token=")
				.append(token).append("&userid=").append(userid)
				.append("&orgid=").append(belongcompanyid).append("&teamid=")
				.append(teamid).append("&page_no=1&page_size=20");
		OkHttpUtils.get().url(sb.toString()).build()
				.execute(this, new ResultCallback<TeamSales>() {

					@Override
					public void onError(Call call, Exception e) {
						progressDialog.dismiss();
						ToastUtil.show(AddCrashAwardActivity.this, "获取销售员信息失败");
					}

					@Override
					public void onResponse(TeamSales response) {
						progressDialog.dismiss();
						if (response != null) {
							int code = response.getError().getErr_code();
							Log.i("结果", "" + response.getError().getErr_code());
							// Both 0 and 1 count as success here, while the submit response
							// accepts only 1. The list is cached before the popup opens because
							// the item click reads from mTeamSales.
							if (code == 0 || code == 1) {
								mTeamSales = response.getList();
								showTeamSalesPopWindow();
							} else if (code == -1) {
								ToastUtil.show(AddCrashAwardActivity.this,
										"登陆超时，请重新登陆！");
								readyGo(LoginActivity.class);
								exitApp();
								finish();
							}

						}
					}
				});
	}

	/**
	 * Percent-encodes a value for a query string in UTF-8, with spaces turned into plus signs. For
	 * example, "100.5" stays "100.5" and "a b" becomes "a+b". If UTF-8 were unsupported, the raw
	 * value is returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void showTeamSalesPopWindow() {
		View popview = LayoutInflater.from(this).inflate(
				R.layout.pop_common_listview, null);
		ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
		DropdownSalesAdapter padapter = new DropdownSalesAdapter(this,
				mTeamSales);
		lvPop.setAdapter(padapter);
		// The popup takes the width of llCrashAward so it lines up under that row. getWidth
		// returns 0 before the first layout pass, but this method only runs after a user tap or a
		// response.
		int layoutwidth = llCrashAward.getWidth();
		Log.e("测量的宽度", "" + layoutwidth);
		// The popup is focusable. With the background drawable and outside-touchable set below, a
		// touch outside closes it.
		final PopupWindow popWindow = new PopupWindow(popview, layoutwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		popWindow.showAsDropDown(llCrashAward);
		lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mTeamSales directly, which is the same list given to the
				// adapter. The id comes from getFieldString1 and the shown name from
				// getFieldString2. A null name leaves the old text in place while mSaleId still
				// changes.
				TeamSales.ListEntity sales = mTeamSales.get(position);
				if (sales != null) {
					String name = sales.getFieldString2();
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
