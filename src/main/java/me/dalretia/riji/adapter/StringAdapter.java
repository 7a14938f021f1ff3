/*
 * Picker adapter whose item_string rows each show one string from the list in tv_name.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.dalretia.riji.R;

/**
 * 选择列表（性别、周、月、年、公开）的适配器：一行一个字符串
 */
public class StringAdapter extends RowsAdapter<String> {

    public StringAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are kept and only their text is replaced.
        convertView = row(convertView, parent, R.layout.item_string);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position));
        return convertView;
    }
}
