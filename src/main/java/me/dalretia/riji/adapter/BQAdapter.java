/*
 * Feeds a grid of emoticon images: each cell is reused or inflated from item_bq through
 * RowsAdapter.row and shows the drawable of the BQ at that position.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.BQ;

/**
 * 表情网格的适配器：每格一个表情图片
 */
public class BQAdapter extends RowsAdapter<BQ> {

    public BQAdapter(Context context, List<BQ> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = row(convertView, parent, R.layout.item_bq);
        ((ImageView) convertView.findViewById(R.id.iv_bq)).setImageResource(list.get(position).getResId());
        return convertView;
    }
}
