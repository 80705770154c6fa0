/*
 * Binds WareHouseManDeliverGoodResp.ListEntity items to rows of a delivery detail list, writing
 * each item's date and recipient into a row. bindView reuses the ViewHolder tagged on a recycled
 * row or inflates and tags a new one.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.WareHouseManDeliverGoodResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

public class StockDeliverGoodDetailAdapter extends CommonListAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public StockDeliverGoodDetailAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the row's text views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView tvDeliverToSaler;
        TextView tvDeliverGoodDate;
        TextView tvDeliverGoodNumber;
    }

    @Override
    public View bindView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A view without a tag is inflated anew, so the else branch casts only views that carry a
        // ViewHolder tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_warehouseman_delivergood_detail, parent, false);
            holder.tvDeliverToSaler = (TextView) convertView.findViewById(R.id.tvDeliverToSaler);
            holder.tvDeliverGoodDate = (TextView) convertView.findViewById(R.id.tvDeliverGoodDate);
            holder.tvDeliverGoodNumber = (TextView) convertView.findViewById(R.id.tvDeliverGoodNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item must be a WareHouseManDeliverGoodResp.ListEntity or the cast throws. A null
        // item returns the row unchanged, still showing what it last held.
        WareHouseManDeliverGoodResp.ListEntity model = (WareHouseManDeliverGoodResp.ListEntity) list.get(position);
        if (model != null) {
            // Only the date and the recipient are bound. An empty value clears the text the view
            // already had.
            String deliverdate = model.getFieldString2();
            if (!StringUtil.isEmpty(deliverdate)) {
                holder.tvDeliverGoodDate.setText(deliverdate);
            } else {
                holder.tvDeliverGoodDate.setText("");
            }
            String delivertosaler = model.getFieldString3();
            if (!StringUtil.isEmpty(delivertosaler)) {
                holder.tvDeliverToSaler.setText(delivertosaler);
            } else {
                holder.tvDeliverToSaler.setText("");
            }

        }
        return convertView;
    }

}
