/*
 * Shows one row per remittance-log entry. bindView reuses a row's ViewHolder when one is tagged,
 * and otherwise inflates lv_remit_log and caches its three text views. It then fills them from the
 * entry at that position in the inherited list.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.GetRemitLogsResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * Rows of the remittance list: the payee (field 2), the amount (field 6) and the time (field 7),
 * the same slots as a remittance's detail.
 */
public class LeInBillAdapter extends CommonListAdapter {
	/**
	 * Created once from the constructor's context and reused for every inflated row.
	 */
	private LayoutInflater layoutInflater;

	public LeInBillAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row without a tag gets a fresh layout and holder, so the cast below only ever
		// sees a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			// Passing the parent with attach false gives the row the parent's layout params, and
			// the ListView attaches the row itself.
			convertView = layoutInflater.inflate(R.layout.lv_remit_log, parent, false);
			holder.tvHuiKuanName = (TextView) convertView.findViewById(R.id.tvHuiKuanName);
			holder.tvHuiKuanMoney = (TextView) convertView.findViewById(R.id.tvHuiKuanMoney);
			holder.tvHuiKuanTime = (TextView) convertView.findViewById(R.id.tvHuiKuanTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The adapter is raw, so the list holds plain objects; it must contain only
		// GetRemitLogsResp.ListEntity, or this cast fails.
		GetRemitLogsResp.ListEntity model = (GetRemitLogsResp.ListEntity) list.get(position);
		holder.tvHuiKuanName.setText(model.getFieldString2());
		String money = model.getFieldString6();
		// An amount StringUtil.isEmpty reports empty shows as ￥0.00; any other value is prefixed
		// as sent, e.g. "300" gives ￥300.
		holder.tvHuiKuanMoney.setText("￥" + (StringUtil.isEmpty(money) ? "0.00" : money));
		holder.tvHuiKuanTime.setText(model.getFieldString7());
		return convertView;
	}

	class ViewHolder {
		TextView tvHuiKuanName;
		TextView tvHuiKuanMoney;
		TextView tvHuiKuanTime;
	}
}
