/*
 * List form of the user adapter: it reuses CikeAdapter.bind for avatar and nickname on an
 * item_cike_lv row, then fills the signature.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.RijiUser;

/**
 * 此刻用户的列表适配器：头像、昵称和签名
 */
public class CikeLvAdapter extends CikeAdapter {

    public CikeLvAdapter(Context context, List<RijiUser> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = bind(row(convertView, parent, R.layout.item_cike_lv),
                list.get(position));
        ((TextView) row.findViewById(R.id.tv_qmd)).setText(list.get(position).getQmd());
        return row;
    }
}
