/*
 * Binds one payment-account row per list position. A row view is inflated once and its three child
 * views are cached in a ViewHolder stored as the view's tag. Later binds of a recycled view only
 * reset and refill the type text, the icon chosen from a code "0" to "3", and the account number.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvedex.bean.AccountResp;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

import java.util.List;

public class AccountPayAdapter extends CommonListAdapter {

	private List<AccountResp.ListEntity> mGoods;

	private String userid = "";
	private String token = "";

	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * The user id and token are read from UserPreferences once, when the adapter is built; the
	 * inflater uses the same context.
	 */
	public AccountPayAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		userid = UserPreferences.getPrefString(context, "userid");
		token = UserPreferences.getPrefString(context, "token");
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		// A recycled view is reused only if it carries a holder tag; otherwise lv_account is
		// inflated without attaching to the parent, and its views are cached in a new holder.
		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_account, parent, false);
			holder.tvAccountType = (TextView) convertView.findViewById(R.id.tvAccountType);
			holder.tvAccountNumber = (TextView) convertView.findViewById(R.id.tvAccountNumber);
			holder.ivAccountImg = (ImageView) convertView.findViewById(R.id.ivAccountImg);
			convertView.setTag(holder);
		}

		// The row's entity comes from the inherited list at this position. fieldString3 is the
		// displayed type label and fieldString2 the icon code.
		AccountResp.ListEntity model = (AccountResp.ListEntity) list.get(position);
		String accounttype = model.getFieldString3();
		String type = model.getFieldString2();

		// Both are cleared first because a recycled view still shows the previous row. An empty
		// label therefore leaves the text and icon blank, and a code other than "0" to "3" leaves
		// the icon blank.
		holder.tvAccountType.setText("");
		holder.ivAccountImg.setImageDrawable(null);
		if (!StringUtil.isEmpty(accounttype)) {
			holder.tvAccountType.setText(accounttype);
			if (type.equals("0")) {
				// 现金
				holder.ivAccountImg.setImageResource(R.drawable.pay_case);
			} else if (type.equals("1")) {
				// 银行卡
				holder.ivAccountImg.setImageResource(R.drawable.pay_bank);
			} else if (type.equals("2")) {
				// 支付宝
				holder.ivAccountImg.setImageResource(R.drawable.pay_ali);
			} else if (type.equals("3")) {
				// 微信
				holder.ivAccountImg.setImageResource(R.drawable.pay_weixin);
			}
		}
		String accountnumber = model.getFieldString5();
		// An empty number clears the TextView.
		if (!StringUtil.isEmpty(accountnumber)) {
			holder.tvAccountNumber.setText(accountnumber);
		} else {
			holder.tvAccountNumber.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvAccountType;
		ImageView ivAccountImg;
		TextView tvAccountNumber;
	}

}
