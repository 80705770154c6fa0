package cn.velvedex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters. list starts null (no rows); changeDatas keeps the caller's
 * list itself, so later edits to it show after notifyDataSetChanged, and addDatas appends to it.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    public List<T> list;

    public void changeDatas(List<T> datas) {
        list = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        if (list == null) {
            list = datas;
        } else {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clearDatas() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);
}
