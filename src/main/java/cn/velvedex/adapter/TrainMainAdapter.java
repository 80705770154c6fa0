package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvedex.bean.ListTrainResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.main.R;
import cn.velvedex.utils.UILDisplayImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of training documents: each tile shows the document's picture and title, in the order of
 * the list, so a tile's position is its index in that list.
 */
public class TrainMainAdapter extends BaseAdapter {
    private final List<ListTrainResp.ArrayListEntity> mList;
    private final LayoutInflater mInflater;
    private final DisplayImageOptions mImgOpts = UILDisplayImageUtils.getDisplayImageOptions(R.mipmap.ic_launcher);

    public TrainMainAdapter(Context context, List<ListTrainResp.ArrayListEntity> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_daqing, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListTrainResp.ArrayListEntity entity = mList.get(position);
        holder.tv.setText(entity.getFieldString2());
        // As on the recommendation screen, the picture path in field 3 is relative to the API base URL.
        ImageLoader.getInstance().displayImage(ApiConstants.Urls.API_URL + "/" + entity.getFieldString3(), holder.iv, mImgOpts);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
