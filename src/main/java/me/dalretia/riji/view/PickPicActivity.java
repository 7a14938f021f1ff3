/*
 * Opens the media picker as soon as it is created and hands the first chosen path to WriteActivity
 * through that class's static fields. The preview and delete views are shown, isHasPic and uri are
 * set, and the image is loaded into the preview. The picker is asked for at most one item, with
 * crop off. This activity then finishes, so it only lives for that round trip.
 */
package me.dalretia.riji.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.img.MediaChoseActivity;
import me.dalretia.riji.write.WriteActivity;

public class PickPicActivity extends BaseSwipeActivity{

	/**
	 * Replaced by the picker's "data" list; only index 0 is ever read.
	 */
	private ArrayList<String> paths=new ArrayList<String>();
	private static final int REQUEST_IMAGE = 1;
	private ImageLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paizhao_dialog);
		loader=ImageLoader.getInstance();
		Intent intent = new Intent(
				PickPicActivity.this,
				MediaChoseActivity.class);
		intent.putExtra("chose_mode", 0);
		intent.putExtra("max_chose_count",1);
		intent.putExtra("crop", false);
		intent.putExtra("crop_image_w", 0);
		intent.putExtra("crop_image_h", 0);
		startActivityForResult(intent, REQUEST_IMAGE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
		case REQUEST_IMAGE:
			// Data is null when the picker returns nothing; this activity is finished either way.
			if (data!=null) {
				paths=data.getStringArrayListExtra("data");
				Log.i("info", "结果："+paths.get(0));
				WriteActivity.iv_photo.setVisibility(View.VISIBLE);
				WriteActivity.iv_del.setVisibility(View.VISIBLE);
				WriteActivity.isHasPic=true;
				WriteActivity.uri=paths.get(0);
			    loader.displayImage("file://" + paths.get(0), WriteActivity.iv_photo);	
			}
			finish();
			break;

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
