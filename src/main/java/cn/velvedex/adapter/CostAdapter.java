/*
 * Binds each cost record to a row showing its date, cost item name, amount and whether an invoice
 * was issued, reusing inflated rows through a ViewHolder stored in the view tag.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.CostResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 费用列表
 */
public class CostAdapter extends CommonListAdapter{
    private Context context;
    private LayoutInflater layoutInflater;

    public CostAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A view without a tag is inflated again, so the cast in the else branch only meets
        // ViewHolder tags.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_cost, parent, false);

            holder.tvCostDate = (TextView) convertView.findViewById(R.id.tvCostDate);
            holder.tvCostProjectName = (TextView) convertView.findViewById(R.id.tvCostProjectName);
            holder.tvCostMoney = (TextView) convertView.findViewById(R.id.tvCostMoney);
            holder.tvIfOpenInvoice = (TextView) convertView.findViewById(R.id.tvIfOpenInvoice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1.实体类
        CostResp.ListEntity model = (CostResp.ListEntity) list.get(position);
        if (model != null) {
            //2.费用日期
            String costdate = model.getFieldString1();
            if (!StringUtil.isEmpty(costdate)) {
                holder.tvCostDate.setText(costdate);
            } else {
                holder.tvCostDate.setText("");
            }

            //3.费用项目名称
            String costprojectname = model.getFieldString2();
            if (!StringUtil.isEmpty(costprojectname)) {
                holder.tvCostProjectName.setText(costprojectname);
            } else {
                holder.tvCostProjectName.setText("");
            }

            //4.费用金额
            String costmoney = model.getFieldString3();
            if (!StringUtil.isEmpty(costmoney)) {
                holder.tvCostMoney.setText("\uffe5" + costmoney);
            } else {
                holder.tvCostMoney.setText(R.string.zeromoneymsg);
            }

            //5.是否开票
            if ("0".equals(model.getFieldString4())){
                holder.tvIfOpenInvoice.setText("否");
            } else {
                holder.tvIfOpenInvoice.setText("是");
            }
        }
        return convertView;
    }


    /**
     * Holds the four TextViews of a row, found once when the row is inflated.
     */
    class ViewHolder {
        TextView tvCostDate,tvCostProjectName,tvCostMoney,tvIfOpenInvoice;
    }
}
