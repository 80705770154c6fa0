/*
 * Binds each product entry to the lv_teamgood_stock row, showing product name, stock count, total
 * received count and a reward value. bindView reuses a recycled row only when it carries a
 * ViewHolder tag. Otherwise it inflates a new row and caches its four TextViews in the tag. It
 * then fills them from the entry at the given position.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.TeamGoodStockResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * @描述:出仓对领货组长端创建的产品
 */
public class TeamGoodStockAdapter extends CommonListAdapter{

    private LayoutInflater layoutInflater;
    private Context context;

    public TeamGoodStockAdapter(Context context){
        this.context=context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Every field is rewritten on each call, so a recycled row never keeps text from its previous
     * entry. Empty values clear to blank, except the reward, which falls back to "0".
     */
    @Override
    public View bindView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        }else {
            holder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.lv_teamgood_stock,parent,false);
            holder.tvProductName= (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvFaHuoJiangli= (TextView) convertView.findViewById(R.id.tvFaHuoJiangli);
            holder.tvStockNumber= (TextView) convertView.findViewById(R.id.tvStockNumber);
            holder.tvLingHuoTotalNumber= (TextView) convertView.findViewById(R.id.tvLingHuoTotalNumber);
            convertView.setTag(holder);
        }
        // Each element of the inherited list must be a TeamGoodStockResp.ListEntity or this cast
        // throws. For a null entry no text is set, so the row keeps whatever it showed before.
        TeamGoodStockResp.ListEntity  model= (TeamGoodStockResp.ListEntity) list.get(position);
        if (model!=null){
            String productname=model.getFieldString3();
            if (!StringUtil.isEmpty(productname)){
                holder.tvProductName.setText(productname);
            }else {
                holder.tvProductName.setText("");
            }
            String stocknumber=model.getFieldString4();
            if (!StringUtil.isEmpty(stocknumber)){
                holder.tvStockNumber.setText(stocknumber);
            }else {
                holder.tvStockNumber.setText("");
            }
            String linghuototalnumber=model.getFieldString5();
            if (!StringUtil.isEmpty(linghuototalnumber)){
                holder.tvLingHuoTotalNumber.setText(linghuototalnumber);
            }else {
                holder.tvLingHuoTotalNumber.setText("");
            }
            // Unlike the other three fields, an empty reward shows "0" rather than blank, so this
            // column always displays a number.
            String award=model.getFieldString6();
            if (!StringUtil.isEmpty(award)){
                holder.tvFaHuoJiangli.setText(award);
            }else {
                holder.tvFaHuoJiangli.setText("0");
            }
        }
        return convertView;
    }

    /**
     * Caches the row's TextViews so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder{
        TextView tvProductName;
        TextView tvFaHuoJiangli;
        TextView tvStockNumber;
        TextView tvLingHuoTotalNumber;
    }
}
