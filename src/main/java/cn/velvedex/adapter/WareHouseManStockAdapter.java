/*
 * Binds each warehouse stock entry to the lv_chuchaidui_stockgood row, showing goods name, stock
 * count and total received count. bindView reuses a recycled row that carries a ViewHolder tag, or
 * inflates a new row and caches its three TextViews. Every view is then rewritten from the entry,
 * so nothing carries over between recycled rows.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.WareHouseManStockResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * @描述:仓库管理员库存
 */
public class WareHouseManStockAdapter extends CommonListAdapter {

    private LayoutInflater layoutInflater;
    private Context context;

    public WareHouseManStockAdapter(Context context){
        this.context=context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        }else {
            holder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.lv_chuchaidui_stockgood,parent,false);
            holder.tvStockGoodName= (TextView) convertView.findViewById(R.id.tvStockGoodName);
            holder.tvTotalLingHuoNumber= (TextView) convertView.findViewById(R.id.tvTotalLingHuoNumber);
            holder.tvChuChaiDuiStockNumber= (TextView) convertView.findViewById(R.id.tvChuChaiDuiStockNumber);
            convertView.setTag(holder);
        }
        // Each element must be a non-null WareHouseManStockResp.ListEntity, because its getters
        // are called without a check.
        WareHouseManStockResp.ListEntity  model=(WareHouseManStockResp.ListEntity)list.get(position);
        String stockgoodname=model.getFieldString3();
        if (!StringUtil.isEmpty(stockgoodname)){
            holder.tvStockGoodName.setText(stockgoodname);
        }else {
            holder.tvStockGoodName.setText("");
        }

        // Both counts fall back to "0" when empty, while the name falls back to blank, so a
        // numeric column never appears empty.
        String stocknumber=model.getFieldString4();
        if (!StringUtil.isEmpty(stocknumber)){
            holder.tvChuChaiDuiStockNumber.setText(stocknumber);
        }else {
            holder.tvChuChaiDuiStockNumber.setText("0");
        }

        String totallinghuonumber=model.getFieldString5();
        if (!StringUtil.isEmpty(totallinghuonumber)){
            holder.tvTotalLingHuoNumber.setText(totallinghuonumber);
        }else {
            holder.tvTotalLingHuoNumber.setText("0");
        }

        return convertView;
    }

    /**
     * Caches the row's TextViews so findViewById runs only once per inflated row.
     */
    class ViewHolder{
        TextView tvStockGoodName;
        TextView tvChuChaiDuiStockNumber;
        TextView tvTotalLingHuoNumber;
    }
}
