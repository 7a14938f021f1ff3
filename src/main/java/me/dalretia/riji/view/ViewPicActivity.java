/*
 * Shows one picture full screen, loaded by ImageLoader from the url extra, with top and bottom
 * bars that each tap toggles. Until loading completes, a touch listener on the picture does the
 * toggling. Once the bitmap arrives, a SmartImageViewAttacher is put on the view and taps reach
 * onClick instead; both paths flip the shared isClick flag. The back key and the back arrow both
 * leave through the SwitchLayout slide-out.
 */
package me.dalretia.riji.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smartandroid.sa.pv.SmartImageViewAttacher;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;

public class ViewPicActivity extends BaseSwipeActivity implements View.OnClickListener {
	private RelativeLayout rl_bottom,rl_top;
	/**
	 * False means the next tap shows both bars; true means it hides them. It starts false, and
	 * initView makes the bottom bar GONE.
	 */
	private boolean isClick=false;
	private ImageView iv_back,iv_pic;
	private ImageLoader loader;
	private Intent intent;
	/**
	 * 查看原大图的网址
	 */
	private String url="";
	private TextView tv_detail,tv_save;
	/**
	 * Null until the picture has loaded; a failed or cancelled load leaves it unset, so the touch
	 * listener stays in charge.
	 */
	SmartImageViewAttacher mAttacher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pic);
		this.initView();
		this.initData();
		// The scale-in effect starts only after the layout and the load request are in place.
		SwitchLayout.ScaleBig(this, false, null);
	}
	private void initData() {
		this.loader=ImageLoader.getInstance();
		this.intent=getIntent();
		this.url=this.intent.getStringExtra("url");
		this.loader.displayImage(this.url, this.iv_pic, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri,
					View view, Bitmap loadedImage) {
				iv_pic.setImageDrawable(new BitmapDrawable(loadedImage));
				// The attacher is built only after the view holds the loaded bitmap, so it works
				// on the real picture rather than on an empty view.
				mAttacher = new SmartImageViewAttacher(iv_pic);
			}
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}
	private void initView() {
		this.rl_bottom=(RelativeLayout) this.findViewById(R.id.rll_bottom);
		this.rl_top=(RelativeLayout) this.findViewById(R.id.rll_top);
		this.iv_back=(ImageView) this.findViewById(R.id.iv_back);
		this.iv_pic=(ImageView) this.findViewById(R.id.iv_pic);
		this.tv_detail=(TextView) this.findViewById(R.id.tv_detail);
		this.tv_save=(TextView) this.findViewById(R.id.tv_save);
		this.rl_bottom.setVisibility(View.GONE);
		this.tv_detail.setOnClickListener(this);
		this.iv_pic.setOnClickListener(this);
		// This runs for every touch event on the picture until the loaded picture's attacher takes
		// over. It toggles once, on the lift, and consumes the events so no click toggles again.
		this.iv_pic.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move events must be consumed too, because a view that returns false on
				// ACTION_DOWN gets none of the later events of that gesture, so the UP that
				// toggles would never arrive.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				if (isClick) {
					rl_top.setVisibility(View.GONE);
					rl_bottom.setVisibility(View.GONE);
				}
				else {
					rl_top.setVisibility(View.VISIBLE);
					rl_bottom.setVisibility(View.VISIBLE);
				}
				isClick=!isClick;
				return true;
			}
		});
		this.tv_save.setOnClickListener(this);
		this.iv_back.setOnClickListener(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The slide-out runs, then the default handling still closes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			SwitchLayout.getSlideToRight(this, true, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Only the slide-out call runs here; unlike onKeyDown, there is no super call after
			// it.
			SwitchLayout.getSlideToRight(this, true, null);
			break;
		// This has the same toggle as the touch listener; a tap reaches it through the attacher once
		// the picture has loaded.
		case R.id.iv_pic:
			if (isClick) {
				rl_top.setVisibility(View.GONE);
				rl_bottom.setVisibility(View.GONE);
			}
			else {
				rl_top.setVisibility(View.VISIBLE);
				rl_bottom.setVisibility(View.VISIBLE);
			}
			isClick=!isClick;
			break;
		}
	
	}

}
