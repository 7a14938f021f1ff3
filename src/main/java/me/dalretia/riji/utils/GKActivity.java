/*
 * Lets the user choose between two entries, 心情 and 日记, and reports the choice by broadcast.
 * viewInit fills a StringAdapter list with those two strings. A tap sends an intent with action
 * getGongkai whose gk extra is the tapped string, then plays the fade-out exit. The back icon and
 * the back key play the same fade-out without sending anything, so listeners hear only about an
 * actual pick.
 */
package me.dalretia.riji.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.StringAdapter;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * 选择心情还是日记
 */
public class GKActivity extends BaseSwipeActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SwichLayoutInterFace {

	private StringAdapter adapter;
	private ImageView iv_back;
	private TextView tv_title;
	private ArrayList<String> list;
	private ListView lv_city;
	private TextView btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xl);
		setEnterSwichLayout();
		viewInit();
	}

	/*
	 * Android 4.4以上设置状态栏透明色
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			// 设置状态栏的颜色
			tintManager.setStatusBarTintResource(R.color.title_bg);
		}
	}

	/* 初始化控件 */
	private void viewInit() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_right = (TextView) findViewById(R.id.tv_wd);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_city = (ListView) findViewById(R.id.lv_city);
		tv_title.setText("选择心情还是日记");
		list = new ArrayList<String>();
		list.add("心情");
		list.add("日记");
		// List order fixes the positions: 0 is 心情 and 1 is 日记, which onItemClick looks up by
		// position.
		adapter = new StringAdapter(this, list);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(this);
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent("getGongkai");
		// The extra is the displayed text itself, so any receiver must compare against these exact
		// strings.
		mIntent.putExtra("gk", list.get(position));
		sendBroadcast(mIntent);
		setExitSwichLayout();
	}

	@Override
	public void onClick(View v) {
		// Only iv_back is handled; a click on btn_right reaches this method but does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key starts the fade-out; repeats fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setExitSwichLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setEnterSwichLayout() {
		// Called from onCreate right after setContentView, so the fade-in applies to the laid-out
		// screen.
		SwitchLayout.getFadingIn(this);
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getFadingOut(this, true);
	}

}
