/*
 * Shows the signed-in user's profile from Constant.user. The user can edit the nickname, signature
 * and gender, replace the avatar, and switch the gesture-lock flag on or off. The edit button in
 * onClick toggles between a read-only mode and a save step that writes the fields, photoUrl and
 * thumbPhoto through RijiUser.update. A new avatar goes through a callback chain:
 * onActivityResult, then upBigPhoto, then upPhotoThumb. One progress dialog stays open for the
 * whole chain. The lock flag is stored as "isCJMM" in the private "riji_info" preferences, and the
 * checkbox and onResume share it.
 */
package me.dalretia.riji.other;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UpdateListener;

import com.bmob.BmobProFile;
import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.btp.callback.UploadListener;
import com.bmob.utils.BmobLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tandong.sa.view.SmartDialog;
import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.io.File;
import java.util.ArrayList;

import me.dalretia.riji.ChangePassWordActivity;
import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseApplication;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.img.MediaChoseActivity;
import me.dalretia.riji.lock.UnlockGesturePasswordActivity;
import me.dalretia.riji.utils.Utils;
import me.dalretia.riji.utils.XBActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * 用户设置页
 * 
 */
public class SettingActivity extends BaseSwipeActivity implements
		OnClickListener, SwichLayoutInterFace {

	private ImageView iv_back;
	private ImageView iv_photo;
	private ImageLoader loader;
	private RelativeLayout rl_nc, rl_qmd, rl_yx, rl_xb, rl_sjh, rl_zcsj,
			rl_cjmm, rl_xgmm;

	private SharedPreferences sp;
	private Editor editor;

	/**
	 * Request code for the gender picker. It must differ from REQUEST_IMAGE so that
	 * onActivityResult can tell the two results apart.
	 */
	private static final int XBREQUESTCODE = 199;

	private static final int REQUEST_IMAGE = 1;
	private EditText et_nc, et_qmd, et_yx;
	private TextView tv_xb, tv_bj, cjmm, tv_zcsj, tv_bangding,tv_clean;
	private String xb = "";
	private String thumb = "";
	/**
	 * Signed URL of the latest full-size upload, which is then copied into photoUrl.
	 */
	private String bigPhoto = "";
	/**
	 * Both start from the user's stored values in initData and are replaced only by a successful
	 * upload, so saving without a new avatar sends the old URLs again.
	 */
	private String photoUrl = "", thumbPhoto = "";
	private CheckBox cb;
	/**
	 * Progress dialog shared by the avatar upload chain and the profile save. Each callback path
	 * dismisses it.
	 */
	private SmartDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		setEnterSwichLayout();
		// initView must run first, because initData writes into the views it finds and uses the
		// loader it obtains.
		initView();
		initData();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.title_bg);
		}
	}

	// 初始化数据，初始化的数据为从bean取得
	private void initData() {
		et_nc.setText(Constant.user.getNick());// 昵称
		// Two spaces are appended to the label to leave a gap before the gender icon drawn on its
		// right.
		if (Constant.user.isSex()) {// true为女，false为男
			tv_xb.setText(getResources().getString(R.string.girl) + "  ");
			// 设置性别图标
			Drawable drawable = getResources().getDrawable(
					R.drawable.userinfo_icon_female);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_xb.setCompoundDrawables(null, null, drawable, null);
		} else {
			tv_xb.setText(getResources().getString(R.string.boy) + "  ");
			// 设置性别图标
			Drawable drawable = getResources().getDrawable(
					R.drawable.userinfo_icon_male);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_xb.setCompoundDrawables(null, null, drawable, null);
		}
		et_qmd.setText(Constant.user.getQmd());// 个性签名
		et_yx.setText(Constant.user.getEmail());// 邮箱
		// Falls back to the full-size photo URL when the user has no stored thumbnail.
		if (Constant.user.getThumbPhoto() == null) {
			loader.displayImage(Constant.user.getPhoto(), iv_photo);
		} else {
			loader.displayImage(Constant.user.getThumbPhoto(), iv_photo);
		}
		tv_zcsj.setText(Constant.user.getCreatedAt());// 注册时间
		tv_bangding.setText(Constant.user.getMobile());// 手机号
		// Seeds the upload fields so that a save without a new avatar keeps the current one.
		photoUrl = Constant.user.getPhoto();
		thumbPhoto = Constant.user.getThumbPhoto();
		
		
	}

	// 初始化view
	private void initView() {
		dialog = new SmartDialog(this, R.style.dialog2, R.layout.progress);
		// The dialog cannot be dismissed by an outside touch, so it stays up until an upload or
		// update callback closes it.
		dialog.setCanceledOnTouchOutside(false);
		// 昵称。签名档，性别修改布局；
		rl_nc = (RelativeLayout) findViewById(R.id.rl_nc);
		rl_xb = (RelativeLayout) findViewById(R.id.rl_xb);
		rl_qmd = (RelativeLayout) findViewById(R.id.rl_qm);
		rl_yx = (RelativeLayout) findViewById(R.id.rl_yx);
		rl_cjmm = (RelativeLayout) findViewById(R.id.rl_cjmm);
		rl_xgmm = (RelativeLayout) findViewById(R.id.rl_mima);
		rl_zcsj = (RelativeLayout) findViewById(R.id.rl_zcsj);// 注册时间
		rl_sjh = (RelativeLayout) findViewById(R.id.rl_bangding);// 手机号

		// 关联头像imageview
		iv_photo = (ImageView) findViewById(R.id.iv_photo);

		et_nc = (EditText) findViewById(R.id.et_name);
		et_qmd = (EditText) findViewById(R.id.et_qm);
		et_yx = (EditText) findViewById(R.id.et_youxiang);

		tv_xb = (TextView) findViewById(R.id.tv_xb);
		tv_bj = (TextView) findViewById(R.id.tv_bj);
		tv_clean = (TextView) findViewById(R.id.tv_clean);
		cjmm = (TextView) findViewById(R.id.cjmm);
		tv_zcsj = (TextView) findViewById(R.id.tv_zcsj);
		tv_bangding = (TextView) findViewById(R.id.tv_bangding);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		cb = (CheckBox) findViewById(R.id.cb_cjmm);
		iv_back.setOnClickListener(this);
		rl_cjmm.setOnClickListener(this);
		rl_nc.setOnClickListener(this);
		rl_xb.setOnClickListener(this);
		tv_clean.setOnClickListener(this);
		cjmm.setOnClickListener(this);
		rl_qmd.setOnClickListener(this);
		rl_yx.setOnClickListener(this);
		rl_xgmm.setOnClickListener(this);
		rl_zcsj.setOnClickListener(this);
		rl_sjh.setOnClickListener(this);
		tv_bj.setOnClickListener(this);
		iv_photo.setOnClickListener(this);

		// The screen opens read-only. The edit button calls setEdit(true) later.
		setEdit(false);

		loader = ImageLoader.getInstance();

		sp = this.getSharedPreferences("riji_info", MODE_PRIVATE);
		editor = sp.edit();
		// 是否SETTING过锁屏密码
		boolean isCjmm = sp.getBoolean("isCJMM", false);
		cb.setChecked(isCjmm);

		// The CheckBox has already toggled itself when onClick fires, so isChecked gives the new
		// state. With no saved gesture pattern, the box is forced back to unchecked and the flag
		// is left as it was.
		cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!BaseApplication.getInstance().getLockPatternUtils()
						.savedPatternExists()) {
					Toast.makeText(
							SettingActivity.this,
							getResources().getString(
									R.string.click_create),
							Toast.LENGTH_SHORT).show();
					cb.setChecked(false);
				} else {
					if (cb.isChecked()) {
						editor.putBoolean("isCJMM", true);
						// commit writes synchronously, so the flag is on disk before the click
						// handler returns.
						editor.commit();
					} else {
						editor.putBoolean("isCJMM", false);
						editor.commit();
					}
				}

			}
		});

	}

	@Override
	protected void onResume() {
		// Rereads the flag each time the screen comes back, so the checkbox matches any change
		// made on the gesture password screen. The null check skips the reread if initView has not
		// set these fields.
		if (sp != null && cb != null) {
			sp = this.getSharedPreferences("riji_info", MODE_PRIVATE);
			editor = sp.edit();
			// 是否SETTING过锁屏密码
			boolean isCjmm = sp.getBoolean("isCJMM", false);
			cb.setChecked(isCjmm);
		}

		super.onResume();
	}

	// 设置edittext是否可编辑
	private void setEdit(boolean editable) {
		// The email field is disabled in read-only mode but is not enabled here, so it stays
		// read-only in both modes.
		if (editable) {
			et_nc.setEnabled(true);
			et_qmd.setEnabled(true);
			tv_xb.setEnabled(true);
			et_nc.setGravity(Gravity.LEFT);
			et_qmd.setGravity(Gravity.LEFT);
			tv_xb.setGravity(Gravity.LEFT);
			et_nc.setBackgroundResource(R.drawable.et_content_bg);
			et_qmd.setBackgroundResource(R.drawable.et_content_bg);
			tv_xb.setBackgroundResource(R.drawable.et_content_bg);
		} else {
			et_nc.setEnabled(false);
			et_qmd.setEnabled(false);
			et_yx.setEnabled(false);
			tv_xb.setEnabled(false);
			et_nc.setGravity(Gravity.RIGHT);
			tv_xb.setGravity(Gravity.RIGHT);
			et_qmd.setGravity(Gravity.RIGHT);
			et_yx.setGravity(Gravity.RIGHT);
			// Removing the background makes the disabled fields look like plain right-aligned text
			// instead of input boxes.
			et_nc.setBackgroundDrawable(null);
			et_qmd.setBackgroundDrawable(null);
			et_yx.setBackgroundDrawable(null);
			tv_xb.setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_IMAGE:
			// A null intent means the picker returned nothing, and the avatar stays as it is.
			if (data != null) {
				ArrayList<String> paths = data
						.getStringArrayListExtra("data");
				Log.i("info", paths.get(0));
				loader.clearDiskCache();
				loader.displayImage("file://" + paths.get(0), iv_photo);
				upBigPhoto(paths.get(0));
			}
			break;
		case XBREQUESTCODE:
			// Leaving the gender picker without a choice gives null data, and the old label and
			// icon are kept.
			if (data == null) {
				break;
			}
			xb = data.getStringExtra("xb");
			tv_xb.setText(xb);
			// Accepts the Chinese or the English label for each gender. Any other text is shown
			// without changing the icon.
			if (xb.equals("男") || xb.equals("boy")) {
				// 设置性别图标
				Drawable drawable = getResources().getDrawable(
						R.drawable.userinfo_icon_male);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_xb.setCompoundDrawables(null, null, drawable, null);
			} else if (xb.equals("女") || xb.equals("girl")) {
				// 设置性别图标
				Drawable drawable = getResources().getDrawable(
						R.drawable.userinfo_icon_female);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_xb.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传头像【原图】
	private void upBigPhoto(String path) {
		dialog.show();
		BmobProFile.getInstance(this).upload(path, new UploadListener() {

			@Override
			public void onSuccess(String fileName, String url, BmobFile file) {
				bigPhoto = BmobProFile.getInstance(SettingActivity.this)
						.signURL(fileName, url,
								"YOUR_BMOB_ACCESS_KEY", 0L, null);
				photoUrl = bigPhoto;

				upPhotoThumb(fileName);

			}

			@Override
			public void onProgress(int ratio) {
				BmobLog.i("MainActivity -onProgress :" + ratio);
			}

			@Override
			public void onError(int statuscode, String errormsg) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.send_img_fail)
								+ errormsg, 1000).show();

				dialog.dismiss();

			}
		});
	}

	// 上传头像【缩略图】
	private void upPhotoThumb(String fileName) {
		BmobProFile.getInstance(this).submitThumnailTask(fileName, 1,
				new ThumbnailListener() {

					@Override
					public void onSuccess(String fileName, String cdnUrl) {
						thumb = BmobProFile.getInstance(
								SettingActivity.this).signURL(fileName,
								cdnUrl, "YOUR_BMOB_ACCESS_KEY", 0L, null);
						BmobLog.i("MainActivity -onSuccess :" + fileName
								+ "-->" + cdnUrl);

						thumbPhoto = thumb;

						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.upload_photo), 1000)
								.show();

						dialog.dismiss();

					}

					@Override
					public void onError(int statuscode, String errormsg) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.upload_photo_fail)
										+ errormsg, 1000).show();

						dialog.dismiss();

					}
				});
	}

	// 头像加载监听
	class MyLoaderListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
			iv_photo.setBackgroundDrawable(new BitmapDrawable(
					bitmap));
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;
		case R.id.tv_bj:

			// The button's current text decides the action: "编辑" or "Edit" enters edit mode and
			// relabels it "保存". Any other text triggers the save.
			if (tv_bj.getText().toString().equals("编辑")
					|| tv_bj.getText().toString().trim()
							.equals("Edit")) {
				setEdit(true);
				tv_bj.setText("保存");
			} else {

				// 保存到服务器
				dialog.show();
				// bmobUser is the same object as Constant.user, so the fields change in memory
				// before the server replies, and they stay changed if the update fails.
				final RijiUser bmobUser = Constant.user;
				bmobUser.setNick(et_nc.getText().toString().trim());
				// The gender label maps to false for male; any other label maps to true (female),
				// the same convention initData reads with isSex.
				if (tv_xb.getText().toString().trim().equals("男")
						|| tv_xb.getText().toString().trim()
								.equals("boy")) {
					bmobUser.setSex(false);
				} else {
					bmobUser.setSex(true);

				}
				bmobUser.setQmd(et_qmd.getText().toString().trim());
				bmobUser.setPhoto(photoUrl);
				// thumbPhoto is null only when the user had no thumbnail and no new upload
				// succeeded. In that case the stored thumbnail field is not touched.
				if (thumbPhoto != null) {
					bmobUser.setThumbPhoto(thumbPhoto);
				}
				bmobUser.update(SettingActivity.this,
						new UpdateListener() {

							@Override
							public void onSuccess() {
								showToast(getResources()
										.getString(
												R.string.update_success));
								// Restoring the label from R.string.bj makes the next click enter
								// edit mode again.
								tv_bj.setText(getResources()
										.getString(
												R.string.bj));
								setEdit(false);
								dialog.dismiss();
							}

							@Override
							public void onFailure(int arg0,
									String arg1) {
								showToast(getResources()
										.getString(
												R.string.update_fail)
										+ arg1);
								dialog.dismiss();
							}
						});
			}

			break;
		// 点击头像修改
		case R.id.iv_photo:

			// Asks the picker for a single image, cropped to 320 by 320 pixels. The result comes
			// back under REQUEST_IMAGE.
			Intent photoIntent = new Intent(this, MediaChoseActivity.class);
			photoIntent.putExtra("chose_mode", 0);
			photoIntent.putExtra("max_chose_count", 1);
			photoIntent.putExtra("crop", true);
			photoIntent.putExtra("crop_image_w", 320);
			photoIntent.putExtra("crop_image_h", 320);
			SettingActivity.this.startActivityForResult(photoIntent,
			REQUEST_IMAGE);

			break;
		// 修改性别，请选择性别，利用startactivityresult
		case R.id.rl_xb:

			Intent xbIntent = new Intent(this, XBActivity.class);
			SettingActivity.this.startActivityForResult(xbIntent,
					XBREQUESTCODE);

			break;
		// 修改密码
		case R.id.rl_mima:

			// 密码修改界面

			gotoActivity(ChangePassWordActivity.class, false);
			break;

		// 创建密码【手势密码】页面
		case R.id.rl_cjmm:
			// The gesture screen's static set flag is raised before launching it. The row and the
			// cjmm text below do the same thing.
			UnlockGesturePasswordActivity.set = true;
			gotoActivity(UnlockGesturePasswordActivity.class, false);
			break;
		case R.id.cjmm:
			UnlockGesturePasswordActivity.set = true;
			gotoActivity(UnlockGesturePasswordActivity.class, false);
			break;
		case R.id.tv_clean:
			// Recursively deletes the cache directory. The success toast is shown whatever the
			// deletion does.
			Utils.RecursionDeleteFile(new File(Constant.CACHE_DICTIONARY));
			Toast.makeText(this, getResources().getString(R.string.clear_cache_success),Toast.LENGTH_SHORT).show();
			break;
		// 余下布局不可编辑
		default:
			break;
		}
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Plays the exit slide, then still passes the key to super, which keeps the default Back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setEnterSwichLayout() {
		// Enter animation: the screen slides in from the right with a quick-to-slow curve.
		SwitchLayout.getSlideFromRight(this, false,
				BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public void setExitSwichLayout() {
		// Exit animation: the screen slides out to the right with the same curve, mirroring
		// setEnterSwichLayout.
		SwitchLayout.getSlideToRight(this, true,
				BaseEffects.getQuickToSlowEffect());
	}

}
