/*
 * Lists up to 40 users from Bmob, newest update first, in a grid or a list that tv_item switches
 * between. Both adapters wrap the same ArrayList, so one fetch feeds whichever view is showing.
 * The first load and each pull-to-refresh run getData, which replaces the list contents and ends
 * the refresh animation. Tapping a user stores it in OtherHomeActivity's static user field before
 * opening that screen. Two back presses within 800 ms end the process.
 */
package me.dalretia.riji.write;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tandong.sa.view.SmartListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.CikeAdapter;
import me.dalretia.riji.adapter.CikeLvAdapter;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.home.OtherHomeActivity;

public class CikeActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ScrollView>,AdapterView.OnItemClickListener,View.OnClickListener{
	private GridView gv;
	private CikeAdapter adapter;
	private SmartListView lv;
	/**
	 * Null until the first switch to list mode, which is why getData checks it before notifying.
	 */
	private CikeLvAdapter lvAdatper;
	private ArrayList<RijiUser> list;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private TextView tv_item,tv_loading;
	/**
	 * True while the grid is the view in use; each tv_item tap flips it.
	 */
	private boolean isGrid = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cike);
		initView();
	}

	private void getData() {
		BmobQuery<RijiUser> query = new BmobQuery<RijiUser>();
		// The minus sign asks Bmob for descending order, so the most recently updated users come
		// first.
		query.order("-updatedAt");
		query.setLimit(40);
		query.findObjects(this,
				new FindListener<RijiUser>() {
					@Override
					public void onSuccess(List<RijiUser> object) {
						// Clearing before addAll makes each success replace the list rather than
						// append to it, so repeated refreshes never duplicate users.
						list.clear();
						list.addAll(object);
						adapter.notifyDataSetChanged();
						tv_loading.setVisibility(View.GONE);
						if (lvAdatper!=null) lvAdatper.notifyDataSetChanged();
						mPullRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onError(int code, String msg) {
						Toast.makeText(CikeActivity.this,
								"获取此刻用户列表失败：" + msg, Toast.LENGTH_SHORT).show();
						tv_loading.setVisibility(View.GONE);
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
	}
	class LvItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
		
	}

	private void initView() {
		this.mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		this.gv = (GridView) findViewById(R.id.gv);
		this.lv=(SmartListView) this.findViewById(R.id.lv);
		this.lv.setOnItemClickListener(this);
		this.tv_item=(TextView) findViewById(R.id.tv_item);
		this.tv_loading=(TextView) this.findViewById(R.id.tv_loading);
		this.tv_item.setOnClickListener(this);
		this.mPullRefreshScrollView.setOnRefreshListener(this);
		this.list = new ArrayList<RijiUser>();
		this.adapter = new CikeAdapter(CikeActivity.this,this.list);
		this.gv.setAdapter(this.adapter);
		this.gv.setOnItemClickListener(this);
		RijiUser user=new RijiUser();
		user.setObjectId("52");
		this.list.add(user);
		// This starts a refresh without scrolling the header into view; the library does not call
		// onRefresh for it, so the first getData is run here.
		this.mPullRefreshScrollView.setRefreshing(false);
		onRefresh(this.mPullRefreshScrollView);
		 //去除以前发布的那条测试数据。
		for (Iterator<RijiUser> it = list.iterator(); it.hasNext();) {
			RijiUser m = it.next();
			if (m.getObjectId().equals("52")) {
				it.remove();
				this.adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		this.getData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid and the list both report clicks here, and position is used directly as an index
		// into the shared list.
		OtherHomeActivity.user = list.get(position);
		gotoActivity(OtherHomeActivity.class, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_item:
			if (isGrid) {
				this.gv.setVisibility(View.GONE);
				this.lv.setVisibility(View.VISIBLE);
				// A fresh list adapter is made on each switch to list mode, over the same
				// ArrayList as the grid.
				lvAdatper = new CikeLvAdapter(this, list);
				this.lv.setAdapter(lvAdatper); 
			} else {
				this.gv.setVisibility(View.VISIBLE);
				this.lv.setVisibility(View.GONE);
				this.gv.setAdapter(this.adapter);
			}
			isGrid = !isGrid;
			break;
		}
	}
	private long firstTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always shows the toast. Example: presses
			// at t and t+500 ms exit, while presses at t and t+900 ms only show the toast again
			// and restart the window.
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次返回键退出...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
