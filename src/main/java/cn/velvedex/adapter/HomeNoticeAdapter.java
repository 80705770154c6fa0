/*
 * Binds home page notice items to rows that show a title and a date. It reuses a ViewHolder stored
 * as each row's tag, so findViewById runs only when a row is first inflated.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.HomeNotice;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**首页公告Adapter
 */

public class HomeNoticeAdapter extends CommonListAdapter<HomeNotice.ListBean> {
    private Context context ;
    private LayoutInflater layoutInflater;
    /**
     * Keeps the context and builds the LayoutInflater once, for inflating new rows in bindView.
     */
    public HomeNoticeAdapter(Context context ) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A convertView without a tag is treated like a missing one and is inflated again. This
        // ensures the cast to ViewHolder always finds a holder this adapter created.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_home_notice, parent,false);

            holder.tvHomeNotieTitle = (TextView) convertView.findViewById(R.id.tvHomeNotieTitle);
            holder.tvHomeNotieDate = (TextView) convertView.findViewById(R.id.tvHomeNotieDate);


            convertView.setTag(holder);
        }

        // Items must be HomeNotice.ListBean. The title comes from fieldString2 and the date from
        // fieldString3. An empty value clears the TextView's text.
        HomeNotice.ListBean model = (HomeNotice.ListBean) list.get(position);
        if (model != null) {

            String homenoticetitle = model.getFieldString2();
            if (!StringUtil.isEmpty(homenoticetitle)) {
                holder.tvHomeNotieTitle.setText(homenoticetitle);
            } else {
                holder.tvHomeNotieTitle.setText("");
            }
            String homenoticedate = model.getFieldString3();
            if (!StringUtil.isEmpty(homenoticedate)) {
                holder.tvHomeNotieDate.setText(homenoticedate);
            } else {
                holder.tvHomeNotieDate.setText("");
            }
        }
        // Returns the reused view or the newly inflated one. When the item is null, the row is
        // returned without being bound.
        return convertView;
    }



    /**
     * Holds the title and date TextViews of one notice row.
     */
    class ViewHolder{
        TextView tvHomeNotieTitle;
        TextView tvHomeNotieDate;

    }



}
