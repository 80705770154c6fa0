/*
 * A grid adapter that shows, for each LimitBean, the bean's drawable and a notice-count badge,
 * hiding the badge when the count is "0". Cell views are recycled through a ViewHolder stored as
 * the view's tag.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvedex.bean.LimitBean;
import cn.velvedex.main.R;

import java.util.List;

public class FunctionAdapter extends BaseAdapter {

	public List<LimitBean> mFunctions;
	public Context mContext;
	public LayoutInflater mInflater;

	public FunctionAdapter(Context context, List<LimitBean> datas) {
		mContext = context;
		mFunctions = datas;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mFunctions.size();
	}

	@Override
	public Object getItem(int i) {
		return mFunctions.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The item id is simply the position.
		return i;
	}

	static class ViewHolder {
		TextView tvNoticeNumber;
		ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new cell is inflated when there is no recycled view or it carries no holder tag.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gv, parent, false);
			vh.tvNoticeNumber = (TextView) convertView.findViewById(R.id.tvNoticeNumber);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		LimitBean limit = mFunctions.get(position);
		int drawableid=limit.getDrawableId();
		vh.iv.setImageResource(drawableid);
		
		String number=limit.getNoticenumber();
		//初始化数字提示
		if (number.equals("0")) {
			vh.tvNoticeNumber.setVisibility(View.GONE);
			vh.tvNoticeNumber.setText("0");
		} else {
			vh.tvNoticeNumber.setVisibility(View.VISIBLE);
			vh.tvNoticeNumber.setText(number);
		}

		return convertView;
	}

}
