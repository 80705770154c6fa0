/*
 * Adapter for a sales-entry list in which each row holds one SaleProduct that the user fills by
 * picking an in-stock product from a dropdown, then sizes with plus and minus buttons or a
 * quantity dialog. The first time a dropdown is opened, products are fetched from the server and
 * cached in mGoods, and every later dropdown reuses that cache. Picking a product copies its id,
 * name, prices and stock into the row's model. Every quantity change, product pick or row removal
 * calls changeListener.changeTotalMoney() so the hosting screen can recompute its total. One
 * dialog is built in the constructor and shared by all rows; its button listeners are rebound each
 * time it opens.
 */
package cn.velvedex.adapter;

import android.app.Activity;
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

/**
 * 新建打开销售日志
 * 
 */
public class AddMySalesAdapter extends CommonListAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Cache of products left after out-of-stock entries are removed; it stays null or empty until
	 * the first successful fetch, and each dropdown reads from it.
	 */
	private List<SalesGood.ListBean> mGoods;// 有库存的商品
	private Context context;
	/**
	 * Read from preferences once in the constructor and sent as query parameters on the product
	 * request, so values changed later are not picked up by this adapter instance.
	 */
	private String userid = "";
	private String token = "";
	private String orgid = "";

	/**
	 * 创建对话框
	 */
	private Dialog addsubDialog;

	private ImageButton ibtndialogSubProductNum; // 减号

	private ImageButton ibtndialogAddProductNum; // 加号

	private EditText etDialogProductNum; // 销售商品数量

	private Button btnCancel; // 取消

	private Button btnSure; // 确定

	public AddMySalesAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) (LayoutInflater.from(context));
		userid = UserPreferences.getPrefString(context, "userid");
		token = UserPreferences.getPrefString(context, "token");
		orgid = UserPreferences.getPrefString(context, "organizationid");

		// The dialog and its views are created once here and reused for every row; the
		// row-specific listeners are attached in IListener each time it is shown.
		addsubDialog = new Dialog(context, R.style.progress_dialog);
		addsubDialog.setContentView(R.layout.dialog_add_sub_good);
		addsubDialog.setCancelable(true);
		ibtndialogSubProductNum = (ImageButton) addsubDialog
				.findViewById(R.id.ibtndialogSubProductNum);
		ibtndialogAddProductNum = (ImageButton) addsubDialog
				.findViewById(R.id.ibtndialogAddProductNum);
		etDialogProductNum = (EditText) addsubDialog
				.findViewById(R.id.etDialogProductNum);
		btnCancel = (Button) addsubDialog.findViewById(R.id.btnCancel);
		btnSure = (Button) addsubDialog.findViewById(R.id.btnSure);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A recycled view that lacks a ViewHolder tag is treated like a new one and inflated
		// again, so the cast below only runs on views this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.lv_add_sales, parent,
					false);
			holder.llGoodLayout = (LinearLayout) convertView
					.findViewById(R.id.llGoodLayout);
			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.tvProductName);
			holder.ivDownChoiceProduct = (ImageView) convertView
					.findViewById(R.id.ivDownChoiceProduct);
			holder.ibtnSubProductNum = (ImageButton) convertView
					.findViewById(R.id.ibtnSubProductNum);
			holder.ibtnAddProductNum = (ImageButton) convertView
					.findViewById(R.id.ibtnAddProductNum);

			holder.tvItemMoney = (TextView) convertView
					.findViewById(R.id.tvItemMoney);
			holder.tvProductNum = (TextView) convertView
					.findViewById(R.id.tvProductNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleProduct model = (SaleProduct) list.get(position);
		// The model's performaction value is reset to 0 on every bind, including rebinds caused by
		// scrolling or notifyDataSetChanged.
		model.setPeformaction(0);
		String productname = model.getProductname();
		holder.tvProductName.setText(productname);

		int number = model.getNumber();
		holder.tvProductNum.setText(number + "");

		String saleprice = model.getSaleprice();

		// The row shows the unit sale price, not the line total; an empty price shows zero.
		if (!StringUtil.isEmpty(saleprice)) {
			float f = number * StringUtil.toFloat(saleprice);
			holder.tvItemMoney.setText("￥" + saleprice);

		} else {
			holder.tvItemMoney.setText("￥" + "0.00");
		}

		// A fresh listener is attached to each clickable view on every bind so that a recycled
		// view acts on the model and position of the item it now shows.
		holder.ibtnSubProductNum.setOnClickListener(new IListener(context,
				holder, model, position));
		holder.ibtnAddProductNum.setOnClickListener(new IListener(context,
				holder, model, position));
		holder.ivDownChoiceProduct.setOnClickListener(new IListener(context,
				holder, model, position));
		holder.tvProductNum.setOnClickListener(new IListener(context, holder,
				model, position));
		holder.tvItemMoney.setOnClickListener(new IListener(context, holder,
				model, position));
		return convertView;
	}

	// 列表项的控件
	class ViewHolder {

		LinearLayout llGoodLayout; // 商品项

		TextView tvProductName; // 商品名字

		TextView tvItemMoney; // 金额

		ImageView ivDownChoiceProduct; // 向下的箭头

		EditText etProductNum; // 售卖商品的数量

		ImageButton ibtnSubProductNum; // 减号

		ImageButton ibtnAddProductNum; // 加号

		TextView tvProductNum; // 产品售卖的数量
	}

	/**
	 * 商品点击或减号、加号等监听
	 * 
	 */
	class IListener implements View.OnClickListener {

		/**
		 * Captured at bind time; position goes stale once an earlier row is removed, until the
		 * next bind replaces this listener.
		 */
		Context context;
		ViewHolder holder;
		SaleProduct model;
		int position;

		public IListener(Context context, ViewHolder holder, SaleProduct model,
				int position) {
			this.context = context;
			this.holder = holder;
			this.model = model;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (v == holder.ivDownChoiceProduct) {

				// The network request runs only when the cache is empty; otherwise the cached list
				// opens at once.
				if (mGoods == null || mGoods.size() == 0) {
					StringBuilder sb = new StringBuilder();
					// Builds GETPRRODUCT?token=…&userid=…&orgid=… from the values read in the
					// constructor.
					sb.append(ApiConstants.Urls.GETPRRODUCT).append("?token=")
							.append(token).append("&userid=").append(userid)
							.append("&orgid=").append(orgid);
					Log.i("获取有库存的订单", ApiConstants.Urls.GETPRRODUCT);
					OkHttpUtils.get().url(sb.toString())
							.build()
							.execute(context, new ResultCallback<SalesGood>() {

								@Override
								public void onError(Call call, Exception e) {
									ToastUtil.show(context,
											"获取产品信息失败");
								}

								@Override
								public void onResponse(SalesGood response) {

                                    if(null != response){
                                        Log.i("结果", response.getError().getErr_code() + "");
                                        // err_code 0 means success, -1 sends the user back to
                                        // login, and any other code shows the server's message if
                                        // it has one.
                                        int code = response.getError().getErr_code();

                                        if (code == 0) {
                                            mGoods = response.getList();

                                            // 去掉没有库存的商品
                                            List<SalesGood.ListBean> removegoods = new ArrayList<SalesGood.ListBean>();
                                            for (int i = 0; i < mGoods.size(); i++) {
                                                SalesGood.ListBean g = mGoods.get(i);

                                                if (g != null) {


                                                    // A product is dropped when field 11 (used as stock
                                                    // when a product is picked) or field 12 is "0" or
                                                    // empty. For example, an entry whose stock is "0"
                                                    // never appears in the dropdown.
                                                    if (g.getFieldString11()
                                                            .equals("0")
                                                            || g.getFieldString11()
                                                            .equals("")
                                                            || g.getFieldString12()
                                                            .equals("0")
                                                            || g.getFieldString12()
                                                            .equals("")) {
                                                        removegoods.add(g);
                                                    }
                                                }

                                            }

                                            // Removal is collected first and applied afterwards so
                                            // the loop does not change the list it is indexing.
                                            mGoods.removeAll(removegoods);


                                            if (mGoods != null && mGoods.size() > 0) {
                                                showTopicPopWindow(holder, model);
                                            } else {
                                                ToastUtil.show(context,
                                                        "亲，没有库存，无法新建销售记录哦。");
                                            }
                                        } else if(code == -1){ //超时
                                            ToastUtil.show(context, "登陆超时，请重新登陆！");
                                            Intent intent = new Intent(context,
                                                    LoginActivity.class);
                                            context.startActivity(intent);
                                            // This branch requires the context to be a
                                            // BaseAppActivity; it starts LoginActivity, calls
                                            // exitApp and then finishes the current activity.
                                            BaseAppActivity baseactivity = (BaseAppActivity) context;
                                            baseactivity.exitApp();
                                            ((Activity) context).finish();
                                        } else {
                                            String message = response.getError().getErr_msg();
                                            if(!StringUtil.isEmpty(message)){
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
				// The current count is read back from the row's text rather than the model, so the
				// text and model.number must stay in step; every path that changes one also sets
				// the other.
				String number = holder.tvProductNum.getText().toString();

				int intnumber = StringUtil.toInt(number);

				// A count of 1 is the floor. The total is still recomputed before the warning, and
				// the count is left unchanged.
				if (intnumber == 1) {


					if(changeListener != null){
						changeListener.changeTotalMoney();
					}

					ToastUtil.show(context, "不能再减少了！");


				} else {
					// For example, a displayed "3" becomes 2 in both the TextView and the model.
					--intnumber;
					holder.tvProductNum.setText(intnumber + "");
					model.setNumber(intnumber);

					if(changeListener != null){
						changeListener.changeTotalMoney();
					}
				}

			} else if (v == holder.ibtnAddProductNum) {

				String number = holder.tvProductNum.getText().toString();

				String stock = model.getStock();

				int intnumber = StringUtil.toInt(number);

				// The proposed count is compared with the model's stock. With stock "5" and a
				// shown count of 5, the candidate 6 is refused and the count stays at 5.
				++intnumber;

				if (intnumber > StringUtil.toInt(stock)) {
					ToastUtil.show(context, "超过最大库存，不能再增加了！");
				} else {

					holder.tvProductNum.setText(intnumber + "");

					model.setNumber(intnumber);

					if(changeListener != null){
						changeListener.changeTotalMoney();
					}
				}

			} else if (v == holder.tvItemMoney) {
				// 删除产品
				list.remove(position);

				// Rebinding after removal gives every remaining row new listeners with correct
				// positions.
				notifyDataSetChanged();

				if(changeListener != null){
					changeListener.changeTotalMoney();
				}
			} else if (v == holder.tvProductNum) {
				// 弹出对话框输入订单数量
				String producename = model.getProductname();
				Log.i("产品名字", producename + "");
				// Quantity can only be edited after a product has been chosen for this row, since
				// the stock limit comes from that choice.
				if (producename == null || producename.equals("")) {
					ToastUtil.show(context, "请先选择产品再修改数量");
				} else {
					// The field is filled from the row's current count each time the dialog opens,
					// so edits that were cancelled earlier do not carry over.
					addsubDialog.show();
					etDialogProductNum.setText(holder.tvProductNum.getText()
							.toString());

					// Listeners are replaced on every open, so the shared dialog always acts on
					// the row that opened it.
					ibtndialogSubProductNum
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									String number = etDialogProductNum
											.getText().toString();

									int intnumber = StringUtil.toInt(number);

									// The dialog's minus and plus change only the dialog's field;
									// 确定 applies it to the row and model, 取消 drops it.
									if (intnumber == 1) {
										ToastUtil.show(context, "不能再减少了！");
									} else {
										--intnumber;
										etDialogProductNum
												.setText(intnumber + "");
									}

								}
							});

					ibtndialogAddProductNum
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String number = etDialogProductNum
											.getText().toString();

									String stock = model.getStock();

									int intnumber = StringUtil.toInt(number);

									++intnumber;

									// Same stock ceiling as the row's plus button, but it only
									// changes the dialog field.
									if (intnumber > StringUtil.toInt(stock)) {
										ToastUtil.show(context, "超过最大库存，不能再增加了！");
									} else {

										etDialogProductNum
												.setText(intnumber + "");
									}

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

							String p = etDialogProductNum.getText().toString();

							// Typed text is validated here as well because the user can type any
							// value, bypassing the plus and minus limits.
							int inputsalenumber = StringUtil.toInt(p);
							String stock = model.getStock();

							// 限制销售数量，不能小于1，不能超过库存
							if (inputsalenumber < 1) {

								ToastUtil.show(context, "数量不能小于1，请重新输入！");
							} else if (inputsalenumber > StringUtil.toInt(stock)) {

								// A value above stock clears the field so the user must enter a
								// new number; the dialog stays open.
								etDialogProductNum.setText(""); // 设置为空

								ToastUtil.show(context, "超过最大库存，请重新输入！");
							} else {

								// 确认修改值
								holder.tvProductNum.setText(p);

								model.setNumber(StringUtil.toInt(p));

								if(changeListener != null){
									changeListener.changeTotalMoney();
								}

								addsubDialog.dismiss();
							}

						}
					});
				}
			}
		}
	}

	/** 展示商品下拉列表 **/
	private void showTopicPopWindow(final ViewHolder holder,
			final SaleProduct product) {
		View popview = LayoutInflater.from(context).inflate(
				R.layout.pop_common_listview, null);
		ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
		DropdownAdapter padapter = new DropdownAdapter(context, mGoods);
		lvPop.setAdapter(padapter);

		// The popup matches the width of the row's product area and opens directly below it.
		int layoutwidth = holder.llGoodLayout.getWidth();

		Log.e("测量的宽度", layoutwidth + "");

		final PopupWindow popWindow = new PopupWindow(popview, layoutwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A background drawable together with outside touchability lets a tap outside the popup
		// dismiss it.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // The position indexes mGoods directly, which works because the dropdown adapter
                // was built from that same list.
                SalesGood.ListBean good = mGoods.get(position);
				if (good != null) {
					String name = good.getFieldString2();

					// Each row's product name must be unique in the list. Choosing a name that any
					// row already has, including this row, shows a message and closes the popup
					// without changing anything.
					for (int i = 0; i < list.size(); i++) {
						String tempname = ((SaleProduct) list.get(i)).getProductname();

						if (tempname != null && tempname.equals(name)) {

							Toast.makeText(context,
									"列表已经存在该商品了，您可以在增加该商品的数据", Toast.LENGTH_LONG)
									.show();

							popWindow.dismiss();
							return;
						}

					}

					// A new pick resets the count to 1, so a count chosen for an earlier product
					// is never carried over to a different stock limit.
					if (name != null) {
						holder.tvProductName.setText(name);
						holder.tvProductNum.setText("1");
						product.setNumber(1);
						product.setProductname(name);
					}

					String goodid = good.getFieldString1();

					// 初始化product对象，设置初始值
					product.setProductid(goodid);

					// 设置采购价格
					String purchaseprice = good.getFieldString5(); // 采购价
					// Prices missing from the server response are stored as "0" so the model never
					// holds an empty price string.
					if (!StringUtil.isEmpty(purchaseprice)) {
						product.setPurchasePrice(purchaseprice);
					} else {
						product.setPurchasePrice("0");
					}

					// 设置配送价格
					String deliverprice = good.getFieldString6(); // 配送价

					if (!StringUtil.isEmpty(deliverprice)) {
						product.setDeliveryPrice(deliverprice);
					} else {
						product.setDeliveryPrice("0");
					}

					// 零售价
					String saleprice = good.getFieldString8(); // 销售价格（零售价）
					if (!StringUtil.isEmpty(saleprice)) {
						product.setSaleprice(saleprice);

						holder.tvItemMoney.setText(context.getResources()
								.getString(R.string.moneyunit) + saleprice);
					} else {
						product.setSaleprice("0");
						holder.tvItemMoney.setText(context.getResources()
								.getString(R.string.zeromoneymsg));
					}

					// 库存
					String stock = good.getFieldString11(); // 库存
					// Stock is copied as received; the plus button and the dialog later compare
					// counts against this value.
					product.setStock(stock);

					if(changeListener != null){
						changeListener.changeTotalMoney();
					}
					popWindow.dismiss();
				}

			}
		});

	}

	/**
	 * Implemented by the hosting screen to recompute the order total after any change to a row's
	 * product, quantity or presence in the list.
	 */
	public interface notifyChangedListener {
		public void changeTotalMoney();
	}

	/**
	 * May be null, and every call site checks for null first, so the adapter works without a
	 * listener.
	 */
	public notifyChangedListener changeListener;

	public notifyChangedListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(notifyChangedListener changeListener) {
		this.changeListener = changeListener;
	}

}
