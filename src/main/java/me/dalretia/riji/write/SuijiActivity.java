/*
 * Lists moods fetched from Bmob in a ListView. onCreate inflates the layout named by the protected
 * layout field, binds a ListAdapter over the shared list and calls getList, whose callback refills
 * that list and notifies the adapter. Subclasses set layout, random and userId in their
 * constructors, which run before onCreate reads them. Tapping a row hands the item to
 * MoodReadActivity through its static riji field before starting it.
 */
package me.dalretia.riji.write;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.ListAdapter;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.bean.Mood;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.read.MoodReadActivity;

/**
 * 随机：所有人公开的心情，顺序打乱；点一条打开心情阅读。
 * YouxuActivity（有序）和 OtherHomeActivity（某人的心情）改了下面三个字段来复用它。
 */
public class SuijiActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** 布局，须有 lv 和 tv_empty */
    protected int layout = R.layout.activity_suiji;
    /** true：打乱顺序，false：最新的在前 */
    protected boolean random = true;
    /** 不为空时只查这个用户的心情 */
    protected String userId;
    private List<Riji> list = new ArrayList<Riji>();
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ListAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        getList();
    }

    private void getList() {
        BmobQuery<Mood> query = new BmobQuery<Mood>();
        if (userId != null) {
            // With userId set, only rows whose id column equals it are fetched.
            query.addWhereEqualTo("id", userId);
        }
        // The query always takes the newest 100 rows by createdAt, so random mode shuffles only
        // those 100 and not the whole table.
        query.order("-createdAt");
        query.setLimit(100);
        query.findObjects(this, new FindListener<Mood>() {
            @Override
            public void onSuccess(List<Mood> object) {
                // Clearing and refilling, rather than replacing, keeps the adapter bound to the
                // same list object.
                list.clear();
                list.addAll(object);
                if (random) {
                    Collections.shuffle(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                showToast("获取心情失败：" + msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MoodReadActivity.riji = (Mood) list.get(position);
        gotoActivity(MoodReadActivity.class, false);
    }
}
