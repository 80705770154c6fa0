/*
 * Lists sales goods in a dropdown, showing each item's FieldString2 in a row inflated from
 * lv_dropdown_item. Rows are recycled through a ViewHolder kept as the view's tag, and the last
 * row gets a different background drawable from the others.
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

public class DropdownAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;


	private List<SalesGood.ListBean> mGoods;
	public DropdownAdapter(Context context, List<SalesGood.ListBean> spinnerinfo){
		mInflater = LayoutInflater.from(context);
		mGoods = spinnerinfo;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the dropdown shows no rows instead of failing.
		return mGoods == null ? 0 : mGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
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
		// The background is set on both branches because views are recycled. With 3 goods, rows 0
		// and 1 get bg_center and row 2 gets bg_bottom, and a reused former last row is reset.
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
