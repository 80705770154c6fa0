/*
 * Lists batches of newly received goods, one row per batch with one nested line per good, and lets
 * the user confirm or reject each batch. The constructor caches the session values and builds one
 * shared progress dialog. bindView fills a row and attaches a click handler bound to that row's
 * entry. A click sends a GET request carrying the cached session values and the entry's deliverid.
 * On a success code the handler removes the entry, redraws the list and calls the registered
 * notifyMyStockChangedListener so the host screen can refresh its own counts.
 */
package cn.velvedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.Good;
import cn.velvedex.bean.NewGetGood;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 
 * 
 * 返回我的拿货页面Adapter
 * 
 *
 */
public class MyGoodsAdapter extends CommonListAdapter {
	/* 描述：商品列表中我的数量页面的操，用于操作完成后回调通知外部改变界面数据 */
	public notifyMyStockChangedListener listener;
	/**
	 * One dialog is shared by every row, so at most one is on screen. A click shows it only when
	 * it is not already showing, and each request callback dismisses it.
	 */
	private Dialog progressDialog;// 进度条

	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * These are read once in the constructor and kept for the adapter's lifetime, so a login
	 * change made afterwards is not seen by requests sent from this adapter.
	 */
	private String userid = "";
	private String token = "";
	private String orgid = "";
	
	public MyGoodsAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		
		// Each request sends these three values as the token, userid and orgid query parameters.
		userid = UserPreferences.getPrefString(context, "userid");
		token=UserPreferences.getPrefString(context, "token");
		orgid=UserPreferences.getPrefString(context, "organizationid");
			
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Not cancelable, so Back cannot close it while a request is running; only the request
		// callbacks dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
 
		// Assumes R.layout.dialog contains id_tv_loadingmsg; otherwise findViewById returns null
		// and setText throws.
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("加载中");
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {		
		final ViewHolder holder;
		// A recycled view without a holder tag is treated like a missing one and inflated afresh,
		// so the cast below only ever runs on a tagged view.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_my_newgetgoods,
					parent, false);
			
			holder.tvGetGoodDate=(TextView)convertView.findViewById(R.id.tvGetGoodDate);
			holder.llNewGoods=(LinearLayout)convertView.findViewById(R.id.llNewGoods);
			holder.tvRejectGetGoods=(TextView)convertView.findViewById(R.id.tvRejectGetGoods);
			holder.tvSureGetGoods=(TextView)convertView.findViewById(R.id.tvSureGetGoods);		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Entries must be NewGetGood.ListEntity; any other type in list makes this cast throw.
		NewGetGood.ListEntity model = (NewGetGood.ListEntity) list.get(position);
		/*新领到的货品日期*/
		String date=model.getFieldString2();
		if(!StringUtil.isEmpty(date)){
			holder.tvGetGoodDate.setText("新领的货品："+date);
		}else{
			holder.tvGetGoodDate.setText("");
		}
		
		List<NewGetGood.ListEntity.NewGoodEntity> goodLists=model.getList();
		// Cleared on every bind because a recycled row still holds the nested good views of the
		// entry it showed before. Without this the lines would pile up across binds.
		holder.llNewGoods.removeAllViews();
		if(goodLists!=null&&goodLists.size()>0){
			for(int i=0;i<goodLists.size();i++){
				holder.llNewGoods.addView(createView(goodLists.get(i)));
			}
		}
		// New listeners are made on every bind so a click acts on the model now shown in this row,
		// not the one the recycled view was first built for. Both buttons share one listener
		// class, and onClick tells them apart by comparing the clicked view.
		holder.tvSureGetGoods.setOnClickListener(new IListener(context, holder, model, position));
		holder.tvRejectGetGoods.setOnClickListener(new IListener(context, holder, model, position));
		return convertView;
	}
	/*新增的货品*/
	private View createView(NewGetGood.ListEntity.NewGoodEntity good){
		// Inflated with a null parent, so the root's layout attributes from item_good are not
		// applied when the view is added to llNewGoods.
		View view=LayoutInflater.from(context).inflate(R.layout.item_good, null);
		
		TextView tvNewGoodName=(TextView)view.findViewById(R.id.tvNewGoodName);
		TextView tvGetGoodNumber=(TextView)view.findViewById(R.id.tvGetGoodNumber);
		String goodname=good.getFieldString3();
		// An empty name or quantity leaves the text the layout defines, because each view here is
		// freshly inflated.
		if(!StringUtil.isEmpty(goodname)){
			tvNewGoodName.setText(goodname);
		}
		String number=good.getFieldString4();
		if(!StringUtil.isEmpty(number)){
			tvGetGoodNumber.setText(number);
		}
		return view;
	}
	
	public notifyMyStockChangedListener getListener() {
		return listener;
	}

	public void setListener(notifyMyStockChangedListener listener) {
		this.listener = listener;
	}

	// 描述：确认收货页面回调管理人数量变动回调接口
	public interface notifyMyStockChangedListener {		
		/**
		 * Called only after a confirm or reject succeeds and the entry has been removed from the
		 * list.
		 */
		public void changeStock();		
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView tvGetGoodDate;
		LinearLayout llNewGoods;
		TextView  tvRejectGetGoods;//拒绝收货
		TextView tvSureGetGoods;//确认收货
	}
	
	/**
	 * Captures the row's holder and model at bind time, and the request callbacks below use these
	 * same references after the response arrives.
	 */
	class IListener implements android.view.View.OnClickListener {
		Context context;		
		ViewHolder holder;
		NewGetGood.ListEntity model;	
		int position;
		public IListener(Context context, ViewHolder holder,NewGetGood.ListEntity model,int position) {
			this.context = context;
			this.holder=holder;		
			this.model=model;
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Both branches first check the network, then CommonUtils.isFastDoubleClick. Either
			// check failing only shows a toast, and no request is sent.
			if(v==holder.tvRejectGetGoods){
				//网络连接未打开
				if (!NetUtils.isNetworkAvailable(context)) {
					ToastUtil.show(context, "你还没打开网络噢!");
				}else if(CommonUtils.isFastDoubleClick()){
					ToastUtil.show(context, "你提交的太快了，请稍后!");
				}else{
					// The button is disabled before the request so a second tap cannot send a
					// duplicate. The error path and the response path both re-enable it.
					holder.tvRejectGetGoods.setEnabled(false);
					holder.tvRejectGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
					holder.tvRejectGetGoods.setTextColor(Color.parseColor("#bfbfbf"));
					
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}               
					String deliverid=model.getFieldString1();
					if(model!=null){
					
						Map<String, String> params=new HashMap<String,String>();
						params.put("token" , token);
						params.put("userid" , userid);
						params.put("orgid" , orgid);
						params.put("deliverid" , deliverid);
					
						// Builds, for example, MYGOODSCANCEL?token=T&userid=U&orgid=O&deliverid=D
						// for token T, user U, organization O and delivery id D. The deliverid
						// comes from the entry's fieldString1.
						StringBuilder sBuilder=new StringBuilder();
						sBuilder.append(ApiConstants.Urls.MYGOODSCANCEL).append("?")
						.append("token").append("=").append(token).append("&")
						.append("userid").append("=").append(userid).append("&")
						.append("orgid").append("=").append(orgid).append("&")
						.append("deliverid").append("=").append(deliverid);
					
						OkHttpUtils
						.get()
						.url(sBuilder.toString())
						.build()
						.execute(context, new ResultCallback<Good>() {

							// On failure the handler closes the dialog, shows a retry toast and
							// restores the button so the user can tap again.
							@Override
							public void onError(Call call, Exception e) {
								progressDialog.dismiss();
								ToastUtil.show(context,"拒绝收货失败，请重试");
								holder.tvRejectGetGoods.setEnabled(true);
								holder.tvRejectGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
								holder.tvRejectGetGoods.setTextColor(Color.parseColor("#21c1f7"));
							}

							@Override
							public void onResponse(Good response) {	
								progressDialog.dismiss();
								holder.tvRejectGetGoods.setEnabled(true);
								holder.tvRejectGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
								holder.tvRejectGetGoods.setTextColor(Color.parseColor("#21c1f7"));							
								if (response != null) {
									// Assumes getError() is non-null whenever the response itself
									// is non-null.
									int code=response.getError().getErr_code();
									// Success removes this row's item from the list, then
									// redraws and notifies the listener.
									if(code == 0||code==1) {//0、1：成功
										ToastUtil.show(context, "拒绝收货成功");
										list.remove(model);
										notifyDataSetChanged();
										if (listener != null) {
											listener.changeStock();
										}									
									} else if (code == -1) {//-1：登录失效，需重新登录
										// Code -1 starts LoginActivity, then exits the app through
										// BaseAppActivity and finishes this screen. The context
										// must be a BaseAppActivity, or the cast throws.
										ToastUtil.show(context, "登陆超时，请重新登陆！");
										Intent intent = new Intent(context,LoginActivity.class);
										context.startActivity(intent);					
										((BaseAppActivity) context).exitApp();
										((Activity) context).finish();
									} else {
										// Any other code, for example 2, shows the server's
										// err_msg. An empty message shows nothing, and the button
										// has already been re-enabled above.
										String message = response.getError().getErr_msg();
										if (!StringUtil.isEmpty(message)) {
											ToastUtil.show(context, message);	
										}
									}							
								}							
							}						
						});					
					}

				}
				
			}else if(v==holder.tvSureGetGoods){
				//网络连接未打开
				if (!NetUtils.isNetworkAvailable(context)) {
					ToastUtil.show(context, "你还没打开网络噢!");
				}else if(CommonUtils.isFastDoubleClick()){
					ToastUtil.show(context, "你提交的太快了，请稍后!");
				}else{
					// Follows the same flow as rejecting, but sends the request to
					// SALESSUREGETGOOD and restores the button with btn_round.
					holder.tvSureGetGoods.setEnabled(false);
					holder.tvSureGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
					holder.tvSureGetGoods.setTextColor(Color.parseColor("#bfbfbf"));
					
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}                
					String deliverid=model.getFieldString1();
					if(model!=null){
					
						Map<String, String> params=new HashMap<String,String>();
						params.put("token" , token);
						params.put("userid" , userid);
						params.put("orgid" , orgid);
						params.put("deliverid" , deliverid);
					
						StringBuilder sBuilder=new StringBuilder();
						sBuilder.append(ApiConstants.Urls.SALESSUREGETGOOD).append("?")
							.append("token").append("=").append(token).append("&")
							.append("userid").append("=").append(userid).append("&")
							.append("orgid").append("=").append(orgid).append("&")
							.append("deliverid").append("=").append(deliverid);
					
					OkHttpUtils
							.get()
							.url(sBuilder.toString())
							.build()
							.execute(context, new ResultCallback<Good>() {

								@Override
								public void onError(Call call, Exception e) {
									progressDialog.dismiss();
									ToastUtil.show(context,"确认收货失败,请重试!");
									holder.tvSureGetGoods.setEnabled(true);
									holder.tvSureGetGoods.setBackgroundResource(R.drawable.btn_round);
									holder.tvSureGetGoods.setTextColor(Color.parseColor("#21c1f7"));
								}

								@Override
								public void onResponse(Good response) {
									progressDialog.dismiss();
									holder.tvSureGetGoods.setEnabled(true);
									holder.tvSureGetGoods.setBackgroundResource(R.drawable.btn_round);
									holder.tvSureGetGoods.setTextColor(Color.parseColor("#21c1f7"));		
									if (response != null) {
										int code=response.getError().getErr_code();
										if(code == 0||code==1) {//0、1：成功
											ToastUtil.show(context, "确认收货成功");
											list.remove(model);
											notifyDataSetChanged();
											if (listener != null) {
												listener.changeStock();
											}										
											
										} else if (code == -1) {//-1：登录失效，需重新登录
											// On this path, code -1 only starts LoginActivity; the
											// current screen stays open.
											ToastUtil.show(context, "登陆超时，请重新登陆！");
											Intent intent = new Intent(context,LoginActivity.class);
											context.startActivity(intent);
										} else {
											String message = response.getError().getErr_msg();
											if (!StringUtil.isEmpty(message)) {
												ToastUtil.show(context, message);		
											}
										}						
									}							
								}

							
						});
					
					}

				}
		
			}
			
		}
		
	}
}
