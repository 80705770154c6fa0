/*
 * Shows team members in a dropdown, putting each member's FieldString2 into a row inflated from
 * lv_dropdown_item. Child views are cached in a ViewHolder kept as the row's tag, and the last
 * member's row gets the bottom background while earlier rows use the centre one.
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

import cn.velvedex.bean.TeamPerson;
import cn.velvedex.main.R;

import java.util.List;

public class DropdownFenDuiManagerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;


	private List<TeamPerson.ListEntity> mGoods;
	public DropdownFenDuiManagerAdapter(Context context, List<TeamPerson.ListEntity> spinnerinfo){
		mInflater = LayoutInflater.from(context);
		mGoods = spinnerinfo;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A null member list reads as zero rows instead of throwing.
		return mGoods == null ? 0 : mGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list contents change.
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

		TeamPerson.ListEntity good = mGoods.get(position);

		viewholder.tvGoodName.setText(good.getFieldString2());
		// Set on every bind because a recycled view may have been the last row before. With a
		// single member, position 0 is also the last row and gets bg_bottom.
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
