/*
 * Renders diary and mood entries as item_riji rows. The static bind and moodIcon are shared:
 * ShoucangAdapter passes an author so that line shows, and this adapter passes null so it is
 * hidden.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;

/**
 * 日记/心情列表的适配器：心情图标、日期、内容
 */
public class ListAdapter extends RowsAdapter<Riji> {

    public ListAdapter(Context context, List<Riji> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Riji riji = list.get(position);
        return bind(context, convertView, parent, riji.getXq(), riji.getTime(), null, riji.getContent());
    }

    /**
     * 填充一行 item_riji；author 为 null 时不显示作者
     */
    static View bind(Context context, View row, ViewGroup parent, String xq, String time, String author, String content) {
        // Inflates here rather than through RowsAdapter.row because a static method has no adapter
        // instance.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_riji, parent, false);
        }
        ((ImageView) row.findViewById(R.id.iv_xq)).setImageResource(moodIcon(xq));
        ((TextView) row.findViewById(R.id.tv_date)).setText(time);
        TextView tv_author = (TextView) row.findViewById(R.id.tv_author);
        // Visibility is set on every call, not only when hiding, because a recycled row may have
        // shown an author before.
        tv_author.setVisibility(author == null ? View.GONE : View.VISIBLE);
        tv_author.setText(author);
        ((TextView) row.findViewById(R.id.tv_content)).setText(content);
        return row;
    }

    /**
     * 心情对应的图标，与阅读界面相同（未知的心情按开心）
     */
    static int moodIcon(String xq) {
        // Example: "dese" gives yl_dese, while null or any unlisted value, including "kaixin",
        // falls through to yl_kaixin; constant-first equals keeps null from throwing.
        return "nanguo".equals(xq) ? R.drawable.yl_nanguo : "mamu".equals(xq) ? R.drawable.yl_mamu
                : "dese".equals(xq) ? R.drawable.yl_dese : "shengqi".equals(xq) ? R.drawable.yl_shengqi
                        : R.drawable.yl_kaixin;
    }
}
