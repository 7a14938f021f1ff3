/*
 * Shows the signed-in user's moods for one year as a five-slice pie chart. On creation the chart
 * is drawn with all counts at zero. A Bmob query for the current year then replaces it. Tapping
 * the year label opens a year picker, whose ACTION_NIAN_SELECT broadcast reruns the query for the
 * chosen year. Each successful query zeroes the five counters, tallies the fetched moods by their
 * xq value and rebuilds the chart from those fields, so the counters and chart describe the last
 * year that loaded.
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
import me.dalretia.riji.utils.NianActivity;

public class NjlActivity extends BaseActivity implements View.OnClickListener,
		OnChartValueSelectedListener {

	private TextView tv_sx;
	private TextView tv_mood;
	private PieChart mChart;

	/**
	 * Per-mood tallies for the year shown. getData zeroes them before each count, and setData
	 * reads them in slice order kaixin, nanguo, mamu, dese, shengqi.
	 */
	private int kaixin = 0;
	private int nanguo = 0;
	private int mamu = 0;
	private int dese = 0;
	private int shengqi = 0;

	/**
	 * Default year filter: the current year number followed by 年. The query matches it as a
	 * substring of each mood's time field.
	 */
	private String begin;
	private Calendar calendar;
	private int year;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it stays zero until
	 * the first press.
	 */
	private long firstTime = 0;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so picker broadcasts start queries
	 * only while this activity exists.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_NIAN_SELECT")) {

				// The picked year becomes the query filter, and the label once its counts arrive.
				String time = intent.getExtras().getString("nian");
				getData(time);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zjl);

		initView();
		initDate();
		// Must run after initView and initDate, because the query writes to tv_sx and filters on
		// begin, and both are null before them.
		getData(begin);
		registReceiver();
	}

	private void registReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_NIAN_SELECT");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Fetches up to 1000 moods of the logged-in user whose time contains the given text, then
	 * recounts and redraws on success. The label's click listener is attached again on every call.
	 */
	private void getData(String begin) {
		tv_sx.setOnClickListener(this);
		BmobQuery<Mood> query = new BmobQuery<Mood>();
		// Constant.user must already be set, since its object id limits the query to one user's
		// moods.
		query.addWhereEqualTo("id", Constant.user.getObjectId());
		query.addWhereContains("time", begin);
		// The network is asked first, so moods written since are counted; a cached result for the
		// same query is used only when it cannot be reached.
		query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		// Newest first, so when more than 1000 moods match, the oldest ones are left out of the
		// counts.
		query.order("-createdAt");
		// 最多获得1000条记录
		query.setLimit(1000);
		query.findObjects(this, new FindListener<Mood>() {

			@Override
			public void onSuccess(List<Mood> object) {
				// The label moves to the year only with its counts.
				tv_sx.setText(begin);
				kaixin = 0;
				nanguo = 0;
				mamu = 0;
				dese = 0;
				shengqi = 0;

				// A mood whose xq matches none of the five names is fetched but counted nowhere,
				// so the slices can add up to fewer than object.size().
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
				// An empty year still redraws five zero slices; only this text tells the user
				// there is nothing to show.
				if (object.size() == 0) {
					tv_mood.setText(getResources().getString(R.string.no_data));
				} else {
					tv_mood.setText("");
				}
			}

			// On error the label and chart keep the previous year.
			@Override
			public void onError(int code, String msg) {
				showToast(getResources().getString(R.string.list_fail) + msg);
			}
		});
	}

	private void initDate() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);

		begin = year + "年";
	}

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
		// disable rotation of the chart by touch
		mChart.setRotationEnabled(false);

		mChart.setUsePercentValues(true);

		mChart.setOnChartValueSelectedListener(this);
		mChart.setCenterText(getResources().getString(R.string.my_mood_color));

		// Draws all-zero slices before any query returns, so animateXY has data to animate.
		setData(4, 100);

		mChart.animateXY(1500, 1500);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
	}

	/**
	 * Builds entries for indices 0 to 4, since both loops run count + 1 times with count 4. Each
	 * counter is paired with a label such as 开心3. Because setUsePercentValues is on, kaixin 3 and
	 * nanguo 1 with the rest zero show 75% and 25%.
	 */
	private void setData(int count, float range) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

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
			default:
				break;
			}
		}
		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(3f);

		// add a lot of colors

		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colours are applied in entry order, so the fifth colour, black, marks shengqi.
		colors.add(this.getResources().getColor(R.color.kaixin));
		colors.add(this.getResources().getColor(R.color.nanguo));
		colors.add(this.getResources().getColor(R.color.mamu));
		colors.add(this.getResources().getColor(R.color.dese));
		colors.add(this.getResources().getColor(R.color.black));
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

		if (e != null)
			Log.i("VAL SELECTED",
					"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
							+ ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_sx:
			 intent = new Intent(this, NianActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * A back press more than 800 ms after the last counted press only shows the exit toast and is
	 * consumed. A second press within 800 ms ends the whole process through System.exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) {
				Toast.makeText(this,
						getResources().getString(R.string.exit),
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
