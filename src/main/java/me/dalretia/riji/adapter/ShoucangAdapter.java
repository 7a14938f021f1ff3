package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import me.dalretia.riji.bean.Shoucang;

/**
 * 我的收藏的适配器：心情图标、日期、作者、内容
 */
public class ShoucangAdapter extends BaseAdapter {
    private Context context;
    private List<Shoucang> list;

    public ShoucangAdapter(Context context, List<Shoucang> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Shoucang sc = list.get(position);
        return ListAdapter.bind(context, convertView, parent, sc.getXq(), sc.getTime(), sc.getAuthor(), sc.getContent());
    }
}
