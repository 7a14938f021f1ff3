/*
 * Shows a pie chart of how many of the signed-in user's moods, of five kinds, fall within a date
 * range. The starting range runs from Monday of the current week through today. onCreate draws an
 * empty chart, works out the range in initDate, then getData fetches the user's moods from Bmob;
 * its callback recounts them and redraws through setData. Tapping the range label opens
 * ZhouActivity, and an ACTION_ZHOU_SELECT broadcast brings a new range back, which the receiver
 * passes to getData. The five counter fields are shared state between the fetch callback and
 * setData.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.bean.Mood;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.utils.ZhouActivity;

/**
 * 按周统计心情
 */
public class ZjlActivity extends BaseActivity implements View.OnClickListener,
		OnChartValueSelectedListener {

	private PieChart mChart;
	private TextView tv_sx;
	private TextView tv_mood;

	/**
	 * Lower bound of the range, Monday of the current week, formatted with sdf and assigned by
	 * getEnd.
	 */
	private String end;
	private SimpleDateFormat sdf;
	private Calendar calendar;
	private int year;
	private int month;
	private int day;
	private int week;
	/**
	 * Upper bound of the range, today's date built in the same pattern sdf parses, so day() can
	 * read it back.
	 */
	private String begin;
	/**
	 * Local midnight of today in milliseconds, parsed from begin, so the time of day is dropped.
	 */
	private long current;
	/**
	 * Counts for the current range, one per mood kind, reset and refilled by each successful
	 * getData and read by setData.
	 */
	private int kaixin = 0;
	private int nanguo = 0;
	private int mamu = 0;
	private int dese = 0;
	private int shengqi = 0;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * only warn.
	 */
	private long firstTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zjl);
		initView();
		initDate();
		// Uses the begin and end fields, so initDate must run first; initView has already drawn an
		// all-zero chart.
		getData(begin, end);
		// Registered after the first query is started; onDestroy unregisters this same receiver
		// instance.
		registReceiver();
	}

	/* 注册广播 */
	private void registReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_ZHOU_SELECT");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void getData(final String begin, final String end) {
		// The label only becomes clickable once the first query has been started.
		tv_sx.setOnClickListener(this);
		BmobQuery<Mood> query = new BmobQuery<>();
		// Only moods whose id field equals the signed-in user's objectId are fetched, so
		// Constant.user must be set before this screen opens.
		query.addWhereEqualTo("id", Constant.user.getObjectId());
		// "yyyy年M月d日" does not sort as text, so the inclusive range is checked by date below.
		// The network is asked first, so moods written since are counted; the cache serves only
		// when it cannot be reached.
		query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.order("-createdAt");
		// At most the 1000 newest moods come back, and any older ones inside the range are not
		// counted.
		query.setLimit(1000);
		query.findObjects(this, new FindListener<Mood>() {
			@Override
			public void onSuccess(List<Mood> object) {
				// The label moves to the range only with its counts. It is shown as "lower-upper";
				// the broadcast receiver splits its "zhou" extra in the same order.
				tv_sx.setText(end + "-" + begin);
				// Counting restarts from zero, so the new range replaces the previous counts
				// instead of adding to them.
				kaixin = 0;
				nanguo = 0;
				mamu = 0;
				dese = 0;
				shengqi = 0;
				for (Mood riji : object) {
					// Both bounds are inclusive and compared as midnight timestamps. A mood whose
					// time fails to parse yields -1, which is below any parsed lower bound, so
					// that mood is skipped.
					if (day(riji.getTime()) < day(end) || day(riji.getTime()) > day(begin)) {
						continue;
					}
					// A mood with any other xq value passes the date check but is added to no
					// counter.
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
				// Redraws from the refreshed counters; count 4 produces five slices.
				setData(4, 100);
				// When nothing matched, every slice is zero, so a no-data text is shown instead.
				if (kaixin + nanguo + mamu + dese + shengqi == 0) {
					tv_mood.setText(getResources().getString(R.string.no_data));
				} else {
					tv_mood.setText("");
				}
			}

			// On error the label, counters and chart keep the previous range's values.
			@Override
			public void onError(int code, String msg) {
				showToast(getResources().getString(R.string.list_fail) + msg);
			}
		});
	}

	/**
	 * Turns a date string into epoch milliseconds at local midnight by parsing it with sdf;
	 * returns -1 when the text does not match the pattern.
	 */
	private long day(String time) {
		try {
			return sdf.parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	private void initDate() {
		// Month and day have no leading zeros, matching how begin is built below, so the format
		// and parse round-trip.
		sdf = new SimpleDateFormat("yyyy年M月d日");
		calendar = Calendar.getInstance();
		// DAY_OF_WEEK numbering is unchanged (Sunday stays 1); the Monday start is applied in
		// getEnd's switch.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		week = calendar.get(Calendar.DAY_OF_WEEK);
		begin = year + "年" + month + "月" + day + "日";
		try {
			// If parsing fails, current stays 0 and the range would be computed from the epoch.
			current = sdf.parse(begin).getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Example: on a Sunday week is 1, so end lands six days before begin, on the previous
		// Monday.
		end = getEnd(current, week);
	}

	/**
	 * week is Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday). Weeks run from Monday, so for 2–7
	 * this goes back week − 2 calendar days, for 1 it goes back 6. Example: Wednesday (4) goes
	 * back 2 days. Also assigns the end field.
	 */
	private String getEnd(long curr, int week) {
		// This reuses the shared calendar and leaves it set to the computed Monday.
		calendar.setTimeInMillis(curr);
		switch (week) {
		case Calendar.SUNDAY:
			calendar.add(Calendar.DATE, -6);
			break;
		case Calendar.MONDAY:
			break;
		case Calendar.TUESDAY:
			calendar.add(Calendar.DATE, -1);
			break;
		case Calendar.WEDNESDAY:
			calendar.add(Calendar.DATE, -2);
			break;
		case Calendar.THURSDAY:
			calendar.add(Calendar.DATE, -3);
			break;
		case Calendar.FRIDAY:
			calendar.add(Calendar.DATE, -4);
			break;
		case Calendar.SATURDAY:
			calendar.add(Calendar.DATE, -5);
			break;
		}
		end = sdf.format(calendar.getTime());
		return end;
	}

	/* 初始化控件 */
	private void initView() {
		tv_sx = (TextView) findViewById(R.id.tv_sx);
		tv_mood = (TextView) findViewById(R.id.tv_mood);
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
		mChart.setCenterText(this.getResources().getString(R.string.my_mood_color));
		// Fills the chart with the still-zero counters, so the view has data before the query
		// returns.
		setData(4, 100);

		mChart.animateXY(1500, 1500);
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
	}

	/* 设置数据 */
	private void setData(int count, float range) {
		// Entries at x-indexes 0 to 4 pair each count with the label at the same index in xVals
		// and the color at the same position in colors.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		// count + 1 passes: with count 4 this runs exactly the five cases 0 to 4.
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
			}
		}

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count + 1; i++) {
			switch (i) {
			case 0:
				// Each label carries its count, e.g. 开心3 when kaixin is 3.
				xVals.add("开心" + kaixin);
				break;
			case 1:
				xVals.add("难过" + nanguo);
				break;
			case 2:
				xVals.add("麻木" + mamu);
				break;
			case 3:
				xVals.add("得瑟" + dese);
				break;
			case 4:
				xVals.add("生气" + shengqi);
				break;
			}
		}

		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(3f);

		// Colors are applied in slice order, so the fifth slice, shengqi, is drawn with
		// R.color.black.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.kaixin));
		colors.add(getResources().getColor(R.color.nanguo));
		colors.add(getResources().getColor(R.color.mamu));
		colors.add(getResources().getColor(R.color.dese));
		colors.add(getResources().getColor(R.color.black));
		colors.add(ColorTemplate.getHoloBlue());

		set1.setColors(colors);

		PieData data = new PieData(xVals, set1);
		mChart.setData(data);

		// Clears any highlighted slice, since old highlight indexes refer to the previous data.
		mChart.highlightValues(null);

		mChart.invalidate();
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		// Selecting a slice only writes a log line; the screen does not change.
		if (e == null)
			return;
		Log.i("VAL SELECTED",
				"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
						+ ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {

	}

	/* 广播 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The zhou extra is read as "lower-upper": part 0 becomes the lower bound end and part
			// 1 the upper bound begin, matching the label's order. Neither date may contain '-'.
			if (action.equals("ACTION_ZHOU_SELECT")) {
				String extra = intent.getExtras().getString("zhou");
				getData(extra.split("-")[1], extra.split("-")[0]);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sx:
			// The chosen range comes back later through mBroadcastReceiver, not as an activity
			// result.
			Intent intent = new Intent(this, ZhouActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// The first press, or any press more than 800 ms after the last warning, only warns
			// and consumes the key. A second press within 800 ms ends the whole process through
			// System.exit.
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, getResources().getString(R.string.exit),
						1000).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
