/*
 * Fills list rows with past return records: each row shows a date, a seller name, an expected
 * amount and a received amount, plus a panel listing the record's goods. bindView reuses a
 * ViewHolder kept as the row view's tag, and it builds one child view per good with createView.
 * Tapping the state icon makes an IListener show or hide the goods panel of that same row. The
 * items come from the inherited list field and are cast to HuiKuanHuiHuoResp.ListEntity.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.bean.HuiKuanHuiHuoResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

import java.util.List;

/**
 * 仓管页面的返回回款的记录
 */

public class HistoryHuiKuanHuiHuoAdapter extends CommonListAdapter {
    private Context context ;
    private LayoutInflater layoutInflater;

    /**
     * Keeps the context for inflating good views and for the click listeners. The inflater is
     * created once and used for every new row.
     */
    public HistoryHuiKuanHuiHuoAdapter(Context context ) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A view is reused only if it carries a holder tag. A new or untagged view is inflated and
        // tagged, so every later bind skips the findViewById lookups.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_history_huikuanhuihuo, parent,false);
            holder.tvHuihuihuikuanDate = (TextView) convertView.findViewById(R.id.tvHuihuihuikuanDate);
            holder.tvHuihuihuikuanSaler = (TextView) convertView.findViewById(R.id.tvHuihuihuikuanSaler);
            holder.tvShouldGetMoney = (TextView) convertView.findViewById(R.id.tvShouldGetMoney);
            holder.tvTrueGetMoney = (TextView) convertView.findViewById(R.id.tvTrueGetMoney);
            holder.ivHuiKuanHuiHuoState = (ImageView) convertView.findViewById(R.id.ivHuiKuanHuiHuoState);
            holder.llHuiKuanHuiHuoGoodDetail = (LinearLayout) convertView.findViewById(R.id.llHuiKuanHuiHuoGoodDetail);
            holder.llHuiKuanHuiHuoGoods = (LinearLayout) convertView.findViewById(R.id.llHuiKuanHuiHuoGoods);

            convertView.setTag(holder);

        }

        HuiKuanHuiHuoResp.ListEntity model = (HuiKuanHuiHuoResp.ListEntity) list.get(position);
        if (model != null) {

            // Empty values are set to "" instead of being skipped, because a reused row would
            // otherwise still show text from the record it held before.
            String date = model.getFieldString4();
            if (!StringUtil.isEmpty(date)) {
                holder.tvHuihuihuikuanDate.setText(date);
            } else {
                holder.tvHuihuihuikuanDate.setText("");
            }

            String shouldgetmoney = model.getFieldString5();
            // The amount gets a ￥ prefix, so "120.50" is shown as "￥120.50". An empty value shows
            // the zeromoneymsg string resource.
            if (!StringUtil.isEmpty(shouldgetmoney)) {
                holder.tvShouldGetMoney.setText("￥" + shouldgetmoney);
            } else {
                holder.tvShouldGetMoney.setText(R.string.zeromoneymsg);
            }
            String truemoney = model.getFieldString6();
            if (!StringUtil.isEmpty(truemoney)) {
                holder.tvTrueGetMoney.setText("￥" + truemoney);
            } else {
                holder.tvTrueGetMoney.setText(R.string.zeromoneymsg);
            }
            String saler = model.getFieldString3();
            if(!StringUtil.isEmpty(saler)){
                holder.tvHuihuihuikuanSaler.setText(saler);
            } else {
                holder.tvHuihuihuikuanSaler.setText("");
            }

            List<HuiKuanHuiHuoResp.ListEntity.HuihuiHuiKuanGood> goods = model.getList();
            // The panel opens whenever the record has goods. A panel the user collapsed opens
            // again when the row is bound a second time.
            if(goods!=null && goods.size()!=0){
                holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.VISIBLE);
                // Clears the good views added in an earlier bind of this reused row. Without this,
                // the rows would pile up goods from several records.
                holder.llHuiKuanHuiHuoGoods.removeAllViews();
                if (goods!=null && goods.size()>0) {

                    for (int i = 0; i <goods.size() ; i++) {
                        holder.llHuiKuanHuiHuoGoods.addView(createView(goods.get(i)));
                    }

                }
            }else {
                holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.GONE);
            }
        }
        // A new listener is made on each bind, so it holds the holder, model and position of the
        // record shown now.
        holder.ivHuiKuanHuiHuoState.setOnClickListener(new IListener(context,holder,model,position));
        return convertView;
    }

    private View createView(HuiKuanHuiHuoResp.ListEntity.HuihuiHuiKuanGood good){
        // Inflates a new view for each good, with no parent. The addView call in bindView then
        // gives it the LinearLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_huikuanhuihuo_good,null);
        TextView tvHuiKuanHuiHuoGoodName = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoGoodName);
        TextView tvHuiKuanHuiHuoSalesNumber = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoSalesNumber);
        TextView tvStockNumber = (TextView) view.findViewById(R.id.tvStockNumber);
        TextView tvRefundGoodNumber = (TextView) view.findViewById(R.id.tvRefundGoodNumber);
        TextView tvHistoryHuiKuanHuiHuoShouldGetMoney = (TextView) view.findViewById(R.id.tvHistoryHuiKuanHuiHuoShouldGetMoney);

        String goodname = good.getFieldString2();
        // There is no else branch here, because the view is freshly inflated and an empty name
        // just keeps the layout's own text.
        if(!StringUtil.isEmpty(goodname)){
            tvHuiKuanHuiHuoGoodName.setText(goodname);
        }
        String salenumber = good.getFieldString4();
        // Empty quantities fall back to "0". The sold, stock and refund counts come from
        // fieldString4, 7 and 6.
        if(!StringUtil.isEmpty(salenumber)){
            tvHuiKuanHuiHuoSalesNumber.setText(salenumber);
        }else {
            tvHuiKuanHuiHuoSalesNumber.setText("0");
        }
        String stocknumber = good.getFieldString7();
        if(!StringUtil.isEmpty(stocknumber)){
            tvStockNumber.setText(stocknumber);
        }else {
            tvStockNumber.setText("0");
        }
        String refundnumber = good.getFieldString6();
        if(!StringUtil.isEmpty(refundnumber)){
            tvRefundGoodNumber.setText(refundnumber);
        }else {
            tvRefundGoodNumber.setText("0");
        }
        String shouldgetmoney = good.getFieldString5() ;
        if(!StringUtil.isEmpty(shouldgetmoney)){
            tvHistoryHuiKuanHuiHuoShouldGetMoney.setText("￥"+shouldgetmoney);
        }else{
            tvHistoryHuiKuanHuiHuoShouldGetMoney.setText(R.string.zeromoneymsg);
        }
        return view;
    }

    /***
     * 展开/收起商品明细
     */
    class IListener implements View.OnClickListener{
        Context context ;
        ViewHolder holder;
        HuiKuanHuiHuoResp.ListEntity model;
        int position ;

        public IListener(Context context , ViewHolder holder ,HuiKuanHuiHuoResp.ListEntity model , int position){
            this.context =context;
            this.holder = holder;
            this.model = model ;
            this.position = position ;
        }

        @Override
        public void onClick(View v) {
            if(v == holder.ivHuiKuanHuiHuoState){
                if(holder.llHuiKuanHuiHuoGoodDetail.getVisibility()==View.VISIBLE){
                    holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.GONE);
                }else {
                    holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Caches the row's child views once, so bindView does not look them up on every bind.
     */
    class ViewHolder{
        TextView tvHuihuihuikuanDate;
        TextView tvHuihuihuikuanSaler;
        TextView tvShouldGetMoney;
        TextView tvTrueGetMoney;
        ImageView ivHuiKuanHuiHuoState;
        LinearLayout llHuiKuanHuiHuoGoodDetail ;
        LinearLayout llHuiKuanHuiHuoGoods;

    }
}
