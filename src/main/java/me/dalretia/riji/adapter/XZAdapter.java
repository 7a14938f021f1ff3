package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.XZ;

/**
 * 主题列表的适配器：主题图、名称，选中的一项打勾
 */
public class XZAdapter extends BaseAdapter {
    private Context context;
    private List<XZ> list;

    public XZAdapter(Context context, List<XZ> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xz, parent, false);
        }
        XZ xz = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_theme)).setImageResource(xz.getResId());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(xz.getName());
        convertView.findViewById(R.id.tv_checked).setVisibility(xz.isChecked() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
