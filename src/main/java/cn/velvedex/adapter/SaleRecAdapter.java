/*
 * Binds sale record entries to rows of item_sale_rec_, showing an id, a time, an amount prefixed
 * with ￥ and an order-type label chosen by whether the third field is "0". Rows reuse a ViewHolder
 * kept in the view tag. createView separately builds a standalone view for one product of a
 * NewGetGood entry from item_mycustom_salerecord.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.NewGetGood;
import cn.velvedex.bean.SeeSaleResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 销售记录列表适配器
 * 
 */
public class SaleRecAdapter extends CommonListAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    public SaleRecAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Untagged rows are inflated anew and their four TextViews cached in the tag so later
        // binds skip findViewById.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_sale_rec_, parent, false);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        }
        SeeSaleResp.ListEntity model = (SeeSaleResp.ListEntity) list.get(position);
        if (model != null) {
            holder.tvId.setText(model.getFieldString1());
            holder.tvTime.setText(model.getFieldString2());
            // Only the exact string "0" selects the offline label; any other value, including
            // empty, shows the online label.
            if (model.getFieldString3().equals("0")) {
                holder.tvType.setText("线下订单");
            } else {
                holder.tvType.setText("线上订单");
            }
            // The amount is joined as is, so 25.00 shows as ￥25.00.
            holder.tvMoney.setText("￥" + model.getFieldString4());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvTime;
        private TextView tvId;
        private TextView tvMoney;
        private TextView tvType;
    }
    
    /**
     * Inflates with a null parent, so the root's layout params from XML apply only once a
     * container adds it; name and count are set only when non-empty, while an empty price shows
     * ￥0.00.
     */
    private View createView(NewGetGood.ListEntity.NewGoodEntity good){
    	View view = LayoutInflater.from(context).inflate(
       		 R.layout.item_mycustom_salerecord, null);
 		TextView tvSaleRecordProductName=(TextView) view.findViewById(R.id.tvSaleRecordProductName);
 		TextView tvSaleRecordProductNumber=(TextView)view.findViewById(R.id.tvSaleRecordProductNumber);
 		TextView tvSaleRecordProductMoney=(TextView)view.findViewById(R.id.tvSaleRecordProductMoney);
 		
 		/*商品名称*/
 	 	String goodname	=good.getFieldString2();
 		if (!StringUtil.isEmpty(goodname)) {
            tvSaleRecordProductName.setText(goodname);
        }
 	   
 	 	//库存的商品数量
 	 	String number = good.getFieldString3();
        if (!StringUtil.isEmpty(number)) {
            tvSaleRecordProductNumber.setText(number);
        }
        
        //应付商品价格
        String money = good.getFieldString4();
        if (!StringUtil.isEmpty(money)) {
        	tvSaleRecordProductMoney.setText("￥"+money);
        } else {
        	tvSaleRecordProductMoney.setText("￥"+"0.00");
        }
 		
 		return view;
    }
}
