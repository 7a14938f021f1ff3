/*
 * Lets the user pick a sex from a two-item list and returns the choice to the activity that
 * started it. viewInit fills the list from string resources. A tap puts the chosen label under the
 * "xb" extra, sets result code 1990 and finishes. Back is blocked with a toast and the back icon
 * is hidden, so leaving requires a choice.
 */
package me.dalretia.riji.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.StringAdapter;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * 选择性别界面
 * 
 */
public class XBActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView iv_back;
	private TextView btn_right;
	private ListView lv_city;
	private StringAdapter adapter;
	private ArrayList<String> list;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xl);
		viewInit();
	}
	
	//设置通知栏颜色
	private void initStatus() {
		//设置状态栏颜色
		    if (Build.VERSION.SDK_INT >= 19) {
		        Window window = getWindow();
		        window.setFlags(
		            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		            SystemBarTintManager tintManager = new SystemBarTintManager(this);
		        tintManager.setStatusBarTintEnabled(true);
		        tintManager.setStatusBarTintResource(R.color.title_bg);//通知栏所需颜色
		        }
	}

	private void viewInit() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_right = (TextView) findViewById(R.id.tv_wd);
		lv_city = (ListView) findViewById(R.id.lv_city);
		list = new ArrayList<String>();
		// Position 0 is the boy string and position 1 the girl string. onItemClick returns the
		// text at the tapped position, not an index.
		list.add(getResources().getString(R.string.boy));
		list.add(getResources().getString(R.string.girl));
		adapter = new StringAdapter(this, list);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(this);
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		iv_back.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent();
		in.putExtra("xb", list.get(position));
		// The caller must test for 1990 rather than RESULT_OK to read the "xb" extra.
		setResult(1990, in);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is swallowed. Repeats from a held key go on to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showToast(getResources().getString(R.string.choose_sex));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// tv_wd also routes here but has no case, so its taps do nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
