package me.dalretia.riji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.RijiUser;

/**
 * 此刻用户的网格适配器：头像和昵称
 */
public class CikeAdapter extends BaseAdapter {
    protected Context context;
    protected List<RijiUser> list;

    public CikeAdapter(Context context, List<RijiUser> list) {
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
        return bind(convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_cike, parent, false) : convertView,
                list.get(position));
    }

    /**
     * 填充头像（有缩略图用缩略图）和昵称
     */
    static View bind(View row, RijiUser user) {
        ImageView iv_photo = (ImageView) row.findViewById(R.id.iv_photo);
        iv_photo.setImageResource(R.drawable.ic_launcher);
        String url = user.getThumbPhoto() != null ? user.getThumbPhoto() : user.getPhoto();
        if (url != null) {
            ImageLoader.getInstance().displayImage(url, iv_photo);
        }
        ((TextView) row.findViewById(R.id.tv_nick)).setText(user.getNick());
        return row;
    }
}
