/*
 * Binds each company stock item to a row showing the goods name, the total ordered quantity and
 * the company's stock, reusing inflated rows through a ViewHolder kept in the view tag.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.CompanyStockResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 公司库存
 */
public class CompanyStockAdapter extends CommonListAdapter{
    private Context context;
    private LayoutInflater layoutInflater;

    public CompanyStockAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a tag is inflated fresh, so the cast below only meets ViewHolder tags.
        if (convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_companygood, parent, false);

            holder.tvStockGoodName = (TextView) convertView.findViewById(R.id.tvStockGoodName);
            holder.tvTotalDingHuoNumber = (TextView) convertView.findViewById(R.id.tvTotalDingHuoNumber);
            holder.tvCompanyStock = (TextView) convertView.findViewById(R.id.tvCompanyStock);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1.实体类
        CompanyStockResp.ListBean model = (CompanyStockResp.ListBean) list.get(position);

        //2.商品名字
        String stockgoodname = model.getFieldString2();
        // An empty name clears the text. Both counts below fall back to "0", so they are
        // always overwritten.
        if (!StringUtil.isEmpty(stockgoodname)){
            holder.tvStockGoodName.setText(stockgoodname);
        } else {
            holder.tvStockGoodName.setText("");
        }

        //3.订货数量
        String dinghuonumber = model.getFieldString3();
        // For example, an ordered quantity of "12" shows "12", while null or "" shows "0".
        if (!StringUtil.isEmpty(dinghuonumber)){
            holder.tvTotalDingHuoNumber.setText(dinghuonumber);
        } else {
            holder.tvTotalDingHuoNumber.setText("0");
        }

        //4.公司库存
        String stocknumber = model.getFieldString4();
        if (!StringUtil.isEmpty(stocknumber)){
            holder.tvCompanyStock.setText(stocknumber);
        } else {
            holder.tvCompanyStock.setText("0");
        }

        return convertView;
    }

    /**
     * Holds the three TextViews, found once per inflated row.
     */
    class ViewHolder {
        TextView tvStockGoodName,tvTotalDingHuoNumber,tvCompanyStock;
    }
}
