/*
 * Hosts three tabs, each running its own activity for week, month and year records. A cursor image
 * under the custom tab labels slides to the chosen tab. onCreate wires the label clicks, builds
 * the three intents, adds them to the TabHost in that order, and finally measures the cursor.
 * currIndex records which third the cursor sits in, so each click picks the start and end of its
 * 300 ms slide from that value and from the offsets set in InitImageView.
 */
package me.dalretia.riji.tj;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import me.dalretia.riji.R;
import me.dalretia.riji.write.WriteFrameActivity;

@SuppressWarnings("deprecation")
public class XQYSActivity extends TabActivity implements View.OnClickListener {

	private static final String TAB_TAG_ZJLJ = "tab_tag_zjl";
	private static final String TAB_TAG_YJL = "tab_tag_yjl";
	private static final String TAB_TAG_NJL = "tab_tag_njl";
	private Intent mZJLIntent, mYJLIntent, mNJLIntent;
	private TextView tv_zjl, tv_yjl, tv_njl;
	private TabHost mTabHost;
	private ImageView cursor;
	/**
	 * bmpW and offset are set in InitImageView; currIndex is 0, 1 or 2 for the tab the cursor
	 * points at.
	 */
	private int bmpW, offset = 0, currIndex = 0;
	private long firstTime = 0;
	Animation animation = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xqys);

		initView();

		prepareIntent();

		setupIntent();
		// Runs last, yet onClick reads offset and bmpW, which stay 0 until this has run.
		InitImageView();
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.navigator_indicator_down).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor in the first third: with a 1080 px screen and a 60 px image, offset =
		// (360 - 60) / 2 = 150.
		offset = (screenW / 3 - bmpW) / 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Each tab's content is a whole activity started by the TabHost, so these intents must exist
	 * before setupIntent adds the tabs.
	 */
	private void prepareIntent() {
		mZJLIntent = new Intent(this, ZjlActivity.class);
		mYJLIntent = new Intent(this, CopyOfYjlActivity.class);
		mNJLIntent = new Intent(this, NjlActivity.class);

	}

	private void setupIntent() {
		this.mTabHost = getTabHost();
		// onClick selects tabs by these tags, not by position.
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_ZJLJ, "周记录",
				R.drawable.ic_launcher, mZJLIntent));
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_YJL, "月记录",
				R.drawable.ic_launcher, mYJLIntent));
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_NJL, "年纪录",
				R.drawable.ic_launcher, mNJLIntent));

	}

	private TabHost.TabSpec buildTabSpec(String tag, String label,
			int resIcon, final Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(label, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	private void initView() {
		tv_zjl = (TextView) findViewById(R.id.tv_zjl);
		tv_yjl = (TextView) findViewById(R.id.tv_yjl);
		tv_njl = (TextView) findViewById(R.id.tv_njl);

		tv_zjl.setOnClickListener(this);
		tv_yjl.setOnClickListener(this);
		tv_njl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One step is a third of the screen: with offset 150 and bmpW 60, one = 150 * 2 + 60 = 360
		// and two = 720.
		int one = offset * 2 + bmpW;// 移动一位的偏移量
		int two = one * 2;// 移动两位的偏移量
		switch (v.getId()) {
		case R.id.tv_zjl:
			// Only the week label closes WriteFrameActivity's static slide menu first, and it
			// relies on that menu already being set.
			if(WriteFrameActivity.slideMenu.isMenuShowing())
				WriteFrameActivity.slideMenu.toggle();
			mTabHost.setCurrentTabByTag(TAB_TAG_ZJLJ);
			// Clicking the tab that is already selected starts no animation, because neither
			// branch matches and currIndex keeps its value.
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
				currIndex = 0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);

			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
				currIndex = 0;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

			break;
		case R.id.tv_yjl:
			mTabHost.setCurrentTabByTag(TAB_TAG_YJL);
			if (currIndex == 0) {
				// Each slide starts from the coordinates written here rather than from where the
				// view was drawn, so these pairs must match the positions the earlier slides ended
				// at.
				animation = new TranslateAnimation(offset, one, 0, 0);
				currIndex = 1;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
				currIndex = 1;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
			break;
		case R.id.tv_njl:
			mTabHost.setCurrentTabByTag(TAB_TAG_NJL);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
				currIndex = 2;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
				currIndex = 2;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same double-press exit as the year chart: the first back press shows the toast and is
	 * consumed, and a second within 800 ms calls System.exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次返回键退出...",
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
