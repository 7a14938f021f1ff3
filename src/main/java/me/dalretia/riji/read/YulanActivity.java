/*
 * Shows one entry held in the static field riji: its time, its content with bracketed codes drawn
 * as images, an optional picture, a marker when the entry is not open, an image chosen by its xq
 * value, and a look chosen by its theme id. A receiver registered in onCreate and removed in
 * onDestroy handles the "yulan" and "apply" actions. "yulan" only restyles the screen. "apply"
 * also stores the id on riji. The iv_zj button opens XZActivity, which is where those broadcasts
 * come from.
 */
package me.dalretia.riji.read;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tandong.sa.bitmap.BitmapInfo;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.BQ;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.view.ViewPicActivity;
import me.dalretia.riji.write.EditActivity;
import me.dalretia.riji.write.Write2Activity;
import me.dalretia.riji.write.WriteActivity;
import me.dalretia.riji.write.WriteMoodActivity;

public class YulanActivity extends BaseSwipeActivity implements View.OnClickListener {
	/**
	 * The default xq of "kaixin" is overwritten by riji's value in initData.
	 */
	private String date, content, uri, xq = "kaixin";
	private TextView tv_date, tv_content;
	private ImageView iv_img, iv_theme, iv_xz, iv_back, iv_xq;
	private ImageLoader loader;
	private int width;
	private BitmapInfo info;
	/**
	 * Callers must assign this before the activity starts. initData reads it, and the "apply"
	 * branch of the receiver writes its theme.
	 */
	public static Riji riji;
	private RelativeLayout rl_root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yulan);
		SwitchLayout.getFadingIn(this);
		registerBoradcastReceiver();
		initView();
		initData();
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("yulan");
		myIntentFilter.addAction("apply");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate, so the receiver lives exactly as long as
		// this activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions carry the chosen id under "xz". Only "apply" persists it through
			// riji.setTheme before restyling.
			String action = intent.getAction();
			if (action.equals("yulan")) { // 接収到更新界面的广播
				String type = intent.getExtras().getString("xz");
				dealTheme(type);
			} else if (action.equals("apply")) {
				String type = intent.getExtras().getString("xz");
				riji.setTheme(type);
				dealTheme(type);
			}
		}
	};

	/**
	 * "mr" and "qc" share the read_bg background and full opacity for iv_xq; "qc" also adds the
	 * xz_shu overlay. An id matching none of the three branches changes nothing.
	 */
	private void dealTheme(String type) {
		if (type.equals("mr")) {
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content
					.setTextColor(getResources().getColor(R.color.content_color));
			iv_xq.getBackground().setAlpha(255);
		} else if (type.equals("qc")) {
			iv_theme.setImageResource(R.drawable.xz_shu);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content
					.setTextColor(getResources().getColor(R.color.content_color));
			iv_xq.getBackground().setAlpha(255);
		} else if (type.equals("yw")) {
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.color.theme_yw_bg);
			tv_content.setTextColor(getResources().getColor(R.color.content_color));
			// mutate() gives this view its own drawable state, so the 120 alpha does not spread to
			// other users of the same resource.
			iv_xq.getBackground().mutate().setAlpha(120);
		}
	}

	private void initData() {
		date = riji.getTime();
		content = riji.getContent();
		String theme = riji.getTheme();

		xq = riji.getXq();

		// The image value is used as-is for both the loader and the picture viewer.
		uri = riji.getImg();
		// A picture just picked comes as a bare path; the loader and the viewer take it as a url.
		if (uri.startsWith("/")) {
			uri = "file://" + uri;
		}

		tv_date.setText(date);
		parseContentSpan(this, content, tv_content);
		// A path of five characters or fewer leaves the picture hidden, as set in initView.
		if (uri.length() > 5) {
			iv_img.setVisibility(View.VISIBLE);
			loader.loadImage(uri, new ImgLoadListener());
		}

		if (riji.isOpen()) {
			tv_date.setCompoundDrawables(null, null, null, null);
		} else {
			// setCompoundDrawables draws only within the drawable's bounds, so they are set from
			// its minimum size first.
			Drawable drawable = getResources().getDrawable(
					R.drawable.personal_circle);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_date.setCompoundDrawables(null, null, drawable, null);
		}

		// initBQ must run before dealTheme, because dealTheme changes the alpha of the background
		// that initBQ sets on iv_xq.
		initBQ();
		dealTheme(theme);
	}

	private void initBQ() {
		// An xq value outside these five leaves iv_xq's background as the layout defines it.
		if (xq.equals("kaixin")) {
			iv_xq.setBackgroundResource(R.drawable.yl_kaixin);
		} else if (xq.equals("nanguo")) {
			iv_xq.setBackgroundResource(R.drawable.yl_nanguo);
		} else if (xq.equals("mamu")) {
			iv_xq.setBackgroundResource(R.drawable.yl_mamu);
		} else if (xq.equals("dese")) {
			iv_xq.setBackgroundResource(R.drawable.yl_dese);
		} else if (xq.equals("shengqi")) {
			iv_xq.setBackgroundResource(R.drawable.yl_shengqi);
		}
	}

	private void initView() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_theme = (ImageView) findViewById(R.id.iv_theme);
		iv_xq = (ImageView) findViewById(R.id.iv_xq);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_img.setOnClickListener(this);
		iv_img.setVisibility(View.GONE);
		loader = ImageLoader.getInstance();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// This screen width, in pixels, is the limit used by ImgLoadListener. It is set before
		// initData starts the load.
		width = wm.getDefaultDisplay().getWidth();
		info = new BitmapInfo(this);

		iv_xz = (ImageView) findViewById(R.id.iv_zj);
		iv_xz.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	/**
	 * 把内容中的 [表情] 替换为对应的表情图片
	 */
	public static void parseContentSpan(Activity activity, String str,
			TextView textView) {
		try {
			SpannableString spanString = new SpannableString(str);
			int pos = 0;
			int index = 0;
			int end = 0;
			// The loop walks the text with three cursors. index is where the next "[" search
			// starts, end is where the "]" search starts, and pos is the loop bound.
			while (pos < str.length()) {
				// A match needs a "[" at or after index and a "]" at or after that "[" (or after
				// end, if end is further on).
				if (str.indexOf("[", index) != -1
						&& str.indexOf("]", Math.max(end, str.indexOf("[", index))) != -1) {
					index = str.indexOf("[", index);
					end = str.indexOf("]", Math.max(end, index));
					// name keeps both brackets and runs from the "[" to the next "]". For example,
					// "[a[b]" yields name "[a[b]".
					String name = str.substring(index, end + 1);
					// Zero means no match, so that text stays plain. The codes are those of whichever
					// writer's emoticon grid was opened; if ids repeat, the last match wins.
					int resId = 0;
					List<BQ> bqs = WriteActivity.list != null ? WriteActivity.list
							: Write2Activity.list != null ? Write2Activity.list
							: WriteMoodActivity.list != null ? WriteMoodActivity.list : EditActivity.list;
					if (bqs != null) for (BQ bq : bqs) {
						if (bq.getId().equals(name)) {
							resId = bq.getResId();
						}
					}
					try {
						Drawable d = resId != 0 ? activity.getResources()
								.getDrawable(resId) : null;
						if (d != null) {
							d.setBounds(0, 0, d.getIntrinsicWidth(),
									d.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(d,
									ImageSpan.ALIGN_BASELINE);
							spanString.setSpan(span, index, end + 1,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					// In "a[x]b" the match is 1..3, so index and pos move to 3 and end to 4. The
					// next pass then finds no "[" and the loop stops at pos 5.
					index = end;
					pos = end;
					end++;
					continue;
				}
				// With no further match, index and end both step by one and pos follows end, until
				// pos reaches the length.
				index++;
				end++;
				pos = end;
			}
			textView.setText(spanString);
		} catch (Exception e) {
			// An exception here skips setText, so the view keeps whatever text it had before.
			e.printStackTrace();
		}
	}

	private void viewPicture(String url) {
		Intent intent = new Intent(this, ViewPicActivity.class);
		// The picture address goes out under both "ur" and "url". onClick passes uri, so the two
		// carry the same value.
		intent.putExtra("ur", uri);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Only the first back press is consumed; it triggers the fade-out instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SwitchLayout.getFadingOut(this, true);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_img:
			viewPicture(uri);
			break;
		case R.id.iv_zj:
			gotoActivity(XZActivity.class, false);
			break;
		case R.id.iv_back:
			SwitchLayout.getFadingOut(this, true);
			break;

		default:
			break;
		}

	}

	class ImgLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap bit) {
			// The loop repeats while the bitmap is wider than the screen width taken in initView.
			// It calls getBitmapZoom with 0.6 on each pass.
			Bitmap myBit = bit;
			// 缩小到不超过屏幕宽度
			while (myBit.getWidth() > width) {
				myBit = info.getBitmapZoom(myBit, 0.6);
			}
			iv_img.setImageBitmap(myBit);
		}

		/**
		 * On failure or cancel nothing is set, so iv_img stays visible, as initData left it, with
		 * no bitmap.
		 */
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {

		}

	}
}
