/*
 * A list adapter for the rows of a new sales record, where each row is bound to a SaleProduct held
 * in the inherited list. Tapping a row's dropdown icon loads the product list from the server once
 * and caches it in mGoods after dropping entries without stock, then shows it in a popup under the
 * row; picking an entry copies its name, id, prices and stock into that row's SaleProduct. The
 * minus and plus buttons, a quantity dialog shared by all rows, and tapping the price label (which
 * deletes the row) all change the model and then call changeTotalMoney on the registered listener
 * so the host can recompute the total. The user id, token and organization id are read from
 * preferences once, in the constructor, and are sent with the product request.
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
 * 此类主要用于销售人员的销售记录新增时，主要需要一些相关的数据进行处理
 */
public class EditMySalesAdapter extends CommonListAdapter {
	/**
	 * Used for inflating, toasts and starting activities; the session-timeout branch casts it to
	 * BaseAppActivity and Activity, so it must be an activity of that kind for that branch to run.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * One quantity dialog for the whole adapter, built once here; each time a row's quantity label
	 * is tapped its button listeners are replaced so they act on that row's holder and model.
	 */
	private Dialog addsubDialog;
	/**
	 * Product list from the server after filtering; while it is non-empty, later dropdown taps on
	 * any row reuse it without a new request.
	 */
	private List<SalesGood.ListBean> mGoods;
	private ImageButton ibtndialogSubProductNum, ibtndialogAddProductNum;
	private EditText etDialogProductNum;
	private Button btnSure, btnCancel;
 
	private TextView tvMaxStock;
	/**
	 * Read once when the adapter is built, so a later login does not change the values an existing
	 * adapter sends.
	 */
	private String userid = "", token = "", orgid = "";

	public EditMySalesAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		
		this.userid=UserPreferences.getPrefString(context,"userid");
		this.token=UserPreferences.getPrefString(context,"token");
		this.orgid=UserPreferences.getPrefString(context,"organizationid");

		addsubDialog = new Dialog(context, R.style.progress_dialog); // 创建自定义样式dialog
		addsubDialog.setContentView(R.layout.dialog_add_sub_good);
		addsubDialog.setCancelable(true); // 允许取消

		// The dialog's widgets are looked up once and kept in fields, since the dialog's content
		// view is set only here.
		ibtndialogSubProductNum = (ImageButton) addsubDialog
				.findViewById(R.id.ibtndialogSubProductNum);
		ibtndialogAddProductNum = (ImageButton) addsubDialog
				.findViewById(R.id.ibtndialogAddProductNum);
		etDialogProductNum = (EditText) addsubDialog
				.findViewById(R.id.etDialogProductNum);
		btnCancel = (Button) addsubDialog.findViewById(R.id.btnCancel);
		btnSure = (Button) addsubDialog.findViewById(R.id.btnSure);
	}

	/**
	 * 真正初始化每个条目的控件
	 */
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Reuses the ViewHolder stored as the view's tag when a recycled view carries one;
		// otherwise it inflates lv_add_sales and caches the widget lookups.
		final ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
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
		}
		final SaleProduct model = (SaleProduct) list.get(position);
		model.setPeformaction(0);
		final String productname = model.getProductname();
		holder.tvProductName.setText(productname);
		final int number = model.getNumber();
		// The label text is what the minus and plus handlers later parse, so it must stay in step
		// with the model's number.
		holder.tvProductNum.setText(number+"");
		String saleprice = model.getSaleprice();
		// The label shows the unit sale price string prefixed with ￥; a null or empty price shows
		// ￥0.00.
		if (!StringUtil.isEmpty(saleprice)) {
			float money = number * StringUtil.toFloat(saleprice);
			holder.tvItemMoney.setText("￥" + saleprice);
		} else {
			holder.tvItemMoney.setText("￥0.00");
		}

		// 绑定监听事件
		holder.ibtnSubProductNum.setOnClickListener(new IListener(context,
				holder, model, position));
		holder.ibtnAddProductNum.setOnClickListener(new IListener(context,
				holder, model, position));
		holder.ivDownChoiceProduct.setOnClickListener(new IListener(context,
				holder, model, position));
		holder.tvProductNum.setOnClickListener(new IListener(context,
				holder, model, position));
		
		holder.tvItemMoney.setOnClickListener(new IListener(context,
				holder, model, position));
		
		return convertView;
	}

	/**
	 * 内部类，用于listview里面item点击的点击事件
	 */
	class IListener implements View.OnClickListener {
		/**
		 * State captured at bind time; position is the index into the adapter list that the
		 * price-label tap removes.
		 */
		Context context;
		ViewHolder holder;
		SaleProduct model;
		int position;
		

		public IListener(Context context, ViewHolder holder,
				SaleProduct model, int position) {
			this.context = context;
			this.holder = holder;
			this.model = model;
			this.position = position;
			
		}

		@Override
		public void onClick(View v) {
			if (v == holder.ivDownChoiceProduct) {
				// The request is made only while no cached products exist; for example the first
				// dropdown tap fetches, and later taps on any row go straight to the popup.
				if (mGoods == null || mGoods.size() == 0) {

					// The URL is GETPRRODUCT with token, userid and orgid appended as query
					// parameters, with the values appended as they are.
					StringBuilder sb = new StringBuilder();
					sb.append(ApiConstants.Urls.GETPRRODUCT).append("?token=")
							.append(token).append("&userid=")
							.append(userid).append("&orgid=").append(orgid)
							;

					Log.i("获取有库存的订单", sb.toString());

					OkHttpUtils.get().url(sb.toString()).build()
							.execute(context, new ResultCallback<SalesGood>() {
								@Override
								public void onError(Call call, Exception e) {
									ToastUtil.show(IListener.this.context, "获取产品信息失败");
								}

								@Override
								public void onResponse(SalesGood goods) {
									if (goods != null) {
										Log.i("结果", "" + goods.getError().getErr_code());

										// Error code 0 means success, -1 means the session timed
										// out and sends the user to login, and any other code
										// shows the server's message when it is not empty.
										int code = goods.getError().getErr_code();
										if (code == 0) {
											mGoods = goods.getList();
											// 在list里面获取其实只需要获取库存不为0的数据
											List<SalesGood.ListBean> removegoods=new ArrayList<SalesGood.ListBean>();
											for (int i = 0; i < mGoods.size(); i++) {
												SalesGood.ListBean g=mGoods.get(i);
												if(g!=null&&(g.getFieldString11().equals("0")
														||g.getFieldString11().equals("")
														||g.getFieldString12().equals("0")||g.getFieldString12().equals(""))){
													removegoods.add(g);
												}
											}
											
											mGoods.removeAll(removegoods);
											// When every entry was filtered out, the toast is
											// shown and no popup opens; mGoods is left empty, so
											// the next tap requests again.
											if (mGoods != null && mGoods.size() > 0) {
												showTopicPopWindow(holder, model);
											} else {
												ToastUtil
														.show(IListener.this.context,
																"亲，没有库存，无法新建销售记录哦。");
												return;
											}
										} else if (code == -1) {
											// Opens LoginActivity, then calls exitApp and finish
											// on the current activity.
											ToastUtil.show(IListener.this.context, "登陆超时，请重新登陆！");
											Intent intent = new Intent(IListener.this.context,
													LoginActivity.class);
											IListener.this.context.startActivity(intent);
											((BaseAppActivity) IListener.this.context)
													.exitApp();
											((Activity) IListener.this.context).finish();
										} else {
											String message = goods.getError()
													.getErr_msg();
											if (!StringUtil.isEmpty(message)) {
												ToastUtil.show(IListener.this.context, message);
											}
										}
									}

								}
							});

				} else {
					showTopicPopWindow(holder, model);
				}
			} 
			
			else if (v == holder.ibtnSubProductNum) {
				// The count is read from the label, not the model. From "3" the label and model
				// become 2; at 1 nothing changes, though the total is still refreshed before the
				// toast.
				String number = holder.tvProductNum.getText().toString();
				int intnumber = StringUtil.toInt(number);
				if (intnumber == 1) {
					if(changeListener!=null){
						changeListener.changeTotalMoney();
					}
					ToastUtil.show(context, "不能再减少了！");
					return;
				}
				intnumber--;
				holder.tvProductNum.setText(intnumber + "");
				model.setNumber(intnumber);
				if(changeListener!=null){
					changeListener.changeTotalMoney();
				}

			}

			else if (v == holder.ibtnAddProductNum) {
				// The new count may not exceed the stock from the model. With stock "5", a count
				// of 4 becomes 5, and the next tap computes 6 > 5 and is rejected with no change.
				String number = holder.tvProductNum.getText().toString();
				String stock = model.getStock();
				int intnumber = StringUtil.toInt(number);
				intnumber++;
				int stocknumber = StringUtil.toInt(stock);
				if (intnumber > stocknumber) {
					ToastUtil.show(context, "超过最大库存，不能再增加了！");
					return;
				}
				holder.tvProductNum.setText(intnumber + "");
				model.setNumber(intnumber);
				if(changeListener!=null){
					changeListener.changeTotalMoney();
				}
			}else if(v==holder.tvItemMoney){
				// Removes the element at the captured position and rebinds; the rebind gives the
				// remaining rows listeners with their new positions.
				list.remove(position);
				notifyDataSetChanged();
				if(changeListener!=null){
					changeListener.changeTotalMoney();
				}
			}
			
			else if(v==holder.tvProductNum){
				String producename=model.getProductname();
				Log.i("产品名字", ""+producename);
				// Quantity editing needs a chosen product, detected by a non-empty product name.
				if(producename==null||producename.equals("")){
					ToastUtil.show(context, "请先选择产品再修改数量");
					return;
				}
				// Opens the shared dialog prefilled with this row's current count; the listeners
				// below replace any set for earlier rows.
				addsubDialog.show();
				etDialogProductNum.setText(holder.tvProductNum.getText().toString());

				ibtndialogSubProductNum
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only the dialog's text field changes here; the model is updated
								// on Sure. As on the row, 1 is the floor.
								String number = etDialogProductNum.getText()
										.toString();

								int intnumber = StringUtil.toInt(number);

								if (intnumber == 1) {
									ToastUtil.show(context, "不能再减少了！");
									return;
								}
								intnumber--;
								etDialogProductNum.setText(intnumber + "");

								int maxstocks = StringUtil.toInt(model
										.getStock());
							}
						});
				ibtndialogAddProductNum
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The same stock cap as the row's plus button, applied to the
								// dialog's text field only.
								String number = etDialogProductNum.getText()
										.toString();
								String stock = model.getStock();
								int intnumber = StringUtil.toInt(number);
								intnumber++;
								int stocknumber = StringUtil.toInt(stock);
								if (intnumber > stocknumber) {
									ToastUtil.show(context, "超过最大库存，不能再增加了！");
									return;
								}
								etDialogProductNum.setText(intnumber + "");
							}
						});

				// Cancel closes the dialog and leaves the label and model as they were.
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addsubDialog.dismiss();
					}
				});

				btnSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The typed count is accepted only from 1 up to the stock. With stock "5",
						// typing "7" clears the field and shows a toast, while "3" updates the
						// label and model, refreshes the total and closes the dialog.
						String p = etDialogProductNum.getText().toString();

						int inputsalenumber = StringUtil.toInt(p);
						String stock = model.getStock();

						int maxstocks = StringUtil.toInt(stock);
						if (inputsalenumber < 1) {
							etDialogProductNum.setText("");
							ToastUtil.show(context, "数量不能小于1，请重新输入！");
							return;
						}
						if (inputsalenumber > maxstocks) {
							etDialogProductNum.setText("");
							ToastUtil.show(context, "超过最大库存，请重新输入！");
							return;
						}

						holder.tvProductNum.setText(p);
						model.setNumber(StringUtil.toInt(p));
						changeListener.changeTotalMoney();
						addsubDialog.dismiss();
					}
				});
			}
		}

	}

	/**
	 * Lists mGoods in a popup as wide as the row's product layout, shown just below it; picking an
	 * entry fills this row's SaleProduct. The width comes from getWidth, which is 0 until the row
	 * has been laid out.
	 */
	private void showTopicPopWindow(final ViewHolder holder,
			final SaleProduct product) {

		final View popview = LayoutInflater.from(context).inflate(
				R.layout.pop_common_listview, null);

		ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
		DropdownAdapter padapter = new DropdownAdapter(context, mGoods);
		lvPop.setAdapter(padapter);
		int layoutwidth = holder.llGoodLayout.getWidth();
		Log.e("测量的宽度", "" + layoutwidth);

		// Passing true makes the popup focusable; with a background drawable set and outside
		// touches allowed, a touch outside the popup dismisses it.
		final PopupWindow popWindow = new PopupWindow(popview, layoutwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置相关的透明属性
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position indexes mGoods, which is the same list given to the
				// DropdownAdapter.
				SalesGood.ListBean good = mGoods.get(position);
				if (good != null) {
					String name = good.getFieldString2();
					// Products are matched by name (fieldString2), not id; if any row already has
					// this name, a toast is shown and the popup closes without changing the row.
					for (int i = 0; i < list.size(); i++) {
						String tempname = ((SaleProduct) list.get(i))
								.getProductname();
						if (tempname != null && tempname.equals(name)) {
							Toast.makeText(context, "列表已经存在该商品了，您可以在增加该商品的数据",
									Toast.LENGTH_LONG).show();
							popWindow.dismiss();
							return;
						}
					}

					// A new product resets the row to quantity 1 under the new name.
					if (name != null) {
						holder.tvProductName.setText(name);
						holder.tvProductNum.setText("1");
						product.setNumber(1);
						product.setProductname(name);
					}

					String goodid = good.getFieldString1();
					product.setProductid(goodid);
					

					// Empty purchase, delivery and sale prices are stored as "0", so these fields
					// are never left empty once a product has been picked.
					String purchaseprice = good.getFieldString5();
					if (!StringUtil.isEmpty(purchaseprice)) {
						product.setPurchasePrice(purchaseprice);

					}else{
						product.setPurchasePrice("0");
					}

					String deliverprice = good.getFieldString6();
					if (!StringUtil.isEmpty(deliverprice)) {
						product.setDeliveryPrice(deliverprice);
					}else{
						product.setDeliveryPrice("0");
					}

					String saleprice = good.getFieldString8();
					if (!StringUtil.isEmpty(saleprice)) {
						product.setSaleprice(saleprice);
						// The label becomes the moneyunit string followed by the sale price.
						holder.tvItemMoney.setText(context.getResources().getString(R.string.moneyunit)+saleprice);
					}else{
						product.setSaleprice("0");
						holder.tvItemMoney.setText(context.getResources().getString(R.string.zeromoneymsg));
					}

					// Stock comes from fieldString11, the field the filter required to be
					// non-empty and not "0", and it caps the plus buttons and the dialog's Sure.
					String stock = good.getFieldString11();
					product.setStock(stock);
					
					if(changeListener!=null){
						changeListener.changeTotalMoney();
					}
					
					popWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Holds the row widgets found in bindView; onClick compares the clicked view with these fields
	 * to choose a branch.
	 */
	class ViewHolder {
		LinearLayout llGoodLayout;
		TextView tvProductName, tvProductNum, tvItemMoney;
		EditText etProductNum;
		ImageButton ibtnSubProductNum, ibtnAddProductNum;
		ImageView ivDownChoiceProduct;

	}
	//刷新结果的接口
	public interface notifyChangedListener{
		/**
		 * Implemented by the host to recompute the total after a row's quantity or product changes
		 * or a row is removed.
		 */
		public void changeTotalMoney();
	}
	/**
	 * Set through setChangeListener; the adapter calls it on each of the paths that change the
	 * total.
	 */
	public notifyChangedListener changeListener;
	
	public notifyChangedListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(notifyChangedListener changeListener) {
		this.changeListener = changeListener;
	}

}
