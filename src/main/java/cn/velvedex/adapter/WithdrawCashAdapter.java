/*
 * Binds each withdrawal record to the lv_mywithdrawcash row, showing its date and amount. bindView
 * reuses a recycled row that carries a ViewHolder tag, or inflates a new row and caches its two
 * TextViews. It then writes both views from the entry at the given position.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.WithdrawcashResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * @描述:我的提现
 */
public class WithdrawCashAdapter extends CommonListAdapter {

    private LayoutInflater layoutInflater;
    private Context context;

    public WithdrawCashAdapter(Context context){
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
            convertView=layoutInflater.inflate(R.layout.lv_mywithdrawcash,parent,false);
            holder.tvWithdrawDate= (TextView) convertView.findViewById(R.id.tvWithdrawDate);
            holder.tvMyWithdrawMoney= (TextView) convertView.findViewById(R.id.tvMyWithdrawMoney);
            convertView.setTag(holder);
        }
        // Each element must be a WithdrawcashResp.ListEntity. For a null entry no text is set, so
        // the row keeps its previous content.
        WithdrawcashResp.ListEntity  model= (WithdrawcashResp.ListEntity) list.get(position);
        if (model!=null){
            String withdrawcashdate=model.getFieldString4();
            if (!StringUtil.isEmpty(withdrawcashdate)){
                holder.tvWithdrawDate.setText(withdrawcashdate);
            }else {
                holder.tvWithdrawDate.setText("");
            }
            String cashmoney=model.getFieldString5();
            if (!StringUtil.isEmpty(cashmoney)){
                holder.tvMyWithdrawMoney.setText("\uffe5"+cashmoney);
            }else {
                holder.tvMyWithdrawMoney.setText("\uffe50.00");
            }
        }
        return convertView;
    }

    /**
     * Caches the row's two TextViews so they are looked up only when the row is inflated.
     */
    class ViewHolder{
        TextView tvWithdrawDate;
        TextView tvMyWithdrawMoney;
    }
}
