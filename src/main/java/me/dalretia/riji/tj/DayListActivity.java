/*
 * Lists the current user's Riji entries for one day, ten per page and newest first; the day comes
 * from the "date" extra of the launching intent. getList is the only loader. Pull-to-refresh asks
 * for page 0 and replaces the list, while reaching the last row asks for curPage and appends to
 * it. The loadingMore flag stops a second append from being requested while one is pending. The
 * list field backs the adapter, and changes to it show only after notifyDataSetChanged. Tapping a
 * row opens ReadActivity with that entry, and a long press copies the entry's content to the
 * clipboard.
 */
package me.dalretia.riji.tj;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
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
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.RijiAdapter;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.read.ReadActivity;
import me.dalretia.riji.view.SystemBarTintManager;

public class DayListActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	
	private int limit = 10; // 每页的数据是10条
	private int curPage = 0; // 当前页的编号，从0开始
	private boolean loadingMore; // 加载更多的回复未到时不再请求同一页

	private RijiAdapter adapter;
	private ArrayList<Riji> list;
	private ImageView iv_back;
	
	  // 指示刷新列表
	  private static final int STATE_REFRESH = 0;
	  
	  // 指示加载更多
	  private static final int STATE_MORE = 1;
	
	private Intent intent;

	/**
	 * This value is only a placeholder; initView overwrites it from the intent extras before any
	 * query runs.
	 */
	private String date="3030年1月8日";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daylist);
		
		SwitchLayout.getSlideFromRight(
				this,
				false,
				BaseEffects.getQuickToSlowEffect());
		
		// initView must run before getList because it reads date from the intent and creates the
		// list and adapter that the callback fills.
		initView();
		// 从服务器拉去数据
		getList(0,STATE_REFRESH);
	}


	private void initStatus() {
		// 4.4及以上版本开启
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.title_bg);
		}
	}
	

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		list = new ArrayList<Riji>();
		adapter = new RijiAdapter(this, list);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);
		
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemLongClickListener(this);
		
		iv_back.setOnClickListener(this);
		
		intent = getIntent();
		date = intent.getExtras().getString("date");
		
	}
	

	private void getList(int page ,final int actionType) {
		BmobQuery<Riji> query = new BmobQuery<Riji>();
		query.addWhereEqualTo("id", Constant.user.getObjectId());
		query.addWhereEqualTo("time", date);
		query.order("-createdAt");
		query.setLimit(limit);
		// The skip is limit times page, so page 2 skips 20 rows and fetches rows 21 to 30.
		query.setSkip(limit * page);

		query.findObjects(this, new FindListener<Riji>() {

			public void onSuccess(List<Riji> object) {
				// loadingMore is reset in both callbacks so the next last-item event can request
				// again.
				loadingMore = false;

				if (object.size() > 0) {

					// A refresh clears the list only once new rows have arrived; an empty result
					// leaves list and curPage as they were and only shows a toast.
					if (actionType == STATE_REFRESH) {
						curPage = 0;
						list.clear();
					}

					for (Riji riji : object) {
						list.add(riji);
					}

					adapter.notifyDataSetChanged();
					// curPage counts the pages loaded so far, so after a refresh it is 1 and the
					// next append uses skip 10.
					curPage++;
				} else {
					if (actionType == STATE_MORE) {
						showToast("没有更多数据了");
					} else if (actionType == STATE_REFRESH) {
						showToast("没有数据");
					}

				}
				
				mPullRefreshListView.onRefreshComplete();

			}

			public void onError(int code, String msg) {
				loadingMore = false;
				showToast("获取收藏列表失败："+msg);
				
				mPullRefreshListView.onRefreshComplete();
			}
		});

	}

	@Override
	public void onLastItemVisible() {
		// 加载更多
		if (!loadingMore) {
			loadingMore = true;
			getList(curPage, STATE_MORE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新
		getList(0, STATE_REFRESH);
	}
 
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts one leading row before the adapter's items, so position 1 maps to index
		// 0; the long-press handler uses the same offset.
		Riji riji =  (Riji)adapter.getItem(position-1);
		
		// The entry is handed to ReadActivity through its static field, which is set before the
		// activity starts.
		ReadActivity.riji = riji;
		
		gotoActivity(ReadActivity.class, false);
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		Riji riji = list.get(position-1);
		c.setText(riji.getContent());
		showToast("已复制到剪贴板~");
		
		// Returning true consumes the long press, so onItemClick is not also triggered.
		return true;
	}

}
