/*
 * Lists customer names for a dropdown, showing each customer's FieldString2 in an lv_dropdown_item
 * row. The view and its two child views are cached in a ViewHolder kept as the tag, and the final
 * row is drawn with a bottom background while all others use the centre one.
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

import cn.velvedex.bean.CustomListResp;
import cn.velvedex.main.R;

import java.util.List;

public class DropdownCustomNameAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;


	private List<CustomListResp.ListEntity> mCustoms;
	public DropdownCustomNameAdapter(Context context, List<CustomListResp.ListEntity> spinnerinfo){
		mInflater = LayoutInflater.from(context);
		mCustoms = spinnerinfo;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A null customer list gives a count of zero, so no rows are requested.
		return mCustoms == null ? 0 : mCustoms.size();
	}

	@Override
	public Object getItem(int position) {
		return mCustoms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself, so an id identifies a row only for the current list
		// contents.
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

		CustomListResp.ListEntity custom = mCustoms.get(position);

		viewholder.tvGoodName.setText(custom.getFieldString2());
		// Recycled rows need the background reset each time. With 2 customers, position 0 gets
		// bg_center and position 1 gets bg_bottom.
		if (position == mCustoms.size()-1) {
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
