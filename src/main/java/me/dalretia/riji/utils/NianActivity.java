/*
 * Offers a list of years, the current one first and then each of the 30 before it, and sends the
 * tapped one back by broadcast. initDate creates the list holding the current year as "N年" and
 * leaves the year field at that value. viewInit then calls getEnd 30 times; each call lowers year
 * by one and returns its label, so viewInit must run after initDate. A tap broadcasts
 * ACTION_NIAN_SELECT with the label in the nian extra and closes the screen, while the back icon
 * closes it without a broadcast.
 */
package me.dalretia.riji.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
 * 选择年
 */
public class NianActivity extends BaseSwipeActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private StringAdapter adapter;
	private ImageView iv_back;
	private TextView tv_title;
	private ArrayList<String> list;
	private ListView lv_city;
	private String end;
	private Calendar calendar;
	private int year;
	private String begin;
	private TextView btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xl);
		initDate();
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

	/* 初始化日期 */
	private void initDate() {
		calendar = Calendar.getInstance();
		// Only the YEAR field is read here, so the week-start setting has no effect on the result.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		year = calendar.get(Calendar.YEAR);
		begin = year + "年";
		list = new ArrayList<String>();
		list.add(begin);
	}

	/* 初始化控件 */
	private void viewInit() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_right = (TextView) findViewById(R.id.tv_wd);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.choose_nian));
		lv_city = (ListView) findViewById(R.id.lv_city);
		// Example: starting from year N, the loop appends N-1年 down to N-30年, giving 31 entries in
		// all.
		for (int i = 0; i < 30; i++) {
			begin = getEnd(year);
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
		Intent mIntent = new Intent("ACTION_NIAN_SELECT");
		// The extra is the label text with its 年 suffix, not a bare number.
		mIntent.putExtra("nian", list.get(position));
		sendBroadcast(mIntent);
		finish();
	}

	private String getEnd(int curr) {
		// Also rewrites the year field, so repeated calls walk backwards one year at a time.
		end = (curr - 1) + "年";
		year = curr - 1;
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
