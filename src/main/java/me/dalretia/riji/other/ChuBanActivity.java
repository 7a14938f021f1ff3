/*
 * Shows the text from the chuban string resource and routes taps to other screens. onCreate plays
 * the slide-in transition and then wires the views. The back icon and the back key play the
 * slide-out transition. A tap on tv_chuban opens SubChuBanActivity, while a long press on it opens
 * PrintActivity.
 */
package me.dalretia.riji.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;

/**
 * 出版相关
 */
public class ChuBanActivity extends BaseSwipeActivity implements View.OnClickListener,SwichLayoutInterFace{
	private ImageView iv_back;
	private TextView tv_chuban;
	private TextView tv_riji;
	private TextView tv_content;
	private String content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuban);
		setEnterSwichLayout();
		initView();

	}
	

	private void initView(){
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_chuban = (TextView) findViewById(R.id.tv_chuban);
		tv_riji = (TextView) findViewById(R.id.tv_riji);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		content=getResources().getString(R.string.chuban);
		tv_content.setText(content);
		iv_back.setOnClickListener(this);
		tv_chuban.setOnClickListener(this);
		tv_riji.setOnClickListener(this);
		// Returning true consumes the long press, so the normal click handler does not also run.
		tv_chuban.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {//长按导出
				gotoActivity(PrintActivity.class,false);
				return true;
			}
		});
	}
	
	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromRight(this, false, BaseEffects.getQuickToSlowEffect());

	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToRight(this, true, BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The exit animation is played first, then the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		// Only these three ids are handled; a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;
		case R.id.tv_riji://关于日记
			gotoActivity(RijiActivity.class, false);
			break;
		case R.id.tv_chuban://出版
			gotoActivity(SubChuBanActivity.class, false);
			break;
		}
	}
}
