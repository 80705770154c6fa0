/*
 * Binds each cash award payout record to a row showing the recipient, the time and the amount in
 * 元, reusing inflated rows through a ViewHolder kept in the view tag.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.AwardResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 现金奖励：发放记录
 */
public class CrashAwardAdapter extends CommonListAdapter{

    private Context context;
    private LayoutInflater layoutInflater;

    public CrashAwardAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a tag is treated as new and inflated, so the cast below only meets
        // ViewHolder tags.
        if (convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_crash_award, parent, false);
            holder.tvCrashAwardPerson = (TextView) convertView.findViewById(R.id.tvCrashAwardPerson);
            holder.tvCrashAwardTime = (TextView) convertView.findViewById(R.id.tvCrashAwardTime);
            holder.tvCrashAwardMoney = (TextView) convertView.findViewById(R.id.tvCrashAwardMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1.实体类
        AwardResp.ListEntity model = (AwardResp.ListEntity) list.get(position);
        if (model != null){
            //2.获奖人
            String crashaward = model.getFieldString2();
            // An empty recipient or time clears the TextView's text.
            if (!StringUtil.isEmpty(crashaward)){
                holder.tvCrashAwardPerson.setText(crashaward);
            }else{
                holder.tvCrashAwardPerson.setText("");
            }

            //3.时间
            String awarddate = model.getFieldString3();
            if (!StringUtil.isEmpty(awarddate)){
                holder.tvCrashAwardTime.setText(awarddate);
            }else{
                holder.tvCrashAwardTime.setText("");
            }

            //4.金额
            String crashawardmoney = model.getFieldString4();
            if (!StringUtil.isEmpty(crashawardmoney)){
                // The amount is not reformatted, so "200" shows "200元" rather than "200.00元",
                // while an empty amount shows "0.00元".
                holder.tvCrashAwardMoney.setText(crashawardmoney + "元");
            } else {
                holder.tvCrashAwardMoney.setText("0.00元");
            }
        }

        return convertView;
    }

    /**
     * Holds the three TextViews, found once per inflated row.
     */
    class ViewHolder {
        TextView tvCrashAwardPerson,tvCrashAwardTime,tvCrashAwardMoney;
    }
}
