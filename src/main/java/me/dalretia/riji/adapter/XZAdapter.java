/*
 * Lists theme choices with picture and name, marking the one whose checked flag is true.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.XZ;

/**
 * 主题列表的适配器：主题图、名称，选中的一项打勾
 */
public class XZAdapter extends RowsAdapter<XZ> {

    public XZAdapter(Context context, List<XZ> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = row(convertView, parent, R.layout.item_xz);
        XZ xz = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_theme)).setImageResource(xz.getResId());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(xz.getName());
        // INVISIBLE rather than GONE keeps the tick's space, so names line up whether or not a row
        // is checked; the flag is read on each bind, so a changed choice shows after a redraw.
        convertView.findViewById(R.id.tv_checked).setVisibility(xz.isChecked() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
