/*
 * Base for the one-item-per-row adapters: it holds the context and backing list, answers count,
 * item and id from that list, and supplies row() so that subclasses only bind data in getView.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一行一项的适配器的共同部分：数据列表和行布局的复用
 */
public abstract class RowsAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The caller's list is stored by reference, so its later changes show once the adapter is
     * notified.
     */
    protected List<T> list;

    public RowsAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    /** 复用的行，没有时按 layout 新建 */
    protected View row(View convertView, ViewGroup parent, int layout) {
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
    }
}
