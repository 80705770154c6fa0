/*
 * Binds offline order rows from OnlineOrderResp entries, showing the order date, the customer
 * name, the amount due and a payment state. The state string in fieldString7 decides both the
 * label and whether a status icon is shown, with its own image for each case.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvedex.bean.OnlineOrderResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 
 * 
 * 返回线下订单页面Adapter
 * 
 *
 */
public class OfflineOrderAdapter extends CommonListAdapter {
	private Context context;
	private LayoutInflater layoutInflater;	
	
	public OfflineOrderAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view without a holder tag is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_offline_order,
					parent, false);
			
			holder.tvOrderTime=(TextView)convertView.findViewById(R.id.tvOrderTime);
			holder.tvCustomName=(TextView)convertView.findViewById(R.id.tvCustomName);
			holder.tvShouldPayMoney=(TextView)convertView.findViewById(R.id.tvShouldPayMoney);
			holder.tvSettleAccountState=(TextView)convertView.findViewById(R.id.tvSettleAccountState);
			holder.ivSettleAccount=(ImageView)convertView.findViewById(R.id.ivSettleAccount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Entries must be OnlineOrderResp.ListEntity, or this cast throws.
		OnlineOrderResp.ListEntity model = (OnlineOrderResp.ListEntity) list.get(position);
		if(model!=null){
			/*日期*/
			String date=model.getFieldString2();
			if(!StringUtil.isEmpty(date)){
				holder.tvOrderTime.setText(date);
			}else{
				holder.tvOrderTime.setText("");
			}
			/*客户名称*/
			String name=model.getFieldString3();
			if(!StringUtil.isEmpty(name)){
				holder.tvCustomName.setText(name);
			}else{
				holder.tvCustomName.setText("");
			}
			/*应收多少钱*/
			String money=model.getFieldString5();
			// The amount comes from fieldString5 and is shown with the yuan sign, unformatted. For
			// example, "30" becomes "￥30", and an empty value becomes "￥0.00".
			if(!StringUtil.isEmpty(money)){
				holder.tvShouldPayMoney.setText("￥"+money);
			}else{
				holder.tvShouldPayMoney.setText("￥"+"0.00");
			}
				
			/*是否付款*/
			String orderstate=model.getFieldString7();				
			// "-1" marks the order cancelled and hides the icon. "0" marks it unpaid with
			// nofinish_icon. "1" marks it paid with yes_finish_icon. Calling equals on the literal
			// means a null state does not throw.
			if("-1".equals(orderstate)){
				holder.tvSettleAccountState.setText("已取消");
				holder.ivSettleAccount.setVisibility(View.GONE);
			}else if("0".equals(orderstate)){
				holder.tvSettleAccountState.setText("未付款");
				// Visibility is set back to VISIBLE in both payment branches because a recycled
				// row may have hidden the icon for a cancelled order.
				holder.ivSettleAccount.setVisibility(View.VISIBLE);
				holder.ivSettleAccount.setImageResource(R.drawable.nofinish_icon);
			}else if("1".equals(orderstate)){
				holder.ivSettleAccount.setVisibility(View.VISIBLE);
				holder.tvSettleAccountState.setText("已付款");
				holder.ivSettleAccount.setImageResource(R.drawable.yes_finish_icon);
			}
			
		}	
		return convertView;
	}


	/**
	 * Caches the five row views so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView tvOrderTime;
		TextView tvCustomName;
		TextView tvShouldPayMoney;
		TextView tvSettleAccountState;
		ImageView ivSettleAccount;
	}
	
	class IListener implements android.view.View.OnClickListener {
		Context context;		
		ViewHolder holder;
		OnlineOrderResp.ListEntity model;	
		int position;
		public IListener(Context context, ViewHolder holder,OnlineOrderResp.ListEntity model,int position) {
			this.context = context;
			this.holder=holder;		
			this.model=model;
			this.position=position;
		}
		@Override
		public void onClick(View v) {
		}
		
	}
}
