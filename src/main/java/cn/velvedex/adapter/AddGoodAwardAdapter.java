/*
 * Binds each SaleProduct row to a view with a name, a quantity with minus and plus buttons, a
 * dropdown arrow and a delete icon. One IListener per button edits that row's SaleProduct and
 * views, or removes the row. The dropdown fetches the choosable goods from the server with the
 * stored userid and token, caches them in mGoods, and shows them in a popup under the row. Picking
 * one writes its name, id and purchase price into the row's SaleProduct, and later taps reuse the
 * cache while it is non-empty.
 */
package cn.velvedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddGoodAwardAdapter extends CommonListAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Shared by every row and popup; it stays null until a fetch returns err_code 0, and it is
	 * then replaced by whatever list that response holds.
	 */
	private List<SalesGood.ListBean> mGoods;
	private String userid="";
	private String token="";

	
	public AddGoodAwardAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		// Credentials are read once here, so every fetch from this adapter sends the values stored
		// at construction.
		this.userid=UserPreferences.getPrefString(context,"userid");
		this.token=UserPreferences.getPrefString(context,"token");
	}


	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 变量当前View
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_add_goodaward, parent, false);
			holder.llGoodLayout= (LinearLayout) convertView.findViewById(R.id.llGoodLayout);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
			holder.ivDownChoiceProduct = (ImageView) convertView.findViewById(R.id.ivDownChoiceProduct);
			holder.ibtnSubProductNum= (ImageButton) convertView.findViewById(R.id.ibtnSubProductNum);
			holder.ibtnAddProductNum=(ImageButton)convertView.findViewById(R.id.ibtnAddProductNum);

			holder.tvProductNum = (TextView) convertView.findViewById(R.id.tvProductNum);
			holder.ivDeleteGood = (ImageView) convertView.findViewById(R.id.ivDeleteGood);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// list comes from CommonListAdapter, and each entry must be a SaleProduct or this cast
		// throws ClassCastException.
		final SaleProduct model = (SaleProduct) list.get(position);
		// Each bind resets peformaction to 0, so a redraw overwrites any other value set on the
		// model.
		model.setPeformaction(0);
		String producename=model.getProductname();
		holder.tvProductName.setText(producename);
		String number=model.getNumber()+"";
		holder.tvProductNum.setText(number);

		//减少
		holder.ibtnSubProductNum.setOnClickListener(new IListener(context,holder,model,position));
		//加
		holder.ibtnAddProductNum.setOnClickListener(new IListener(context,holder,model,position));
		//下拉
		holder.ivDownChoiceProduct.setOnClickListener(new IListener(context,holder,model,position));
		//删除当前
		holder.ivDeleteGood.setOnClickListener(new IListener(context,holder,model,position));

		// The four setOnClickListener calls above replace any listeners left on a recycled view,
		// so its buttons act on this position's model.
		return convertView;
	}

	/*点击事件，的Lisisnten**/

	class IListener implements View.OnClickListener{

		Context context;
		ViewHolder holder;
		SaleProduct model;
		int position;

		/**
		 * onClick tells the four buttons apart by comparing the clicked view with the holder's
		 * fields, so one class serves them all.
		 */
		public IListener(Context context,ViewHolder holder,SaleProduct model,int position){
			this.context=context;
			this.holder=holder;
			this.model=model;
			this.position=position;
		}

		@Override
		public void onClick(View v) {

			if(v==holder.ivDownChoiceProduct)
			{
				if(mGoods==null||mGoods.size()==0)
				{
					Map<String,String> params=new HashMap<String,String>();
					params.put("token",token);
					params.put("userid",userid);

					OkHttpUtils.post()
							.url(ApiConstants.Urls.GETPRRODUCT)
							.params(params)
							.build()
							.execute(context, new ResultCallback<SalesGood>() {
								@Override
								public void onError(Call call, Exception e)
								{
									ToastUtil.show(IListener.this.context,"获取产品信息失败");
								}

								@Override
								public void onResponse(SalesGood response)
								{
									if(response!=null)
									{
										int code=response.getError().getErr_code();
										if(code==0)
										{
											// The response list is cached before the empty check,
											// so an empty result leaves mGoods empty and the next
											// tap fetches again.
											mGoods=response.getList();

											if(mGoods==null||mGoods.size()<=0)
											{
												ToastUtil.show(IListener.this.context,"暂无库存奖励！");
											}else
											{
												Log.i("结果",""+response.getError().getErr_code());
												showTopicPopWindow(holder, model);
											}
										}else if(code==-1)
										{
											// On code -1 the login screen is started, then exitApp
											// and finish run; both casts need the context to be a
											// BaseAppActivity.
											ToastUtil.show(IListener.this.context,"登陆超时，请重新登陆！");
											Intent intent=new Intent(IListener.this.context,LoginActivity.class);
											IListener.this.context.startActivity(intent);
											((BaseAppActivity)IListener.this.context).exitApp();
											((Activity)(IListener.this.context)).finish();
										}else
										{
											// For any other code the server's message is shown,
											// and nothing is shown when it is empty.
											String message=response.getError().getErr_msg();
											if(!StringUtil.isEmpty(message))
											{
												ToastUtil.show(IListener.this.context,message);
											}
										}
									}
								}
							});
				}else
				{
					showTopicPopWindow(holder, model);
				}
			}else if(v==holder.ibtnSubProductNum)
			{
				// The count is read from the TextView, not the model, and has a floor of 1: "3"
				// becomes 2, while "1" only shows a toast.
				String number=holder.tvProductNum.getText().toString();
				int intnumber= StringUtil.toInt(number);

				if(intnumber==1)
				{
					ToastUtil.show(context,"不能再减少了！");
				}else{
					intnumber=intnumber-1;
					holder.tvProductNum.setText(intnumber+"");
					model.setNumber(intnumber);
				}
			}else if(v==holder.ibtnAddProductNum)
			{
				String number=holder.tvProductNum.getText().toString();
				// There is no upper bound, so "4" becomes 5 and both the view and the model are
				// updated.
				int intnumber=StringUtil.toInt(number);
				intnumber=intnumber+1;
				holder.tvProductNum.setText(intnumber+"");

				model.setNumber(intnumber);
			}else if(v==holder.ivDeleteGood)
			{
				// position was captured at bind time, and notifyDataSetChanged rebinds the rows so
				// their listeners get the new positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		}
	}

	/*显示主题的 popuWindow*/
	private void showTopicPopWindow(final ViewHolder holder, final SaleProduct product) {
		View popview = LayoutInflater.from(context).inflate(
				R.layout.pop_common_listview, null);
		ListView lvPop = (ListView) popview.findViewById(R.id.lvPop);
		DropdownAdapter padapter=new DropdownAdapter(context,mGoods);
		lvPop.setAdapter(padapter);

		// The popup is as wide as the row layout, which measures 0 if the row has not been laid
		// out yet.
		int layoutwidth=holder.llGoodLayout.getWidth();
		Log.e("测量的宽度",""+layoutwidth);
		final PopupWindow popWindow = new PopupWindow(popview,
				layoutwidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// The background drawable together with outside touchability lets a touch outside the
		// popup close it.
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
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// position here is the popup's own index into mGoods, not the row's position.
				SalesGood.ListBean good = mGoods.get(position);
				if (good != null) {
					// Field 2 is used as the name, field 1 as the product id and field 5 as the
					// purchase price.
					String name=good.getFieldString2();
					if(name!=null)
					{
						product.setProductname(name);
					    holder.tvProductName.setText(name);
					}
				}

				String goodid=good.getFieldString1();
				product.setProductid(goodid);

				/**采购价格**/
				String purchaseprice=good.getFieldString5();
				// An empty or null price is stored as "0", so a later read of the purchase price
				// never gets null from this path.
				if(!StringUtil.isEmpty(purchaseprice))
				{
					product.setPurchasePrice(purchaseprice);
				}else{

					product.setPurchasePrice("0");
				}

				// The name view was already updated directly, so no notifyDataSetChanged is needed
				// before closing.
				popWindow.dismiss();
			}
		});
	}



	/**
	 * Holds the looked-up views of one row and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		EditText etProductNum;//已废弃
		TextView tvProductName;
		ImageView ivDownChoiceProduct;
		ImageButton ibtnSubProductNum;//减少产品数量
		ImageButton ibtnAddProductNum;//增加产品数量
		TextView tvProductNum;
		ImageView ivDeleteGood;
		LinearLayout llGoodLayout;

	}



}
