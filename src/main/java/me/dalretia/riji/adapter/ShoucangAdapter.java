/*
 * Shows saved entries through ListAdapter's shared row binding, passing each item's author so that
 * the author line is visible.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.dalretia.riji.bean.Shoucang;

/**
 * 我的收藏的适配器：心情图标、日期、作者、内容
 */
public class ShoucangAdapter extends RowsAdapter<Shoucang> {

    public ShoucangAdapter(Context context, List<Shoucang> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Shoucang sc = list.get(position);
        return ListAdapter.bind(context, convertView, parent, sc.getXq(), sc.getTime(), sc.getAuthor(), sc.getContent());
    }
}
