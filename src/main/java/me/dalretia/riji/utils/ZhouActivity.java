/*
 * Lists weeks, Monday first, as "start-end" date ranges and broadcasts the one the user taps.
 * initDate builds the current week from its Monday to today, and viewInit then adds 52 earlier
 * full Monday-to-Sunday weeks. getEnd returns a week's Monday and also leaves the Sunday before it
 * in lastWeek and littleEnd, which the next iteration reads, so calls must stay in order. The
 * choice goes out as an "ACTION_ZHOU_SELECT" broadcast with a "zhou" extra.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.StringAdapter;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * 选择星期界面
 * 
 */
public class ZhouActivity extends BaseSwipeActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView iv_back;
	private TextView btn_right;
	private TextView tv_title;
	private ListView lv_city;
	private StringAdapter adapter;
	private ArrayList<String> list;
	private SimpleDateFormat sdf;
	private Calendar calendar;
	private String begin;
	private String end;
	private String littleEnd;
	private int year;
	private int month;
	private int day;
	private int week;
	private long current;
	private long lastWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xl);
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
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager
					.setStatusBarTintResource(R.color.title_bg);// 通知栏所需颜色
		}
	}

	private void initDate() {
		// The same pattern builds and parses begin, so labels use an unpadded month and day, as in
		// "Y年3月7日".
		sdf = new SimpleDateFormat("yyyy年M月d日");
		calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		week = calendar.get(Calendar.DAY_OF_WEEK);
		begin = String.valueOf(year) + "年" + String.valueOf(month) + "月"
				+ String.valueOf(day) + "日";
		try {
			// Parsing the date text drops the time of day, so current is the start of today.
			current = sdf.parse(begin).getTime();
			end = getEnd(current, week);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		list = new ArrayList<String>();
		// The first entry runs from this week's Monday to today, not to Sunday.
		list.add(end + "-" + begin);
	}

	private void viewInit() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_right = (TextView) findViewById(R.id.tv_wd);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.choose_zhou));
		lv_city = (ListView) findViewById(R.id.lv_city);
		// Each pass takes the Sunday left by the previous getEnd as the range end and passes
		// SUNDAY, so getEnd moves back six days to that week's Monday. These 52 passes plus the
		// first entry give 53 items.
		for (int i = 0; i < 52; i++) {
			begin = littleEnd;
			current = lastWeek;
			end = getEnd(current, Calendar.SUNDAY);
			list.add(end + "-" + begin);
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
		Intent mIntent = new Intent("ACTION_ZHOU_SELECT");
		mIntent.putExtra("zhou", list.get(position));
		sendBroadcast(mIntent); // 发送广播
		finish();
	}

	/**
	 * 返回上周
	 */
	private String getEnd(long curr, int week) {
		// Weeks run from Monday: each case goes back to the Monday of curr's week, by calendar days.
		calendar.setTimeInMillis(curr);
		switch (week) {
		case Calendar.SUNDAY:
			calendar.add(Calendar.DATE, -6);// 星期日
			break;
		case Calendar.MONDAY:
			break;// 星期一
		case Calendar.TUESDAY:
			calendar.add(Calendar.DATE, -1);// 星期二
			break;
		case Calendar.WEDNESDAY:
			calendar.add(Calendar.DATE, -2);// 星期三
			break;
		case Calendar.THURSDAY:
			calendar.add(Calendar.DATE, -3);// 星期四
			break;
		case Calendar.FRIDAY:
			calendar.add(Calendar.DATE, -4);// 星期五
			break;
		case Calendar.SATURDAY:
			calendar.add(Calendar.DATE, -5);// 星期六
			break;
		}
		// The Monday becomes the returned label. One more day back gives the previous week's
		// Sunday, kept both as millis and as text for the next call. For a Wednesday curr, the
		// switch goes back 2 days, so end is that Monday and littleEnd is the Sunday before it.
		end = sdf.format(calendar.getTime());
		calendar.add(Calendar.DATE, -1);
		lastWeek = calendar.getTimeInMillis();
		littleEnd = sdf.format(calendar.getTime());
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
