/*
 * Shows the current user's saved favorites from Bmob in a pull-to-refresh list that loads ten
 * records per page, most recently updated first. onCreate binds the views and triggers the first
 * page load; pulling down reloads from page 0, and pulling up requests page curPage. getList's
 * callback either replaces or appends to the shared list, which the adapter displays, and advances
 * curPage. Tapping an item hands it to SCReadActivity through a static field before opening it; a
 * long press copies its content to the clipboard.
 */
package me.dalretia.riji.other;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.ShoucangAdapter;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.Shoucang;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.read.SCReadActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * 我的收藏界面
 */
public class WDSCActivity extends BaseSwipeActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener, SwichLayoutInterFace {

	private PullToRefreshListView mPullRefreshListView;
	private ShoucangAdapter adapter;
	private ArrayList<Shoucang> list;
	/**
	 * Page size, also multiplied by the page number to compute the skip offset in getList.
	 */
	private int limit = 10;
	private int curPage = 0; // 当前页的编号，从0开始
	private ListView listView;

	private static final int STATE_REFRESH = 0;// 下拉刷新
	private static final int STATE_MORE = 1;// 加载更多
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdsc);
		setEnterSwichLayout();
		initView();
		getList(0, STATE_REFRESH);
	}

	/**
	 * 添加并立即移除一个占位项，刷新列表
	 */
	private void deal() {
		Shoucang sc = new Shoucang();
		sc.setId("000");
		list.add(sc);
		mPullRefreshListView.setRefreshing(false);
		for (Shoucang info : list) {
			// Matching by id needs a non-null id on every entry passed; when initView calls this,
			// the freshly created list holds only the placeholder.
			if (info.getId().equals("000")) {
				list.remove(info);
				adapter.notifyDataSetChanged();
				// Leaving the loop right after the removal is required, since continuing a
				// for-each over a list just modified would throw ConcurrentModificationException.
				break;
			}
		}

	}

	/**
	 * 沉浸式状态栏
	 */
	private void initStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.title_bg);// 通知栏所需颜色
		}
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull-down refresh and pull-up loading, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<Shoucang>();
		adapter = new ShoucangAdapter(this, list);
		mPullRefreshListView.setAdapter(adapter);
		iv_back.setOnClickListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
		listView = mPullRefreshListView.getRefreshableView();
		// Long clicks are registered on the inner ListView, while item clicks go through the
		// pull-to-refresh wrapper.
		listView.setOnItemLongClickListener(this);
		deal();
	}

	/**
	 * 获取收藏的数据
	 */
	private void getList(int page, final int actionType) {
		BmobQuery<Shoucang> query = new BmobQuery<Shoucang>();
		// Only favorites whose myId equals the signed-in user's object id, newest updatedAt first.
		query.addWhereEqualTo("myId", Constant.user.getObjectId());
		query.order("-updatedAt");
		query.setLimit(limit);
		// Skip is page times limit, e.g. page 2 skips 20 records and returns records 21 to 30.
		query.setSkip(limit * page); // 从第几条数据开始
		query.findObjects(this, new FindListener<Shoucang>() {
			@Override
			public void onSuccess(List<Shoucang> object) {
				// A non-empty page is appended, after a clear on refresh, and curPage advances, so
				// after a refresh curPage is 1 and the next pull-up asks for page 1.
				if (object.size() > 0) {
					if (actionType == STATE_REFRESH) {
						curPage = 0;
						list.clear();
					}
					for (Shoucang sc : object) {
						list.add(sc);
					}
					adapter.notifyDataSetChanged();
					curPage++;
				} else if (actionType == STATE_MORE) {
					showToast(getResources().getString(R.string.no_more));
				} else if (actionType == STATE_REFRESH) {
					curPage = 0;
					list.clear();
					showToast(getResources().getString(R.string.no));
					adapter.notifyDataSetChanged();
				}
				// Both callbacks end the refresh animation, otherwise the loading indicator keeps
				// spinning.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				showToast(getResources().getString(R.string.get_collect_fail)
						+ msg);
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position is reduced by one before indexing, treating the list's first row as not one
		// of the adapter's items.
		Shoucang riji = (Shoucang) adapter.getItem(arg2 - 1);
		// The record travels through a static field on SCReadActivity, so it must be set before
		// gotoActivity starts that screen.
		SCReadActivity.riji = riji;
		gotoActivity(SCReadActivity.class, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromRight(this, false,
				BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToRight(this, true,
				BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Same one-row offset as onItemClick, reading from the backing list directly.
		Shoucang riji = list.get(arg2 - 1);
		c.setText(riji.getContent());
		showToast(getResources().getString(R.string.copy_ok));
		// Returning true consumes the long press so the item click does not fire as well.
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Abbreviated current date and time, shown as the last-updated text in the pull header.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Reset here as well; getList resets it again when the refresh returns records.
		curPage = 0;
		getList(0, STATE_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the next unloaded page; curPage advances only when that page returns records,
		// so an empty or failed result asks for the same page next time.
		getList(curPage, STATE_MORE);
	}

}
