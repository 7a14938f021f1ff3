/*
 * Shows today's day number, year-month and weekday as a screen where the user picks diary or mood
 * writing. ll_riji opens Write2Activity and ll_mood opens WriteMoodActivity. The close icon and
 * the back key both end the screen with a SwitchLayout fade-out. The date and weekday views get
 * this click listener too, but onClick has no case for them, so tapping them does nothing.
 */
package me.dalretia.riji.write;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.view.SystemBarTintManager;

public class ToSendActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_date;
	private TextView tv_xingqi;
	private TextView tv_month;
	private ImageView iv_close;
	private LinearLayout ll_riji;
	private LinearLayout ll_mood;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tosend);
		SwitchLayout.getFadingIn(this);
		initView();
	}

	private void initView()
	{
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_xingqi = (TextView)findViewById(R.id.tv_xingqi);
		tv_month = (TextView)findViewById(R.id.tv_month);
		iv_close = (ImageView)findViewById(R.id.iv_close);
		ll_riji = (LinearLayout)findViewById(R.id.ll_riji);
		ll_mood = (LinearLayout)findViewById(R.id.ll_mood);
		tv_date.setOnClickListener(this);
		tv_xingqi.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		ll_riji.setOnClickListener(this);
		ll_mood.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		// 时间初始化
		Time time = new Time();
		// Time fields come from the device's current time zone.
		time.setToNow();
		int year = time.year; // 年
		int month = time.month; // 获取当前月份
		int day = time.monthDay; // 获取当前日
		tv_date.setText(day + "");
		// Time.month runs from 0 to 11, so 1 is added; for example, a month value of 2 is shown as
		// 3.
		tv_month.setText(year + "-" + (month + 1));
		tv_xingqi.setText(getWeekDay(time.weekDay));
	}

	/**
	 * 沉侵状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.toSend_bg);//通知栏所需颜色
		}
	}

	/**
	 * Maps Time.weekDay, where 0 is Sunday, to a Chinese day name. 7 also maps to Sunday, and any
	 * value outside 0 to 7 gives the fallback text.
	 */
	private String getWeekDay(int weekDay) {
		String weekDayString;
		switch (weekDay)
		{
			case 1: {
				weekDayString = "星期一";
				break;
			}
			case 2: {
				weekDayString = "星期二";
				break;
			}
			case 3: {
				weekDayString = "星期三";
				break;
			}
			case 4: {
				weekDayString = "星期四";
				break;
			}
			case 5: {
				weekDayString = "星期五";
				break;
			}
			case 6: {
				weekDayString = "星期六";
				break;
			}
			// Time.weekDay 中 0 表示星期日
			case 0:
			case 7: {
				weekDayString = "星期日";
				break;
			}
			default: {
				weekDayString = "未知";
				break;
			}
		}

		return weekDayString;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.iv_close:
				SwitchLayout.getFadingOut(this, true);
				break;
			case R.id.ll_riji:
				gotoActivity(Write2Activity.class, true);
				break;
			case R.id.ll_mood:
				gotoActivity(WriteMoodActivity.class, true);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event triggers the fade-out; repeats from a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			SwitchLayout.getFadingOut(this, true);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
