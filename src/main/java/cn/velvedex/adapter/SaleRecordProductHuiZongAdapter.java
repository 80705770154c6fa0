/*
 * Binds sale-record product rows in a list, each showing a name, a quantity and an amount taken
 * from the second, third and fourth fields of a SeeSaleResp.PlistEntity. The constructor caches
 * the inflater and reads the userid and token preferences once. bindView either reuses the
 * ViewHolder tagged on a recycled row or inflates a new row and tags it.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.AccountResp;
import cn.velvedex.bean.SeeSaleResp;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

import java.util.List;

public class SaleRecordProductHuiZongAdapter extends CommonListAdapter {
    private List<AccountResp.ListEntity> mGoods;
    private Context context;
    private LayoutInflater layoutInflater;
    private String userid="";
    private String token="";

    public SaleRecordProductHuiZongAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        userid= UserPreferences.getPrefString(context,"userid");
        token= UserPreferences.getPrefString(context,"token");
    }

    /**
     * Caches the row's three text views, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView tvSaleRecordProductName;
        TextView tvSaleRecordProductNumber;
        TextView tvSaleRecordProductMoney;
    }

    @Override
    public View bindView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is handled like a new one, so the else branch casts only
        // views that already carry a ViewHolder tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_mycustom_salerecord, parent, false);
            holder.tvSaleRecordProductName = (TextView) convertView.findViewById(R.id.tvSaleRecordProductName);
            holder.tvSaleRecordProductNumber = (TextView) convertView.findViewById(R.id.tvSaleRecordProductNumber);
            holder.tvSaleRecordProductMoney = (TextView) convertView.findViewById(R.id.tvSaleRecordProductMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item in the inherited list must be a SeeSaleResp.PlistEntity or this cast throws. A
        // null item leaves the recycled row showing the values it last held.
        SeeSaleResp.PlistEntity model = (SeeSaleResp.PlistEntity) list.get(position);
        if (model != null) {
            String name = model.getFieldString2();
            // An empty value is written as empty text instead of being skipped, because a recycled
            // row would otherwise keep the previous item's text.
            if (!StringUtil.isEmpty(name)) {
                holder.tvSaleRecordProductName.setText(name);
            }else{
                holder.tvSaleRecordProductName.setText("");
            }
            String number = model.getFieldString3();
            if (!StringUtil.isEmpty(number)) {
                holder.tvSaleRecordProductNumber.setText(number);
            }else{
                holder.tvSaleRecordProductNumber.setText("");
            }
            // The amount is shown as received, with only a yuan sign added, so "12.5" appears as
            // ￥12.5. An empty amount shows as ￥0.00.
            String money = model.getFieldString4();
            if (!StringUtil.isEmpty(money)) {
                holder.tvSaleRecordProductMoney.setText("￥"+money);
            }else{
                holder.tvSaleRecordProductMoney.setText("￥0.00");
            }

        }
        return convertView;
    }

}
