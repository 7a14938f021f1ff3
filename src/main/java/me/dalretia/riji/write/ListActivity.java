/*
 * Loads the current user's diary entries (Riji) or mood entries (Mood) from Bmob into one shared
 * list behind one ListAdapter. The showRiji flag decides whether getList or getMoodList runs. The
 * flag is read from the "loading" preferences at start, and tapping the header's switch text flips
 * it and saves it back. Pulling down reloads page 0 and pulling up fetches page curPage. Every
 * query ends the refresh animation whether it succeeds or fails. A tap opens a reader screen
 * through a static field, a long press offers delete or copy, and two back presses within 800 ms
 * end the process.
 */
package me.dalretia.riji.write;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tandong.sa.view.SmartDialog;

import java.util.ArrayList;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.ListAdapter;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.Mood;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.menu.OnMenuItemClickListener;
import me.dalretia.riji.read.MoodReadActivity;
import me.dalretia.riji.read.ReadActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * Shows the current user's diaries or moods in a pull-to-refresh list, paged 10 at a time; the
 * showRiji flag picks which kind is loaded and shown.
 */
public class ListActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, OnMenuItemClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	/**
	 * A refresh replaces the list contents; a "more" load appends to them.
	 */
	private final static int STATE_REFRESH = 0;
	private final static int STATE_MORE = 1;
	private View headView;
	private ImageView iv_send;
	private ListAdapter adapter;
	private List<Riji> list;
	/**
	 * Page size, also used as the skip multiplier: page n skips limit * n rows.
	 */
	private int limit = 10; // 每页的数据是10条
	/**
	 * Index of the next page that pull-up will request. After a refresh that returns rows it is 1.
	 */
	private int curPage = 0; // 当前页的编号，从0开始

	private TextView tv_name;
	private TextView tv_qmd;
	private TextView tv_flower;
	private TextView tv_switch;
	private TextView tv_send;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private SmartDialog dialog;
	private SmartDialog tipDialog;
	/**
	 * Time of the last back press that showed the exit toast. Because it starts at 0, the first
	 * press always shows the toast instead of exiting.
	 */
	private long firstTime = 0;

	/**
	 * True shows diaries and false shows moods. Every load, tap and long press branches on it.
	 */
	private boolean showRiji = true;
	private boolean isFirst = false;
	private SharedPreferences sp2;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		//填充数据到ListView
		initView();

		// Starts the first load. Which list is fetched depends on the "type" value that initView
		// just restored.
		deal();
	}

	// 临时加入一个占位item，再将其移除并刷新列表
	private void deal() {
		// The placeholder is found again below by its id "000".
		Riji placeholder = new Riji();
		placeholder.setId("000");
		list.add(placeholder);
		// Puts the header into its refreshing state without scrolling, then starts the load by
		// calling the pull-down handler directly.
		mPullRefreshListView.setRefreshing(false);
		onPullDownToRefresh(mPullRefreshListView);
		// The break is required because removing from an ArrayList inside a for-each loop makes
		// the next iteration throw ConcurrentModificationException. It also means only the first
		// item with id "000" is removed.
		for(Riji info : list) {
			if(info.getId().equals("000")) {
				list.remove(info);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 沉侵状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus() {
		// Translucent status and tinting apply only on API 19 and later; older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.write_title_bg);//通知栏所需颜色
		}
	}

	/**
	 * 填充数据到各个View上
	 */
	private void initData() {
		// Requires Constant.user to be set before this runs.
		tv_name.setText(Constant.user.getNick()); // 获得昵称
		tv_qmd.setText(Constant.user.getQmd()); // 设置签名档
		tv_flower.setText(" X " + Constant.user.getFlower());
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// The "type" key keeps the last shown kind across launches. Its default of true means
		// diaries are shown on first use.
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		editor = sp.edit();
		showRiji = sp.getBoolean("type", true);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		tv_send = (TextView)findViewById(R.id.tv_send);
		// BOTH enables pull-down, which triggers onPullDownToRefresh, and pull-up, which triggers
		// onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		tv_send.setOnClickListener(this);
		headView = View.inflate(this, R.layout.head_list, null);
		iv_send = (ImageView)headView.findViewById(R.id.iv_send);
		tv_switch = (TextView)headView.findViewById(R.id.tv_switch);
		// This header, together with whatever the pull-to-refresh view puts before it, shifts item
		// positions. That is why the click handlers subtract 2.
		mPullRefreshListView.getRefreshableView().addHeaderView(headView); // 添加头布局

		// 初始化数据
		list = new ArrayList<Riji>();
		// The adapter is given the same list object, so changing list and then calling
		// notifyDataSetChanged is what redraws the rows.
		adapter = new ListAdapter(ListActivity.this, list);

		// 填充数据
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemLongClickListener(this);

		// The listener set on iv_send further down replaces this one, because a View keeps only
		// one click listener.
		iv_send.setOnClickListener(this);
		tv_switch.setOnClickListener(this);


		if(showRiji) {
			tv_switch.setText(getResources().getString(R.string.recent_riji));
		} else {
			tv_switch.setText(getResources().getString(R.string.recent_mood));
		}

		//弹出写日记提示
		sp2 = getSharedPreferences("riji_lead2", Context.MODE_PRIVATE);
		// Missing on first run, so it defaults to true and the tip dialog is shown.
		isFirst = sp2.getBoolean("isTips", true);
		if(isFirst) {
			dealTips();
		}

		// A tap opens ToSendActivity, where the user picks diary or mood; a long press opens
		// Write2Activity directly.
		iv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(ToSendActivity.class, false);
			}
		});
		iv_send.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				gotoActivity(Write2Activity.class, false);
				return false;
			}
		});
	}

	private void dealTips() {
		tipDialog = new SmartDialog(ListActivity.this,R.style.dialog,R.layout.dialog_tips2);
		tipDialog.show();
		// The dialog can be dismissed in any way; each way stores isTips=false, so the tip is not
		// shown on later launches.
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SharedPreferences.Editor editor =sp2.edit();
				editor.putBoolean("isTips", false);
				editor.commit();
			}
		});
	}

	/**
	 * 获得数据
	 * @param page
	 * @param actionType
	 */
	private void getList(int page, final int actionType) {
		// Fetches one page of diaries whose "id" field equals the user's objectId, most recently
		// updated first.
		BmobQuery<Riji> query = new BmobQuery<Riji>();
		query.addWhereEqualTo("id", Constant.user.getObjectId());
		query.order("-updatedAt");
		query.setLimit(limit);
		// For example, limit 10 and page 2 skip 20 rows and return rows 21 to 30.
		query.setSkip(limit * page);
		query.findObjects(this, new FindListener<Riji>() {
			@Override
			public void onSuccess(List<Riji> object) {
				// An empty page leaves the list as it is; an empty refresh empties it and tells
				// the user there is nothing.
				if(object.size()>0) {
					if (actionType == STATE_REFRESH) {
						// curPage is reset here and then incremented below, so after a refresh the
						// next pull-up asks for page 1.
						curPage = 0;
						list.clear(); // 清空集合
					}
					for(Riji item : object) {
						list.add(item); // 添加数据
					}
					adapter.notifyDataSetChanged(); // 更新ListView界面
					// For example, loading page 1 moves curPage to 2.
					curPage++;
				} else {
					// An empty "more" page changes nothing, and curPage stays the same, so the
					// next pull-up requests that same page again.
					if (actionType == STATE_REFRESH) {
						curPage = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						showToast(getResources().getString(R.string.no_riji));
					}
				}
				// 关闭刷新状态，重新回到original状态
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				showToast(getResources().getString(R.string.list_riji_fail) + msg); // 获得数据失败
				// 关闭刷新状态，重新回到original状态
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 获得数据
	 * @param page
	 * @param actionType
	 */
	private void getMoodList(int page, final int actionType) {
		// Works like getList but for Mood rows, sorted by creation time instead of update time.
		// Mood items go into the List<Riji>, so Mood must be a subtype of Riji.
		BmobQuery<Mood> query = new BmobQuery<Mood>();
		query.addWhereEqualTo("id", Constant.user.getObjectId());
		query.order("-createdAt");
		query.setLimit(limit);
		query.setSkip(limit * page);
		query.findObjects(this, new FindListener<Mood>() {
			@Override
			public void onSuccess(List<Mood> object) {
				if(object.size()>0) {
					if (actionType == STATE_REFRESH) {
						curPage = 0;
						list.clear(); // 清空集合
					}
					for(Mood item : object) {
						list.add(item); // 添加数据
					}
					adapter.notifyDataSetChanged(); // 更新ListView界面
					curPage++;
				} else {
					if (actionType == STATE_REFRESH) {
						curPage = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						showToast(getResources().getString(R.string.no_mood));
					}
				}
				// 关闭刷新状态，重新回到original状态
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				showToast(getResources().getString(R.string.list_fail) + msg); // 获得数据失败
				// 关闭刷新状态，重新回到original状态
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Position 1 is skipped, and data rows are read at position - 2. For example, position 2
		// gives item 0 and position 5 gives item 3.
		if(position != 1) {
			if(showRiji) {
				Riji riji = (Riji) adapter.getItem(position - 2);
				// The entry is passed to the reader through a static field that the reader is
				// expected to read when it starts.
				ReadActivity.riji = riji;
				gotoActivity(ReadActivity.class, false);
			} else {
				Mood riji = (Mood) adapter.getItem(position - 2);
				MoodReadActivity.riji = riji;
				gotoActivity(MoodReadActivity.class, false);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		if(position != 1) {
			// A new dialog is built for every long press and stored in the field, so the callbacks
			// below dismiss this one.
			dialog = new SmartDialog(this,R.style.dialog,R.layout.dialog_del);
			dialog .show();
			TextView tv_del = (TextView) dialog.findViewById(R.id.tv_del);
			TextView tv_copy = (TextView) dialog.findViewById(R.id.tv_copy);
			tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (showRiji) {
						// A fresh object carrying only the objectId is enough for Bmob to delete
						// the server row.
						Riji rijiitem = new Riji();
						final Riji rj = (Riji)adapter.getItem(position - 2);
						rijiitem.setObjectId(rj.getObjectId());
						rijiitem.delete(ListActivity.this, new DeleteListener() {
							@Override
							public void onSuccess() {
								// Uses the position captured when the long press happened, so the
								// list must not have shifted in the meantime.
								list.remove(position - 2);
								adapter.notifyDataSetChanged();
								showToast(getResources().getString(R.string.del_ok));
								dialog.dismiss();
							}

							@Override
							public void onFailure(int code, String msg) {
								// On failure the dialog stays open so the user can try again or
								// dismiss it.
								showToast(getResources().getString(R.string.del_fail) + msg);
							}
						});
					} else {
						Mood rijiitem = new Mood();
						final Mood rj = (Mood)adapter.getItem(position - 2);
						rijiitem.setObjectId(rj.getObjectId());
						rijiitem.delete(ListActivity.this, new DeleteListener() {
							@Override
							public void onSuccess() {
								list.remove(position - 2);
								adapter.notifyDataSetChanged();
								showToast(getResources().getString(R.string.del_ok));
								dialog.dismiss();
							}

							@Override
							public void onFailure(int code, String msg) {
								showToast(getResources().getString(R.string.del_fail) + msg);
							}
						});
					}
				}
			});
			tv_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// Both kinds are read through the Riji type here, which works because the
					// list's element type is Riji.
					Riji riji = list.get(position - 2);
					c.setText(riji.getContent());
					showToast(getResources().getString(R.string.copy_ok));
					dialog.dismiss();
				}
			});
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_send:
				gotoActivity(Write2Activity.class, false);
				break;
			case R.id.tv_switch:
				// Flips the kind, updates the label and starts a refresh of the new kind.
				if(showRiji) {
					tv_switch.setText(R.string.recent_mood);
					showRiji = false;
					getMoodList(0, STATE_REFRESH);
				} else {
					tv_switch.setText(R.string.recent_riji);
					showRiji = true;
					getList(0, STATE_REFRESH);
				}
				// Saved so the next onCreate restores the same kind.
				editor.putBoolean("type", showRiji);
				editor.commit();
				// deal() calls onPullDownToRefresh, which starts another page-0 load of the kind
				// just chosen.
				deal();
				break;
			case R.id.iv_send:
				gotoActivity(Write2Activity.class, false);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open slide menu is closed first, and the back press is consumed.
			if(WriteFrameActivity.slideMenu.isMenuShowing()) {
				WriteFrameActivity.slideMenu.toggle();
			} else {
				long secondTime = System.currentTimeMillis();
				// For example, presses at 10000 ms and 10500 ms are 500 ms apart, so the second
				// one exits. A second press at 11000 ms is 1000 ms later, so it only shows the
				// toast again.
				if (secondTime - firstTime > 800) {
					Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
				} else {
					System.exit(0);
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 显示最后的更新日期文字
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Resetting here keeps pull-up correct even if the refresh fails.
		curPage = 0; // 页码清空
		if (showRiji) {
			getList(0, STATE_REFRESH);
		} else {
			getMoodList(0, STATE_REFRESH);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (showRiji) {
			// curPage is the page after the last one loaded.
			getList(curPage, STATE_MORE);
		} else {
			getMoodList(curPage, STATE_MORE);
		}
	}

	@Override
	public void onMenuItemClick(View clickedView, int position) {
		// Only menu positions 2 and 4 open a screen; other positions do nothing.
		if(position == 2) {
			gotoActivity(Write2Activity.class, false);
		} else if(position == 4) {
			gotoActivity(WriteMoodActivity.class, false);
		}
	}
}
