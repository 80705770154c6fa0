/*
 * Drives an editable delivery list in which each row holds one SaleProduct: its name, a count and
 * its stock. Tapping a row's dropdown icon fetches the organisation's product catalogue over HTTP
 * the first time, keeps only items whose fieldString12 stock is non-empty and not "0", and caches
 * them in mGoods. It then shows them in a popup under the row. Picking an item copies its name,
 * stock, id and purchase price into that row's product and sets the count to 1, unless another row
 * already has that name. Plus and minus buttons and one shared count dialog change the count, and
 * tapping the stock text removes the row.
 */
package cn.velvedex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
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
import android.widget.Toast;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.SaleProduct;
import cn.velvedex.bean.SalesGood;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddFaHuoRecordAdapter extends CommonListAdapter {

	/**
	 * The catalogue for the dropdown. It stays null until the first fetch or setmGoods, and is
	 * refetched only while it is null or empty.
	 */
	private List<SalesGood.ListBean> mGoods;

	private String userid = "";
	private String token = "";
	/**
	 * Sent as the orgid query parameter when fetching the catalogue.
	 */
	private String belongcompanyid = "";

	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * 加载的时候显示对话框
	 */
	private Dialog progressDialog;

	/**
	 * 商品数量加减对话框
	 */
	private Dialog addsubDialog;
	/**
	 * The controls of the single shared count dialog. Their listeners are replaced each time a
	 * row's count is tapped, so they always act on the most recently opened row.
	 */
	private ImageButton ibtndialogSubProductNum;
	private ImageButton ibtndialogAddProductNum;
	private EditText etDialogProductNum;
	private Button btnCancel;
	private Button btnSure;

	/**
	 * 判断是不是出差队库管
	 */
	public boolean isChuchaiduiKuGuan() {
		return isChuchaiduiKuGuan;
	}

	public void setIsChuchaiduiKuGuan(boolean isChuchaiduiKuGuan) {
		this.isChuchaiduiKuGuan = isChuchaiduiKuGuan;
	}

	/**
	 * When true, a picked product's stock comes from fieldString10; when false, it comes from
	 * fieldString9.
	 */
	private boolean isChuchaiduiKuGuan = true;// 是不是出差队库管

	/**
	 * Both dialogs are built once here and shared by every row. The progress dialog can be
	 * cancelled, and its window background is transparent.
	 */
	public AddFaHuoRecordAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		userid = UserPreferences.getPrefString(context, "userid");
		token = UserPreferences.getPrefString(context, "token");
		belongcompanyid = UserPreferences.getPrefString(context, "organizationid");
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView view = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);

		addsubDialog = new Dialog(context, R.style.progress_dialog);
		addsubDialog.setContentView(R.layout.dialog_add_sub_good);
		addsubDialog.setCancelable(true);
		ibtndialogSubProductNum = (ImageButton) addsubDialog.findViewById(R.id.ibtndialogSubProductNum);
		ibtndialogAddProductNum = (ImageButton) addsubDialog.findViewById(R.id.ibtndialogAddProductNum);
		etDialogProductNum = (EditText) addsubDialog.findViewById(R.id.etDialogProductNum);
		btnCancel = (Button) addsubDialog.findViewById(R.id.btnCancel);
		btnSure = (Button) addsubDialog.findViewById(R.id.btnSure);

	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_add_stockdeliver, parent, false);
			holder.llGoodLayout = (LinearLayout) convertView.findViewById(R.id.llGoodLayout);

			holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
			holder.etProductNumber = (EditText) convertView.findViewById(R.id.etProductNumber);
			holder.ivDownChoiceProduct = (ImageView) convertView.findViewById(R.id.ivDownChoiceProduct);
			holder.ibtnSubProductNum = (ImageButton) convertView.findViewById(R.id.ibtnSubProductNum);
			holder.ibtnAddProductNum = (ImageButton) convertView.findViewById(R.id.ibtnAddProductNum);
			holder.tvProductNum = (TextView) convertView.findViewById(R.id.tvProductNum);
			holder.tvDeliverGoodStock = (TextView) convertView.findViewById(R.id.tvDeliverGoodStock);
			convertView.setTag(holder);
		}
		// Each bind sets the product's action to 0. The inherited list must hold SaleProduct
		// elements.
		final SaleProduct model = (SaleProduct) list.get(position);
		model.setPeformaction(0);// 动作
		String productname = model.getProductname();
		holder.tvProductName.setText(productname);

		String stock = model.getStock();
		// A null or empty stock is written back to the model as "0", so the model and the "0个"
		// label agree.
		if (stock != null && !stock.equals("")) {
			holder.tvDeliverGoodStock.setText(stock + "个");
		} else {
			model.setStock("0");
			holder.tvDeliverGoodStock.setText("0个");
		}
		int number = model.getNumber();
		holder.tvProductNum.setText(number + "");

		// 设置监控事件
		holder.tvProductNum.setOnClickListener(new IListener(context, holder, model, position));
		holder.ibtnSubProductNum.setOnClickListener(new IListener(context, holder, model, position));
		holder.ibtnAddProductNum.setOnClickListener(new IListener(context, holder, model, position));
		holder.ivDownChoiceProduct.setOnClickListener(new IListener(context, holder, model, position));
		holder.tvDeliverGoodStock.setOnClickListener(new IListener(context, holder, model, position));
		holder.etProductNumber.setText(number + "");

		return convertView;
	}

	// 把所有产品的焦点都设为false，再选中当前项
	private void check(int position) {
		List<SaleProduct> products = list;
		for (SaleProduct goo : products) {
			goo.setFocus(false);
		}
		products.get(position).setFocus(true);
	}

	/**
	 * 弹出下拉框
	 * 
	 * @param holder
	 * @param product
	 */
	private void showTopicPopWindow(final ViewHolder holder, final SaleProduct product) {
		View popview = LayoutInflater.from(context).inflate(R.layout.pop_common_listview, null);
		ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
		DropdownAddDeliverAdapter padapter = new DropdownAddDeliverAdapter(context, mGoods);
		lvPop.setAdapter(padapter);
		// 宽度设成布局的宽度，高度自适应
		int layoutwidth = holder.llGoodLayout.getWidth();
		Log.e("测量的宽度", layoutwidth + "");
		// The popup is focusable. A background together with outside-touchable lets a touch
		// outside the popup dismiss it.
		final PopupWindow popWindow = new PopupWindow(popview, layoutwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		popWindow.showAsDropDown(holder.llGoodLayout);

		lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes mGoods, the same list given to the popup's adapter.
				SalesGood.ListBean good = mGoods.get(position);
				if (good != null) {
					String name = good.getFieldString2();

					// 判断会不会存在于该列表里面
					for (int i = 0; i < list.size(); i++) {
						SaleProduct model = (SaleProduct) list.get(i);
						String tempname = model.getProductname();
						if (tempname != null && tempname.equals(name)) {
							Toast.makeText(context, "列表已经存在该商品了，您可以在增加该商品的数据", Toast.LENGTH_LONG).show();
							popWindow.dismiss();
							return;
						}
					}

					if (name != null) {

						holder.tvProductName.setText(name);
						product.setProductname(name);
						// Choosing a product always resets the count to 1, in both the label and
						// the model.
						holder.tvProductNum.setText(1 + "");
						product.setNumber(1);
					}

					String stock;
					String number = good.getFieldString9();

					// The stock shown and stored depends on isChuchaiduiKuGuan. With the default
					// true, a catalogue item with fieldString10 "12" gives "12个".
					if (isChuchaiduiKuGuan) {

						stock = good.getFieldString10();
					} else {
						stock = good.getFieldString9();

					}

					if (!StringUtil.isEmpty(stock)) {
						product.setStock(stock);
						holder.tvDeliverGoodStock.setText(stock + "个");
					} else {
						product.setStock("0");
						holder.tvDeliverGoodStock.setText("0个");
					}

					String goodid = good.getFieldString1();
					product.setProductid(goodid);
					// 为了查看这个产品的价格是多少
					String purchaseprice = good.getFieldString5();
					// An empty purchase price is stored as "0".
					if (!StringUtil.isEmpty(purchaseprice)) {
						product.setPurchasePrice(purchaseprice);

					} else {
						product.setPurchasePrice("0");
					}
					popWindow.dismiss();

				}
			}
		});

	}

	class ViewHolder {
		// 商品名称
		TextView tvProductName;
		// 商品数量
		EditText etProductNum;
		TextView tvProductNum;
		EditText etProductNumber;
		// 下拉的图标
		ImageView ivDownChoiceProduct;
		// 减的图标
		ImageButton ibtnSubProductNum;
		// 加的图标
		ImageButton ibtnAddProductNum;
		// 库存
		TextView tvDeliverGoodStock;
		LinearLayout llGoodLayout;

	}

	/**
	 * 对应item里各控件的监听器
	 * 
	 */
	class IListener implements View.OnClickListener {
		Context context;
		ViewHolder holder;
		SaleProduct model;
		int position;

		public IListener(Context context, ViewHolder holder, final SaleProduct model, final int position) {
			this.context = context;
			this.holder = holder;
			this.model = model;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			if (v == holder.ivDownChoiceProduct) {
				// 展示一个对话列表，弹出来
				if (mGoods == null || mGoods.size() == 0) {

					// 展示对话框
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					StringBuilder sb = new StringBuilder();
					sb.append(ApiConstants.Urls.GETPRRODUCT).append("?token=").append(token).append("&userid=").append(userid)
							.append("&orgid=").append(belongcompanyid);
					Log.i("分队的产品", sb.toString());
					OkHttpUtils.get().url(sb.toString()).build().execute(context, new ResultCallback<SalesGood>() {
						@Override
						public void onError(Call call, Exception e) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ToastUtil.show(context, "获取产品信息失败");

						}

						@Override
						public void onResponse(SalesGood response) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (response != null) {
								// Code 0 means success and -1 means the login has expired. For -1,
								// LoginActivity is started and exitApp is called on the context
								// cast to BaseAppActivity, so the context must be that activity.
								int code = response.getError().getErr_code();
								if (code == 0) {
									mGoods = response.getList();

									// 需要根据查询到的数量过滤产品
									List<SalesGood.ListBean> removegoods = new ArrayList<SalesGood.ListBean>();
									for (int i = 0; i < mGoods.size(); i++) {
										SalesGood.ListBean g = mGoods.get(i);
										// 产品库存为空或者库存为0，则不需要显示
										if (g != null && (g.getFieldString12() == null || g.getFieldString12().equals("0") || g.getFieldString12().equals(""))) {
											removegoods.add(g);
										}
									}
									mGoods.removeAll(removegoods);

									// If filtering leaves mGoods empty, it stays empty, so the
									// next tap fetches the catalogue again.
									if (mGoods != null && mGoods.size() > 0) {
										showTopicPopWindow(holder, model);
									} else {
										ToastUtil.show(context, "亲，没有库存，不能发货哦。");
									}
								} else if (code == -1) {
									// 登陆超时
									ToastUtil.show(context, "登陆超时，请重新登陆！");
									Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
									((BaseAppActivity) context).exitApp();

								} else {
									String message = response.getError().getErr_msg();
									if (!StringUtil.isEmpty(message)) {
										ToastUtil.show(context, message);
									}

								}
							}
						}
					});
				} else {
					showTopicPopWindow(holder, model);
				}

			} else if (v == holder.ibtnSubProductNum) {
				// 数量减
				String number = holder.tvProductNum.getText().toString();
				// The current count is read from the label text, not the model. A value of 1 or
				// less is refused; 3 becomes 2 in both the label and the model.
				int intnumber = StringUtil.toInt(number);
				if (intnumber <= 1) {
					ToastUtil.show(context, "不能再减少了！");
					return;
				} else {
					intnumber = intnumber - 1;
					holder.tvProductNum.setText(intnumber + "");
					model.setNumber(intnumber);
				}

				// 获取库存
				String stock = model.getStock();
				int istock = StringUtil.toInt(stock);
			} else if (v == holder.ibtnAddProductNum) {
				// 数量加
				String number = holder.tvProductNum.getText().toString();
				// The count goes up by one from the label's value; for example, "3" becomes 4 in
				// the label and the model.
				int intnumber = StringUtil.toInt(number);

				intnumber = intnumber + 1;
				holder.tvProductNum.setText(intnumber + "");
				model.setNumber(intnumber);
				// 获取库存
				String stock = model.getStock();
				int istock = StringUtil.toInt(stock);

			} else if (v == holder.tvDeliverGoodStock) {
				// 删除掉这一条记录
				list.remove(position);
				notifyDataSetChanged();
			} else if (v == holder.tvProductNum) {
				// 弹出自己的弹出框，给用户输入数量,这里必须得选择产品之后才能输入数量,
				// 产品名称
				String producename = model.getProductname();
				Log.i("产品名字", producename + "");
				// The count dialog opens only after a product has been chosen for the row; a null
				// or empty name shows a toast instead.
				if (producename == null || producename.equals("")) {
					ToastUtil.show(context, "请先选择产品再修改数量");
					return;
				}
				addsubDialog.show();
				// The dialog's field starts from the row's current label value.
				etDialogProductNum.setText(holder.tvProductNum.getText().toString());

				// The dialog's plus and minus buttons read the dialog's field and update the
				// field, the row label and the model together, with the same floor of 1 as the
				// row's own minus button.
				ibtndialogSubProductNum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 数量减
						String number = etDialogProductNum.getText().toString();
						int intnumber = StringUtil.toInt(number);
						if (intnumber <= 1) {
							ToastUtil.show(context, "不能再减少了！");
							return;
						} else {
							intnumber = intnumber - 1;
							holder.tvProductNum.setText(intnumber + "");
							etDialogProductNum.setText(intnumber + "");
							model.setNumber(intnumber);
						}

						// 获取库存
						String stock = model.getStock();
						int istock = StringUtil.toInt(stock);
					}
				});
				ibtndialogAddProductNum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 数量加
						String number = etDialogProductNum.getText().toString();
						int intnumber = StringUtil.toInt(number);
						intnumber = intnumber + 1;
						etDialogProductNum.setText(intnumber + "");
						holder.tvProductNum.setText(intnumber + "");
						model.setNumber(intnumber);
						// 获取库存
						String stock = model.getStock();
						int istock = StringUtil.toInt(stock);
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addsubDialog.dismiss();
					}
				});
				btnSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The typed text is used through StringUtil.toInt; a count below 1 is
						// refused.
						String p = etDialogProductNum.getText().toString();
						if (StringUtil.toInt(p) < 1) {
							ToastUtil.show(context, "数量不能小于1，请重新输入！");
							return;
						}
						// The label shows the text exactly as typed, while the model stores the
						// parsed number.
						holder.tvProductNum.setText(p);
						model.setNumber(StringUtil.toInt(p));
						addsubDialog.dismiss();
					}
				});

			}
		}
	}

	/**
	 * The catalogue can also be supplied from outside; a non-empty list set here means the
	 * dropdown skips the fetch.
	 */
	public List<SalesGood.ListBean> getmGoods() {
		return mGoods;
	}

	public void setmGoods(List<SalesGood.ListBean> mGoods) {
		this.mGoods = mGoods;
	}

}
