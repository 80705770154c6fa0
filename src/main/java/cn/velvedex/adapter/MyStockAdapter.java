/*
 * Shows one row per stock entry, with the goods name, the received quantity and the reported
 * stock. Each bind rewrites all three views, so a recycled row carries nothing over from its
 * previous entry.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.MyStockResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 
 * 
 * 返回我的库存页面Adapter
 * 
 *
 */
public class MyStockAdapter extends CommonListAdapter {
	private Context context;
	private LayoutInflater layoutInflater;	
	
	public MyStockAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view without a holder tag is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_my_stockgood,
					parent, false);
			
			holder.tvStockGoodName=(TextView)convertView.findViewById(R.id.tvStockGoodName);
			holder.tvGetGoodNumber=(TextView)convertView.findViewById(R.id.tvGetGoodNumber);
			holder.tvStockGoodNumber=(TextView)convertView.findViewById(R.id.tvStockGoodNumber);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Entries must be MyStockResp.ListEntity, or this cast throws.
		MyStockResp.ListEntity model = (MyStockResp.ListEntity) list.get(position);
		/*货品名称*/
		String stockgoodname=model.getFieldString3();
		// Fields are read out of order: the name comes from fieldString3, the received quantity
		// from fieldString5 and the reported stock from fieldString4. Unlike the report rows,
		// empty values here become an empty string rather than "0".
		if(!StringUtil.isEmpty(stockgoodname)){
			holder.tvStockGoodName.setText(stockgoodname);
		}else{
			holder.tvStockGoodName.setText("");
		}
		/*领货数量*/
		String getgoodnumber=model.getFieldString5();
		// An empty value clears the view's text; no "0" is written.
		if(!StringUtil.isEmpty(getgoodnumber)){
			holder.tvGetGoodNumber.setText(getgoodnumber);
		}else{
			holder.tvGetGoodNumber.setText("");
		}
		/*上报库存*/
		String stocknumber=model.getFieldString4();
		if(!StringUtil.isEmpty(stocknumber)){
			holder.tvStockGoodNumber.setText(stocknumber);
		}else{
			holder.tvStockGoodNumber.setText("");
		}
	
		
		return convertView;
	}


	/**
	 * Caches the three row views so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView tvStockGoodName;
		TextView tvGetGoodNumber;
		TextView tvStockGoodNumber;
	}
}
