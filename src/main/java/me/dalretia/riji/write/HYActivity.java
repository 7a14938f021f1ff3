/*
 * Hosts three activities as tabs of a TabHost and uses three text labels as the tab switches,
 * sliding a cursor image under the chosen label. onCreate must find the labels, build the intents
 * and add the tabs before it measures the cursor, because onClick needs offset and bmpW from that
 * last step. currIndex records which third the cursor sits under, so each click knows where its
 * animation starts. Two back presses within 800 ms end the process.
 */
package me.dalretia.riji.write;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import me.dalretia.riji.R;

public class HYActivity extends TabActivity implements View.OnClickListener {
	private static final String TAB_TAG_SUIJI = "tab_tag_suiji";
	private static final String TAB_TAG_YOUXU = "tab_tag_youxu";
	private static final String TAB_TAG_CIKE = "tab_tag_cike";
	private TextView tv_suiji, tv_youxu, tv_cike;
	private Intent mSUIJIIntent, mYOUXUIntent;
	private TabHost mTabHost;
	private Intent mCIKEIntent;
	private ImageView cursor;
	private int bmpW;
	/**
	 * Left margin that centres the cursor inside the first third of the screen.
	 */
	private int offset = 0;
	/**
	 * 0, 1 or 2: the tab whose label the cursor is under. Clicking the current tab starts no
	 * animation.
	 */
	private int currIndex = 0;

	private long firstTime = 0;
	Animation animation = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hy);
		this.initView();
		this.prepareIntent();
		// Tabs are built from the intents made just above, so prepareIntent has to run first.
		this.setupIntent();
		this.InitImageView();
	}

	private void InitImageView() {
		this.cursor=(ImageView) this.findViewById(R.id.cursor);
		bmpW=BitmapFactory.decodeResource(getResources(), R.drawable.navigator_indicator_down).getWidth();
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW=dm.widthPixels;
		// Example: with a 1080 px screen and a 61 px bitmap, 1080/3 = 360 and (360-61)/2 = 149, so
		// the cursor is drawn 149 px in.
		offset=(screenW/3-bmpW)/2;
		Matrix matrix=new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void prepareIntent() {
		this.mSUIJIIntent = new Intent(this, SuijiActivity.class);
		this.mYOUXUIntent = new Intent(this, YouxuActivity.class);
		this.mCIKEIntent = new Intent(this, CikeActivity.class);
	}

	private void setupIntent() {
		this.mTabHost = this.getTabHost();
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_SUIJI, "随机", R.drawable.ic_launcher,
				mSUIJIIntent));
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_YOUXU, "有序", R.drawable.ic_launcher,
				mYOUXUIntent));
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_CIKE, "此刻", R.drawable.ic_launcher,
				mCIKEIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, String label,
			int resIcon, final Intent content) {
		// Each tab launches its intent's activity as content; all three indicators use the same
		// launcher icon.
		return this.mTabHost.newTabSpec(tag).setIndicator(label,getResources().getDrawable(resIcon))
				.setContent(content);
	}

	private void initView() {
		this.tv_suiji = (TextView) this.findViewById(R.id.tv_suiji);
		this.tv_youxu = (TextView) this.findViewById(R.id.tv_youxu);
		this.tv_cike = (TextView) this.findViewById(R.id.tv_cike);
		this.tv_cike.setOnClickListener(this);
		this.tv_youxu.setOnClickListener(this);
		this.tv_suiji.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// one is the distance between the cursor positions of neighbouring labels, offset + bmpW +
		// offset. With 149 and 61 that is 359, and two is 718.
		int one=offset*2+bmpW;
		int two=one*2;
		switch (v.getId()) {
		case R.id.tv_suiji:
			// Only this label closes WriteFrameActivity's slide menu, relying on that class having
			// set its static slideMenu.
			if (WriteFrameActivity.slideMenu.isMenuShowing()) {
				WriteFrameActivity.slideMenu.toggle();
			} 
			this.mTabHost.setCurrentTabByTag(TAB_TAG_SUIJI);
			if (currIndex == 1) {
					// Animation x values are offsets from the cursor's laid-out place, so each
					// move runs from the old tab's offset (0, one or two) to the new tab's.
					animation = new TranslateAnimation(one, 0, 0, 0);
					currIndex=0;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					this.cursor.startAnimation(animation);
			}else if(currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
				currIndex=0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				this.cursor.startAnimation(animation);
			}
			break;
			case R.id.tv_youxu:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_YOUXU);
				if (currIndex == 0) {
						animation = new TranslateAnimation(0, one, 0, 0);
						currIndex=1;
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(300);
						this.cursor.startAnimation(animation);
				}else if(currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
					currIndex=1;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					this.cursor.startAnimation(animation);
				}
				break;
			case R.id.tv_cike:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_CIKE);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
					currIndex=2;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					this.cursor.startAnimation(animation);
				}else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
					currIndex=2;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					this.cursor.startAnimation(animation);
				}
				break;
		}
	}


	/** 禁止输软键盘*/
	public void disableSoftkeyBoardAutoShow(){  
        // SOFT_INPUT_STATE_HIDDEN asks that the keyboard be hidden when this window is entered.
        getWindow().setSoftInputMode(  
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// This is the same 800 ms double-press rule as in CikeActivity: a press more than 800
			// ms after the last one only shows the toast and restarts the window.
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次返回键退出...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
