/*
 * Binds order detail line items to rows of lv_order_detail, showing the product name and one text
 * of the form ￥price X count, with an empty price shown as 0.00 and an empty count as 0. Rows
 * reuse a ViewHolder kept in the view tag.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.OrderDetailResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 订单详情商品列表适配器
 */
public class OrderdetailAdapter extends CommonListAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public OrderdetailAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows without a tag are inflated anew, and the tag caches the two TextViews so later
        // binds skip findViewById.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_order_detail, parent, false);
            holder.tvGoodName = (TextView) convertView.findViewById(R.id.tvGoodName);
            holder.tvMoneyAndCount = (TextView) convertView.findViewById(R.id.tvMoneyAndCount);
            convertView.setTag(holder);
        }
        OrderDetailResp.ListEntity model = (OrderDetailResp.ListEntity) list.get(position);
        if (model != null) {
            //商品名称
            String goodname = model.getFieldString2();
            if (!StringUtil.isEmpty(goodname)) {
                holder.tvGoodName.setText(goodname);
            } else {
                // Empty names are cleared explicitly so a recycled row does not show the previous
                // item's name.
                holder.tvGoodName.setText("");
            }
            //单价
            String price = model.getFieldString3();
            if(StringUtil.isEmpty(price)){
            	price="0.00";
            }
            //数量
            String count = model.getFieldString4();
            if(StringUtil.isEmpty(count)){
            	count="0";
            }
            // Joins the raw strings without multiplying them: price 12.50 and count 3 give
            // ￥12.50X3, and both empty give ￥0.00X0.
            holder.tvMoneyAndCount.setText("￥"+price+"X"+count);
            
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvGoodName;
        TextView tvMoneyAndCount;
    }
}
