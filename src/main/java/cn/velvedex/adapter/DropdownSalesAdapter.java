/*
 * Shows team sales entries in a dropdown, each row showing the entry's FieldString2 from the
 * lv_dropdown_item layout. Views are reused through a ViewHolder stored as the tag, and the last
 * entry's row gets the bottom background while all earlier rows use the centre one.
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

import cn.velvedex.bean.TeamSales;
import cn.velvedex.main.R;

import java.util.List;

public class DropdownSalesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;


	private List<TeamSales.ListEntity> mTeamSales;
	public DropdownSalesAdapter(Context context, List<TeamSales.ListEntity> spinnerinfo){
		mInflater = LayoutInflater.from(context);
		mTeamSales = spinnerinfo;
		mContext = context;
	}
	@Override
	public int getCount() {
		// With a null list the adapter reports zero rows, so getView is never asked for one.
		return mTeamSales == null ? 0 : mTeamSales.size();
	}

	@Override
	public Object getItem(int position) {
		return mTeamSales.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not follow an entry when the list changes.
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

		TeamSales.ListEntity good = mTeamSales.get(position);

		viewholder.tvGoodName.setText(good.getFieldString2());
		// Both branches assign a drawable so that reused rows are reset. With 5 entries, positions
		// 0 to 3 get bg_center and position 4 gets bg_bottom.
		if (position == mTeamSales.size()-1) {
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
