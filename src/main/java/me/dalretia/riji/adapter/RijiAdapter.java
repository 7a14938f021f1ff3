/*
 * Adapter for one day's diaries that inherits all of ListAdapter, so its rows show mood icon, date
 * and content without an author.
 */
package me.dalretia.riji.adapter;

import android.content.Context;

import java.util.List;

import me.dalretia.riji.bean.Riji;

/**
 * 某一天的日记列表的适配器，行与 ListAdapter 相同
 */
public class RijiAdapter extends ListAdapter {

    public RijiAdapter(Context context, List<Riji> list) {
        super(context, list);
    }
}
