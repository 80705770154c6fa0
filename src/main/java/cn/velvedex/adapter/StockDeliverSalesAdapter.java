/*
 * Lists StockDeliverToSalesResp.ListEntity records, each row showing an id, a date, a recipient
 * name, a state label and a collapsible panel of goods. The open state is kept on each model
 * through isOpen and setIsOpen, so it survives row recycling. Tapping the toggle icon flips that
 * state and redraws the list. Tapping elsewhere on the row opens
 * WarehousemanDeliverGoodDetailActivity with the delivery id.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.bean.StockDeliverToSalesResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.main.Kuguan.WarehousemanDeliverGoodDetailActivity;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

import java.util.List;

public class StockDeliverSalesAdapter  extends CommonListAdapter{
    private Context context;
    private LayoutInflater layoutInflater;

    public StockDeliverSalesAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * llDeliverGoodDetail is the panel whose visibility is toggled, and llStockToSalesGoods is the
     * container the goods rows are added to.
     */
    class ViewHolder {
        TextView tvDeliverId;
        TextView tvDeliverDate;
        TextView tvDeliverToSaleName;
        TextView tvDeliverState;
        LinearLayout llDeliverGoodDetail;
        ImageView ivGoodShowState;
        LinearLayout llStockToSalesGoods;
    }

    @Override
    public View bindView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_stocktosales, parent, false);
            holder.tvDeliverId = (TextView) convertView.findViewById(R.id.tvDeliverId);
            holder.tvDeliverDate = (TextView) convertView.findViewById(R.id.tvDeliverDate);
            holder.tvDeliverToSaleName = (TextView) convertView.findViewById(R.id.tvDeliverToSaleName);
            holder.tvDeliverState = (TextView) convertView.findViewById(R.id.tvDeliverState);
            holder.ivGoodShowState=(ImageView) convertView.findViewById(R.id.ivGoodShowState);
            holder.llDeliverGoodDetail=(LinearLayout) convertView.findViewById(R.id.llDeliverGoodDetail);
            holder.llStockToSalesGoods=(LinearLayout) convertView.findViewById(R.id.llStockToSalesGoods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StockDeliverToSalesResp.ListEntity model = (StockDeliverToSalesResp.ListEntity) list.get(position);
        if (model != null) {
            String deliverid = model.getFieldString1();
            if (!StringUtil.isEmpty(deliverid)) {
                holder.tvDeliverId.setText(deliverid);
            } else {
                holder.tvDeliverId.setText("");
            }
            String deliverdate = model.getFieldString2();
            if (!StringUtil.isEmpty(deliverdate)) {
                holder.tvDeliverDate.setText(deliverdate);
            } else {
                holder.tvDeliverDate.setText("");
            }
            String delivertosalename = model.getFieldString3();
            if (!StringUtil.isEmpty(delivertosalename)) {
                holder.tvDeliverToSaleName.setText(delivertosalename);
            } else {
                holder.tvDeliverToSaleName.setText("");
            }
            String state=model.getFieldString4();
            // The state codes map this way: "0" to 未确认, "1" to 已确定, and any other value, null
            // included, to 已取消.
            if("0".equals(state)){
                holder.tvDeliverState.setText("未确认");
            }else if("1".equals(state)){
                holder.tvDeliverState.setText("已确定");
            }else{
                holder.tvDeliverState.setText("已取消");
            }
        }
        // One listener serves both the icon and the whole row. onClick tells them apart by
        // comparing the clicked view with the holder's icon.
        IListener iListener=new IListener(context,holder, model,position);
        holder.ivGoodShowState.setOnClickListener(iListener);
        // A tap elsewhere on the row opens the delivery's detail.
        convertView.setOnClickListener(iListener);
        // Goods rows are rebuilt on every bind after removeAllViews, so a recycled row never keeps
        // another delivery's goods. With 2 goods the container ends with 2 children.
        List<StockDeliverToSalesResp.ListEntity.ListEntity2> goodLists = model.getList();
        if(goodLists!=null&&goodLists.size()!=0){
            holder.llDeliverGoodDetail.setVisibility(View.GONE);
            holder.llStockToSalesGoods.removeAllViews();
            if(goodLists!=null&&goodLists.size()>0){
                for(int i=0;i<goodLists.size();i++){
                    holder.llStockToSalesGoods.addView(createView(goodLists.get(i)));
                    holder.llDeliverGoodDetail.setVisibility(View.VISIBLE);
                }
            }
        }else{
            holder.llDeliverGoodDetail.setVisibility(View.GONE);
        }
        // isOpen sets the panel's final visibility and overrides whatever the goods loop set just
        // above. A model with goods but isOpen false still ends up hidden.
        if(model.isOpen()){
            holder.llDeliverGoodDetail.setVisibility(View.VISIBLE);
        }else{
            holder.llDeliverGoodDetail.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     *
     * @description 创建订单的商品信息
     */
    private View createView(StockDeliverToSalesResp.ListEntity.ListEntity2 good) {
        // Each good is inflated fresh with no parent. An empty name leaves the layout's default
        // text. The count gets the 个 suffix, so "3" shows as 3个 and an empty count as 0个.
        View view = LayoutInflater.from(context).inflate(R.layout.item_stocktosales_good,null);
        TextView tvStockToSalesGood = (TextView) view.findViewById(R.id.tvStockToSalesGood);
        TextView tvStockToSalesGoodnumber = (TextView) view.findViewById(R.id.tvStockToSalesGoodnumber);
        String  goodname=good.getFieldString3();
        if(!StringUtil.isEmpty(goodname)){
            tvStockToSalesGood.setText(goodname);
        }
        String number=good.getFieldString4();
        if(!StringUtil.isEmpty(number)){
            tvStockToSalesGoodnumber.setText(number+"个");
        }else{
            tvStockToSalesGoodnumber.setText("0个");
        }

        return view;
    }


    class IListener implements View.OnClickListener {
        Context context;
        StockDeliverToSalesResp.ListEntity model;
        ViewHolder holder;
        int position;

        public IListener(Context context, ViewHolder holder, StockDeliverToSalesResp.ListEntity model, int position) {
            this.context = context;
            this.holder = holder;
            this.model = model;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
             if(v==holder.ivGoodShowState){
                // The flag is flipped on the model rather than on the view, and the redraw makes
                // bindView apply it. A row scrolled away and back keeps its open or closed state.
                model.setIsOpen(!model.isOpen());
                 notifyDataSetChanged();
             } else {
                 // Any other clicked view, here the row itself, opens the detail screen with the
                 // delivery's first field under the WAREHOUSEMANDELIVERID key.
                 Intent intent = new Intent(context, WarehousemanDeliverGoodDetailActivity.class);
                 intent.putExtra(ApiConstants.Key.WAREHOUSEMANDELIVERID, model.getFieldString1());
                 context.startActivity(intent);
             }

        }
    }


}
