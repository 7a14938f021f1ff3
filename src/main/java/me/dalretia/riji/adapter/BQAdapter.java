package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.BQ;

/**
 * 表情网格的适配器：每格一个表情图片
 */
public class BQAdapter extends BaseAdapter {
    private Context context;
    private List<BQ> list;

    public BQAdapter(Context context, List<BQ> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bq, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_bq)).setImageResource(list.get(position).getResId());
        return convertView;
    }
}
