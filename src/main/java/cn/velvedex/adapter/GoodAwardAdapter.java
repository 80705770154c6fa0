/*
 * A list adapter that shows award records of type AwardResp.ListEntity as four text fields: the
 * person from fieldString2, the time from fieldString3, the item name from fieldString5 and the
 * count from fieldString6. Views are reused through a ViewHolder kept in the view's tag, and each
 * field falls back to a fixed text when the value is null or empty.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.AwardResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

public class GoodAwardAdapter extends CommonListAdapter {

	private Context context;
	private LayoutInflater layoutInflater;

	public GoodAwardAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled view is reused only when it carries a holder tag; otherwise lv_good_award is
		// inflated and its four text views are cached.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_good_award, parent,
					false);
			holder.tvGoodAwardPerson = (TextView) convertView
					.findViewById(R.id.tvGoodAwardPerson);
			holder.tvGoodAwardTime = (TextView) convertView
					.findViewById(R.id.tvGoodAwardTime);
			holder.tvGoodAward = (TextView) convertView
					.findViewById(R.id.tvGoodAward);
			holder.tvGoodAwardNumber = (TextView) convertView
					.findViewById(R.id.tvGoodAwardNumber);

			convertView.setTag(holder);
		}
		// For a null entry no field is set, so the row keeps whatever text the reused view already
		// had.
		AwardResp.ListEntity model = (AwardResp.ListEntity) list.get(position);
		
		if(model!=null){
			// Every field is set in both branches, so a reused row never keeps a value from the
			// record it showed before.
			String goodaward=model.getFieldString2();
			if(!StringUtil.isEmpty(goodaward)){
				holder.tvGoodAwardPerson.setText(goodaward);
			}else{
				holder.tvGoodAwardPerson.setText("");
			}
			
			String awarddate=model.getFieldString3();
			if(!StringUtil.isEmpty(awarddate)){
				holder.tvGoodAwardTime.setText(awarddate);
			}else{
				holder.tvGoodAwardTime.setText("");
			}
			
			String goodname=model.getFieldString5();
			if(!StringUtil.isEmpty(goodname)){
				holder.tvGoodAward.setText(goodname);
			}else{
				// A missing item name shows the placeholder text instead of a blank.
				holder.tvGoodAward.setText("暂无数据");
			}
			
			String goodnumber=model.getFieldString6();
			if(!StringUtil.isEmpty(goodnumber)){
				holder.tvGoodAwardNumber.setText(goodnumber);
			}else{
				// A missing count shows "0".
				holder.tvGoodAwardNumber.setText("0");
			}
		}

		
		return convertView;
	}

	/**
	 * Caches the four text views so reused rows skip findViewById.
	 */
	class ViewHolder {
		
		TextView tvGoodAwardPerson,tvGoodAwardTime,tvGoodAward
		,tvGoodAwardNumber;
		

	}

}
