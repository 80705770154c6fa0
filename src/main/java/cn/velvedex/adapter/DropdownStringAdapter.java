/*
 * Shows plain strings as dropdown rows, with the text placed directly into the lv_dropdown_item
 * view. Rows are recycled through a ViewHolder stored as the tag, and the final string's row gets
 * the bottom background while every earlier row gets the centre one.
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

import cn.velvedex.main.R;

import java.util.List;

public class DropdownStringAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;


	private List<String> mChoice;
	public DropdownStringAdapter(Context context, List<String> spinnerinfo){
		mInflater = LayoutInflater.from(context);
		mChoice = spinnerinfo;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A null list of choices gives a count of zero, so the dropdown is empty.
		return mChoice == null ? 0 : mChoice.size();
	}

	@Override
	public Object getItem(int position) {
		return mChoice.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, since plain strings carry no id of their own.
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

		String choice = mChoice.get(position);

		viewholder.tvGoodName.setText(choice);
		// Reset on every bind because rows are reused. With the choices "a" and "b", "a" gets
		// bg_center and "b" gets bg_bottom.
		if (position == mChoice.size()-1) {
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
