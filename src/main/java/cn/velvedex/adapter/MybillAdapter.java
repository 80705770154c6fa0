/*
 * Shows one bill row per entry, with its date, the amount due and the amount paid, and each amount
 * prefixed with the yuan sign.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.MyBillResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

//描述：我的账单页面Adapter
public class MybillAdapter extends CommonListAdapter {
	private Context context;
	private LayoutInflater layoutInflater;	
	
	public MybillAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view without a holder tag is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_bill,
					parent, false);
			
			holder.tvMyBillDate=(TextView)convertView.findViewById(R.id.tvMyBillDate);
			holder.tvShouldPayMoney=(TextView)convertView.findViewById(R.id.tvShouldPayMoney);
			holder.tvTruePayMoney=(TextView)convertView.findViewById(R.id.tvTruePayMoney);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Entries must be MyBillResp.ListEntity, or this cast throws.
		MyBillResp.ListEntity model = (MyBillResp.ListEntity) list.get(position);
		// A null entry leaves every view in the row untouched.
		if(model!=null){
			String mybilldate=model.getFieldString2();
			if(!StringUtil.isEmpty(mybilldate)){
				holder.tvMyBillDate.setText(mybilldate);
			}else{
				holder.tvMyBillDate.setText("");
			}
		
			// Amounts are shown as received, with no reformatting. For example, "12.5" becomes
			// "￥12.5", while an empty value becomes "￥0.00".
			String shouldpaymoney=model.getFieldString3();
			if(!StringUtil.isEmpty(shouldpaymoney)){
				holder.tvShouldPayMoney.setText("￥"+shouldpaymoney);
			}else{
				holder.tvShouldPayMoney.setText("￥"+"0.00");
			}
			String truepaymoney=model.getFieldString4();
			if(!StringUtil.isEmpty(truepaymoney)){
				holder.tvTruePayMoney.setText("￥"+truepaymoney);
			}else{
				holder.tvTruePayMoney.setText("￥"+"0.00");
			}
		}
	
	
		
		return convertView;
	}


	/**
	 * Caches the three row views so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView tvMyBillDate;
		TextView tvShouldPayMoney;
		TextView tvTruePayMoney;
	}
}
