/*
 * Fills a dropdown of goods for the add-deliver screen, with each row showing a good's
 * FieldString2. Rows come from lv_dropdown_item and are recycled through a ViewHolder stored as
 * the tag, and only the last position gets the bottom background.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.bean.SalesGood;
import cn.velvedex.main.R;

import java.util.List;

public class DropdownAddDeliverAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;


	private List<SalesGood.ListBean> mGoods;
	public DropdownAddDeliverAdapter(Context context, List<SalesGood.ListBean> spinnerinfo){
		mInflater = LayoutInflater.from(context);
		mGoods = spinnerinfo;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A null list is treated as zero rows, so the dropdown simply stays empty.
		return mGoods == null ? 0 : mGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if(convertView == null){
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_dropdown_item, parent,false);
			convertView.setBackgroundColor(Color.WHITE);
			viewholder.llLayout = (LinearLayout) convertView.findViewById(R.id.llLayout);
			viewholder.tvGoodName = (TextView) convertView.findViewById(R.id.tvGoodName);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}

		SalesGood.ListBean good = mGoods.get(position);

		viewholder.tvGoodName.setText(good.getFieldString2());
		// Both branches set a drawable so a recycled row never keeps the wrong one. With 4 goods,
		// only position 3 gets bg_bottom and positions 0 to 2 get bg_center.
		if (position == mGoods.size()-1) {
			viewholder.llLayout.setBackgroundResource(R.drawable.bg_bottom);
		}else {
			viewholder.llLayout.setBackgroundResource(R.drawable.bg_center);
		}
		return convertView;
	}
	public class ViewHolder{
		public LinearLayout llLayout;
		public TextView tvGoodName;
	}
}
