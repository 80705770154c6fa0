/*
 * Shows one customer passed in through the intent, loads that customer's full record from the
 * server into an editable form, and sends the edited form back. onCreate reads the "item" extra,
 * then assignViews binds the widgets and starts the detail request, and initEvent wires the
 * listeners. The detail response fills the form in initData and stores the record id in the id
 * field that addcustom later sends. Both requests treat error code 0 or 1 as success and -1 as an
 * expired login that leads to LoginActivity.
 */
package cn.velvedex.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.DropdownStringAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.CustomItemDetailResp;
import cn.velvedex.bean.MyCustomListResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.pickerview.TimePopupWindow;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class DetailCustomActivity extends BaseAppActivity {

	/**
	 * Dropdown labels for the consumption type, filled in assignViews; the list position picked in
	 * the popup indexes straight into this list.
	 */
	private List<String> mConsumeTypes = new ArrayList<String>();

	private RelativeLayout rlvTopLeft;
	private ImageButton ibtnLeft;
	private TextView tvToptitle;
	private ImageView ivRight;
	private EditText etName;
	private EditText etPhone;
	private LinearLayout llCunsumeType;
	private TextView tvType;
	private CheckBox cbStar;
	private CheckBox cbScan;
	private LinearLayout linearTime;
	private TextView tvTime;
	private EditText etUnit;
	private EditText etAdd;
	private EditText etMark;
	private Button btnBack;
	private Button btnSave;
	/**
	 * Entry handed over by the list screen; only getFieldString1 is read, as the customer id for
	 * the detail request and the sale-record screen, so the "item" extra must be present.
	 */
	private MyCustomListResp.ListEntity item;
	private Button btnSee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_custom);
		// Must be read before assignViews, because assignViews starts the detail request that uses
		// item.
		item = (MyCustomListResp.ListEntity) getIntent().getParcelableExtra("item");
		assignViews();
		initEvent();
	}
	private ImageView ivVisitTime;
	TimePopupWindow pwTime;
	private ImageView ivConsumeType;
	private LinearLayout linearType;

	private void assignViews() {
		rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
		ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
		tvToptitle = (TextView) findViewById(R.id.tvToptitle);
		ivRight = (ImageView) findViewById(R.id.ivRight);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		llCunsumeType = (LinearLayout) findViewById(R.id.llCunsumeType);
		tvType = (TextView) findViewById(R.id.tv_type);
		ivConsumeType = (ImageView) findViewById(R.id.ivConsumeType);
		cbStar = (CheckBox) findViewById(R.id.cb_star);
		cbScan = (CheckBox) findViewById(R.id.cb_scan);
		linearTime = (LinearLayout) findViewById(R.id.linear_time);
		tvTime = (TextView) findViewById(R.id.tv_time);
		etUnit = (EditText) findViewById(R.id.et_unit);
		etAdd = (EditText) findViewById(R.id.et_add);
		etMark = (EditText) findViewById(R.id.et_mark);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSave = (Button) findViewById(R.id.btn_save);
		ivVisitTime=(ImageView) findViewById(R.id.ivVisitTime) ;
		// Date picker limited to year, month and day, starting at today's date.
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setTime(new Date());
		btnSee = (Button) findViewById(R.id.btn_see);
		// Order fixes the positions: index 0 is unit consumption, index 1 is personal consumption.
		mConsumeTypes.add("单位消费");
		mConsumeTypes.add("个人消费");
		btnSee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailCustomActivity.this, SeeSaleRecordActivity.class);
				// Opens the sale records for this customer, passing the same id under the key
				// "cusid".
				intent.putExtra("cusid",item.getFieldString1());
				startActivity(intent);
			}
		});
		// Started only after every view is bound, because the response callback writes into them.
		initCustomDetail();
	}

	//查询客户详情
	private void initCustomDetail() {
		showProgressDialog("加载中...");
		String token = UserPreferences.getPrefString(this, "token");
		String userid = UserPreferences.getPrefString(this, "userid");
		StringBuilder stringBuilder = new StringBuilder();
		// Query values are appended without encoding.
		stringBuilder.append(ApiConstants.Urls.userdetail)
				.append("?token=").append(token)
				.append("&userid=").append(userid)
				.append("&cid=").append(item.getFieldString1());
		OkHttpUtils.get()
				.url(stringBuilder.toString())
				.build()
				.execute(this, new ResultCallback<CustomItemDetailResp>() {
					@Override
					public void onError(Call call, Exception e) {
						Log.i("结果", "message" + e.getMessage());
						hideProgressDialog();
						ToastUtil.show(DetailCustomActivity.this, "加载失败，请稍后重试");
						// A failed detail load closes the screen, leaving nothing to edit.
						finish();
					}

					@Override
					public void onResponse(CustomItemDetailResp response) {
						Log.i("结果", "String" + (response != null ? response.getProperty() : null));
						hideProgressDialog();
						if (response != null) {
							int code = response.getError().getErr_code();
							// Codes 0 and 1 both count as success and -1 means the session
							// expired; any other code shows the server message only when it is
							// non-empty. A null response only hides the dialog.
							if (code == 0 ||
									code == 1) {//正常
								initData(response);
							} else if (code == -1) {
								ToastUtil.show(DetailCustomActivity.this, "登陆超时，请重新登陆！");
								readyGo(LoginActivity.class);
								exitApp();
								finish();
							} else {
								String message = response.getError().getErr_msg();
								if (!StringUtil.isEmpty(message)) {
									ToastUtil.show(DetailCustomActivity.this, message);
								}
							}
						}
					}
				});
	}

	//初始化视图
	private void initData(CustomItemDetailResp response) {
		// This local shadows the item field; from here on, item is the server record, not the
		// intent entry.
		CustomItemDetailResp.ObjectEntity item = response.getObject();
		etName.setText(item.getFieldString2());
		etName.setTag(item.getFieldString1());
		etPhone.setText(item.getFieldString3());
		// Saved for addcustom, so saving updates this record; it stays "0" if the details never
		// load.
		id=response.getObject().getFieldString1();
		// "0" shows personal consumption and anything else shows unit consumption, which addcustom
		// maps back: for example "1" shows the unit label and is saved as usertype=1.
		if (item.getFieldString4().equals("0")) {
			tvType.setText("个人消费");
		} else {
			tvType.setText("单位消费");
		}
		if (item.getFieldString5().equals("1")) {
			cbStar.setChecked(true);
		}else{
			cbStar.setChecked(false);
		}
		if (item.getFieldString10().equals("1")) {
			cbScan.setChecked(true);
		}else{
			cbScan.setChecked(false);
		}
		// Only a non-empty date overwrites tvTime; otherwise its layout text stays and is what
		// addcustom sends as first_date.
		if (!StringUtil.isEmpty(item.getFieldString6())) {
			tvTime.setText(StringUtil.getDate(item.getFieldString6()));
		}
		etUnit.setText(item.getFieldString7());
		etAdd.setText(item.getFieldString8());
		etMark.setText(item.getFieldString9());

	}

	@Override
	protected void initEvent() {
		rlvTopLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		tvToptitle.setText("查看/编辑我的客户");
		rlvTopLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The activity itself handles these two clicks in its onClick method.
		ivVisitTime.setOnClickListener(this);
		ivConsumeType.setOnClickListener(this);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The formatted date written here is the exact text later sent as first_date.
				tvTime.setText(StringUtil.getDate(date));
			}
		});
		ibtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					addcustom();
				}
			}
		});

	}
	/**
	 * Record id sent by addcustom; replaced by initData with the loaded record's id.
	 */
	String id="0";
	/**
	 * Only name and phone are required, checked after trimming; a toast names the first one
	 * missing and false blocks the save.
	 */
	private boolean checkInput() {
		boolean valid = false;

		if (etName.getText().toString().trim().equals("")) {
			ToastUtil.show(getApplicationContext(), "请输入客户姓名");
		} else if (etPhone.getText().toString().trim().equals("")) {
			ToastUtil.show(getApplicationContext(), "请输入手机号码");
		} else {
			valid = true;
		}

		return valid;
	}

	private void showConsumeTypePopWindow() {
		View popview= LayoutInflater.from(this).inflate(R.layout.pop_common_listview,null);
		ListView lvPop= (ListView) popview.findViewById(R.id.lvPop);
			final DropdownStringAdapter padapter=new DropdownStringAdapter(this,mConsumeTypes);
		lvPop.setAdapter(padapter);
		// The popup takes the row's width so it lines up under it; this runs on a click, after
		// layout has measured the row.
		int horizontalOffSet = llCunsumeType.getWidth();
		Log.e("测量的宽度",""+horizontalOffSet);
		// Focusable, with a background drawable and outside touches enabled, so a tap outside the
		// popup dismisses it.
		final PopupWindow  popWindow=new PopupWindow(popview,horizontalOffSet,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		popWindow.showAsDropDown(llCunsumeType);

		lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from mConsumeTypes, so the clicked position maps directly
				// to its label.
				String typename=mConsumeTypes.get(position);
				tvType.setText(typename);
				popWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ivConsumeType) {
			showConsumeTypePopWindow();
		}
		if (v==ivVisitTime) {
			// The picker opens at the bottom of the window, anchored to tvTime and reset to the
			// current date.
			pwTime.showAtLocation(tvTime, Gravity.BOTTOM, 0, 0, new Date());
		}
	}

	int type=0;
	private void addcustom() {
		// The type is read back from the label text: the unit label gives 1, anything else 0,
		// matching the "0"-means-personal mapping in initData.
		if (tvType.getText().toString().contains("单位消费")) {
			type = 1;
		} else {
			type = 0;
		}
		// No request is made while offline; only a toast is shown.
		if (NetUtils.isNetworkAvailable(this)) {
			showProgressDialog("加载中...");
			String token = UserPreferences.getPrefString(this, "token");
			String userid = UserPreferences.getPrefString(this, "userid");
			UserPreferences.getPrefString(this, "organizationid");
			StringBuilder stringBuilder = new StringBuilder();
			// Phone, name and the optional text fields go through Uri.encode; star and scode
			// become 1 or 0 from the checkboxes.
			stringBuilder.append(ApiConstants.Urls.addwebusers)
					.append("?token=").append(token)
					.append("&userid=").append(userid)

					.append("&id=").append(id)
					.append("&phone=").append(Uri.encode(etPhone.getText().toString().trim()))
					.append("&name=").append(Uri.encode(etName.getText().toString().trim()))
					.append("&usertype=").append(type)
					.append("&star=").append(cbStar.isChecked() ? 1 : 0)
					.append("&scode=").append(cbScan.isChecked() ? 1 : 0)
					.append("&first_date=").append(tvTime.getText().toString());
			// Optional fields are appended only when non-blank after trimming, but their untrimmed
			// text is what gets sent.
			if (!etUnit.getText().toString().trim().equals("")) {
				stringBuilder.append("&companyname=").append(Uri.encode(etUnit.getText().toString()));
			}
			if (!etAdd.getText().toString().trim().equals("")) {
				stringBuilder.append("&address=").append(Uri.encode(etAdd.getText().toString()));
			}
			if (!etMark.getText().toString().trim().equals("")) {
				stringBuilder.append("&remark=").append(Uri.encode(etMark.getText().toString()));
			}
			OkHttpUtils.get()
					.url(stringBuilder.toString())
					.build()
					.execute(this, new ResultCallback<MyCustomListResp>() {
						@Override
						public void onError(Call call, Exception e) {
							ToastUtil.show(DetailCustomActivity.this, "error");
							hideProgressDialog();
						}

						@Override
						public void onResponse(MyCustomListResp response) {
							hideProgressDialog();
							if (response != null) {
								int code = response.getError().getErr_code();
								if (code == 0 ||
										code == 1) {//正常
									// On success the screen stays open with the edited values
									// still shown.
									ToastUtil.show(getApplicationContext(), "保存成功");
								} else if (code == -1) {
									ToastUtil.show(DetailCustomActivity.this, "登陆超时，请重新登陆！");
									readyGo(LoginActivity.class);
									exitApp();
									finish();
								} else {
									String message = response.getError().getErr_msg();
									if (!StringUtil.isEmpty(message)) {
										ToastUtil.show(DetailCustomActivity.this, message);
									}
								}
							}
						}
					});

		} else {
			ToastUtil.show(getApplicationContext(), "请检查网络");
		}
	}


}
