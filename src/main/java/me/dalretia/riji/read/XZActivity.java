/*
 * Shows three selectable entries with ids "mr", "yw" and "qc" and lets one be checked at a time.
 * Its two buttons broadcast the checked id under the extra "xz": tv_ok sends action "apply" and
 * tv_cancel sends action "yulan", which YulanActivity listens for. After sending, the screen
 * closes. Tapping a row only moves the check mark inside the shared list, which the adapter
 * redraws.
 */
package me.dalretia.riji.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.XZAdapter;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.bean.XZ;

public class XZActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView lv;
	private XZAdapter adapter;
	private TextView tv_cancel, tv_ok;
	private ImageView iv_back;
	private ArrayList<XZ> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xz);
		SwitchLayout.get3DRotateFromLeft(this, false, null);
		initView();
		initData();
	}

	/**
	 * "mr" starts checked, so a checked entry exists before any tap. The add order is mr, yw, qc,
	 * so list position 1 is "yw" and position 2 is "qc".
	 */
	private void initData() {
		list = new ArrayList<XZ>();
		XZ xz = new XZ();
		xz.setName("默认");
		xz.setChecked(true);
		xz.setId("mr");
		xz.setResId(R.drawable.read_bg);
		
		XZ xz1 = new XZ();
		xz1.setName("青春");
		xz1.setId("qc");
		xz1.setResId(R.drawable.xz_shu_theme);
		xz1.setChecked(false);

		XZ xz2 = new XZ();
		xz2.setName("夜晚");
		xz2.setId("yw");
		xz2.setResId(R.drawable.xz_yw_theme);
		xz2.setChecked(false);
	
		list.add(xz);
		list.add(xz2);
		list.add(xz1);
		
		

		adapter = new XZAdapter(this, list);
		lv.setAdapter(adapter);
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			SwitchLayout.get3DRotateFromLeft(this, true, null);
			break;
		case R.id.tv_ok:
			// The check mark is read at the moment of the click, so whichever row was tapped last
			// is the id sent with "apply".
			for (int i = 0; i < list.size(); i++) {
				XZ xz = list.get(i);
				if (xz.isChecked()) {
					Intent mIntent = new Intent("apply");
					mIntent.putExtra("xz", xz.getId());
					sendBroadcast(mIntent);
					finish();
				}
			}
			break;
		case R.id.tv_cancel:
			// This follows the same scan as tv_ok but sends "yulan".
			for (int i = 0; i < list.size(); i++) {
				XZ xz = list.get(i);
				if (xz.isChecked()) {
					Intent mIntent = new Intent("yulan");
					mIntent.putExtra("xz", xz.getId());
					// 发送广播
					sendBroadcast(mIntent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Only the first back press is consumed and returns true. It runs the same SwitchLayout
		// call as onCreate, but with true. Repeats and other keys fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SwitchLayout.get3DRotateFromLeft(this, true, null);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the tapped position is checked and every other entry is cleared, so exactly one
		// stays checked. For example, tapping position 2 leaves only "qc" checked.
		for (int i = 0; i < list.size(); i++) {
			if(i==position){
				list.get(i).setChecked(true);
			}else{
				list.get(i).setChecked(false);
			}
			adapter.notifyDataSetChanged();
		}

	}

}
