/*
 * Lists the current month and the 24 months before it, newest first, as "Y年M月" strings, and
 * broadcasts the one the user taps. initDate seeds year, month and the first entry from today.
 * viewInit then calls getEnd repeatedly, and each call steps those fields back one month. The
 * choice goes out as an "ACTION_YUE_SELECT" broadcast with a "yue" extra, not as an activity
 * result.
 */
package me.dalretia.riji.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.StringAdapter;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * 选择年月界面
 * 
 */
public class YueActivity extends BaseSwipeActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView iv_back;
	private TextView btn_right;
	private TextView tv_title;
	private ListView lv_city;
	private StringAdapter adapter;
	private ArrayList<String> list;
	private Calendar calendar;
	private String begin;
	private String end;
	private int year;
	private int month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xl);
		// initDate must run first, because it creates the list and sets the year and month that
		// viewInit's loop counts back from.
		initDate();
		viewInit();
	}

	// 设置通知栏颜色
	private void initStatus() {
		// 设置状态栏颜色
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(
					YueActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager
					.setStatusBarTintResource(R.color.title_bg);// 通知栏所需颜色
		}
	}

	private void initDate() {
		calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12.
		month = calendar.get(Calendar.MONTH) + 1;
		begin = String.valueOf(year) + "年" + String.valueOf(month) + "月";
		list = new ArrayList<String>();
		list.add(begin);
	}

	private void viewInit() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_right = (TextView) findViewById(R.id.tv_wd);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.choose_yue));
		lv_city = (ListView) findViewById(R.id.lv_city);
		// These 24 steps plus the entry from initDate give 25 items.
		for (int i = 0; i < 24; i++) {
			begin = getEnd(year, month);
			list.add(begin);
		}
		adapter = new StringAdapter(this, list);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(this);
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any receiver registered for this action gets the label text, and the activity closes
		// right after sending.
		Intent mIntent = new Intent("ACTION_YUE_SELECT");
		mIntent.putExtra("yue", list.get(position));
		sendBroadcast(mIntent); // 发送广播
		finish();
	}

	/**
	 * 返回上月
	 */
	private String getEnd(int curr, int curMonth) {
		// Besides returning the label, this overwrites the month and year fields so the next call
		// continues from it. For month 1 of year Y it returns "(Y-1)年12月" and sets month 12 and
		// year Y-1. For month 5 it returns "Y年4月" and leaves year alone.
		switch (curMonth) {
		case 1:
			end = String.valueOf(curr-1) + "年" + String.valueOf(12) + "月";
			month = 12;
			year = curr - 1;
			break;
		default:
			end = String.valueOf(curr) + "年" + String.valueOf(curMonth - 1) + "月";
			month = curMonth - 1;
			break;
		}
		return end;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
