/*
 * Binds users to grid cells showing avatar and nickname; the static bind does the filling and is
 * shared with CikeLvAdapter for its list rows.
 */
package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.RijiUser;

/**
 * 此刻用户的网格适配器：头像和昵称
 */
public class CikeAdapter extends RowsAdapter<RijiUser> {

    public CikeAdapter(Context context, List<RijiUser> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(row(convertView, parent, R.layout.item_cike),
                list.get(position));
    }

    /**
     * 填充头像（有缩略图用缩略图）和昵称
     */
    static View bind(View row, RijiUser user) {
        ImageView iv_photo = (ImageView) row.findViewById(R.id.iv_photo);
        // The launcher icon is set first so that a recycled cell never keeps the previous user's
        // avatar while the new one loads or when there is no photo.
        iv_photo.setImageResource(R.drawable.ic_launcher);
        // The thumbnail wins when present; with both URLs null only the placeholder shows.
        String url = user.getThumbPhoto() != null ? user.getThumbPhoto() : user.getPhoto();
        if (url != null) {
            ImageLoader.getInstance().displayImage(url, iv_photo);
        }
        ((TextView) row.findViewById(R.id.tv_nick)).setText(user.getNick());
        return row;
    }
}
