/*
 * Shows how often each of five moods was recorded in one month by the user in Constant.user, as a
 * pie chart with five slices. On start, initDate builds the current month string (year, 年, month,
 * 月) and the chart is drawn empty. getData then queries Bmob Mood records whose time contains that
 * string, and its success callback tallies the five moods into the shared counter fields. setData
 * rebuilds the chart from those counters. Tapping the month label opens YueActivity, and an
 * ACTION_YUE_SELECT broadcast with a "yue" extra runs the same query for another month.
 */
package me.dalretia.riji.tj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.bean.Mood;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.utils.YueActivity;

public class CopyOfYjlActivity extends BaseActivity implements View.OnClickListener,
		OnChartValueSelectedListener {

	private TextView tv_sx;

	private Calendar calendar;
	private String begin;
	private String end;

	private int year;
	private int month;

	private PieChart mChart;
	
	/**
	 * Per-mood tallies for the loaded month; getData resets and refills them, and setData reads
	 * them in this order as slices 0 to 4.
	 */
	private int kaixin = 0;

	private int nanguo = 0;

	private int mamu = 0;

	private int dese = 0;

	private int shengqi = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zjl);
		// initView must run first because getData uses tv_sx, and initDate must run before getData
		// because it supplies begin.
		initView();
		initDate();
		getData(begin);
		registReceiver();
	}
	
	 
	private void registReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_YUE_SELECT");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Whenever a broadcast carries a "yue" string, that month's counts are reloaded; the label shows
	 * it once they arrive.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_YUE_SELECT")) {
				Bundle bundle = intent.getExtras();
				String yue = bundle.getString("yue");
				getData(yue);
			}
		}
	};

	private void getData(String begin) {

		tv_sx.setOnClickListener(this);
		
		BmobQuery<Mood> query = new BmobQuery<Mood>();
		// Matches records owned by the current user whose time field contains the month string,
		// newest first, up to 1000 rows; rows beyond that are not counted.
		query.addWhereEqualTo("id", Constant.user.getObjectId());
		query.addWhereContains("time", begin);
		query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.order("-createdAt");
		query.setLimit(1000);

		query.findObjects(this, new FindListener<Mood>() {
			@Override
			public void onSuccess(List<Mood> object) {
				// The label moves to the month only with its counts.
				tv_sx.setText(begin);

				// The counters are cleared so that loading another month replaces the previous
				// tallies instead of adding to them.
				kaixin = 0;
				nanguo = 0;
				mamu = 0;
				dese = 0;
				shengqi = 0;

				// Each record adds one to the counter whose key equals its Xq value, and any other
				// value is skipped; for example, values kaixin, kaixin, mamu give kaixin 2, mamu 1
				// and all others 0.
				for (Mood riji : object) {
					if (riji.getXq().equals("kaixin")) {
						kaixin++;
					} else if (riji.getXq().equals("nanguo")) {
						nanguo++;
					} else if (riji.getXq().equals("mamu")) {
						mamu++;
					} else if (riji.getXq().equals("dese")) {
						dese++;
					} else if (riji.getXq().equals("shengqi")) {
						shengqi++;
					}
				}
				
				setData(4, 100);

			}

			// On error the label and chart keep the previous month.
			@Override
			public void onError(int code, String msg) {
				showToast(getResources().getString(R.string.list_fail) + msg);
			}

		});

	}

	private void initDate() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12 for the label text.
		month = calendar.get(Calendar.MONTH) + 1;

		begin = year + "年" + month + "月";
		end = getEnd(year, month);

	}

	private String getEnd(int curr, int curMonth) {
		// January rolls back to 12月 of the previous year; any other month just subtracts one, so 5
		// gives 4月 of the same year.
		switch (curMonth) {
		case 1:
			end = (year - 1) + "年" + 12 + "月";
			break;

		default:
			end = year + "年" + (curMonth - 1) + "月";
			break;
		}
		return end;
	}

	private void initView() {

		tv_sx = (TextView) findViewById(R.id.tv_sx);

		mChart = (PieChart) findViewById(R.id.chart1);
		mChart.setHoleColor(Color.rgb(235, 235, 235));
		mChart.setHoleRadius(60f);
		mChart.setDescription("");

		mChart.setDrawYValues(false);
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(0);
		mChart.setDrawXValues(false);
		mChart.setRotationEnabled(false);
		mChart.setUsePercentValues(true);
		mChart.setOnChartValueSelectedListener(this);

		mChart.setCenterText(getResources().getString(R.string.my_mood_color));

		// All counters are still zero here, so the chart starts with five empty slices until
		// getData's callback refills it.
		setData(4, 100);

		mChart.animateXY(1500, 1500);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);

	}

	private void setData(int count, float range) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// The loop runs count + 1 times, so count 4 yields five entries at x-indices 0 to 4, one
		// per mood in counter order; the labels below follow the same order, each with its tally
		// appended, e.g. 开心2.
		for (int i = 0; i < count + 1; i++) {
			switch (i) {
			case 0:
				yVals1.add(new Entry(kaixin, i));
				break;
			case 1:
				yVals1.add(new Entry(nanguo, i));
				break;
			case 2:
				yVals1.add(new Entry(mamu, i));
				break;
			case 3:
				yVals1.add(new Entry(dese, i));
				break;
			case 4:
				yVals1.add(new Entry(shengqi, i));
				break;
			default:
				break;
			}
		}

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < count + 1; i++) {
			switch (i) {
			case 0:
				xVals.add("开心"+kaixin);
				break;
			case 1:
				xVals.add("难过"+nanguo);
				break;
			case 2:
				xVals.add("麻木"+mamu);
				break;
			case 3:
				xVals.add("得瑟"+dese);
				break;
			case 4:
				xVals.add("生气"+shengqi);
				break;

			default:
				break;
			}
		}

		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(3f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Colors are matched to slices by position, so this list must keep the same order as the
		// entries above.
		colors.add(getResources().getColor(R.color.kaixin));
		colors.add(getResources().getColor(R.color.nanguo));
		colors.add(getResources().getColor(R.color.mamu));
		colors.add(getResources().getColor(R.color.dese));
		colors.add(getResources().getColor(R.color.black));
		colors.add(ColorTemplate.getHoloBlue());

		set1.setColors(colors);

		PieData data = new PieData(xVals, set1);
		mChart.setData(data);
		
		// undo all highlights
		mChart.highlightValues(null);

		mChart.invalidate();
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		if (e == null)
			return;
		Log.i("VAL SELECTED",
				"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
						+ ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sx:
			Intent intent = new Intent(this, YueActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 双击退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first back press always shows the toast; a second
			// press within 800 ms ends the process, so presses at 0 and 500 ms exit, while presses
			// at 0 and 900 ms only show the toast again.
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, getResources().getString(R.string.exit),
						1000).show();
				firstTime = secondTime;// 更新firstTime
				// Returning true consumes the back press, so the activity is not finished.
				return true;
			} else {
				System.exit(0);// 否则退出程序

			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
