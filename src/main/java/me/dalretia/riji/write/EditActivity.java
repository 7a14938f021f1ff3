/*
 * An Android screen that edits an already stored record held in the static `riji`. The text can
 * hold bracketed tags that show as images, the record can carry one picture, and a five-page pager
 * picks the `xq` value. onCreate builds the tag table, the pager and the views, then loads `riji`
 * into the editor. Saving uploads a newly picked local picture through Bmob first, then sends a
 * Bmob update keyed by `riji`'s objectId. After that it adjusts the user's `rijiCount` and
 * `flower` fields and records the entry in a local DBManager. Several fields are static, so their
 * values outlive this activity and are shared with the preview and read screens.
 */
package me.dalretia.riji.write;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tandong.sa.view.SmartDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.BQAdapter;
import me.dalretia.riji.adapter.ViewPagerAdapter;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.bean.BQ;
import me.dalretia.riji.bean.Img;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.db.DBManager;
import me.dalretia.riji.img.MediaChoseActivity;
import me.dalretia.riji.read.ReadActivity;
import me.dalretia.riji.read.YulanActivity;
import me.dalretia.riji.utils.RijiUtils;
import me.dalretia.riji.view.ViewPicActivity;

/**
 * edit riji
 * 
 */
public class EditActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnLongClickListener {
	/** 选择系统图片的Request Code */
	private static final int REQUEST_IMAGE = 1;

	/**
	 * Hosts the five inflated pages; page order decides which `xq` string onPageSelected assigns.
	 */
	private ViewPager pager;
	private ViewPagerAdapter vpAdapter;
	/**
	 * Pages in the fixed order kaixin, nanguo, mamu, dese, shengqi layouts, matching the cases in
	 * onPageSelected.
	 */
	private ArrayList<View> views;
	/** 心情图标集合 */
	public static ArrayList<BQ> list;
	/** 图标集合 */
	public ArrayList<BQ> motionlist;
	/**
	 * Shared ImageLoader singleton, used to fetch the record's remote picture and to show a newly
	 * picked local file.
	 */
	private ImageLoader loader;
	/**
	 * Local store that sendRiji consults to decide whether to award a flower and where the saved
	 * entry is recorded.
	 */
	private DBManager manager;

	// 底部小点图片
	private static final int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher };
	/**
	 * tv_gongkai starts hidden, but its text still matters: preview and the save-failure toast
	 * branch on whether it reads "心情" or "Mood".
	 */
	private TextView tv_cancel, tv_save, tv_title, tv_gongkai,tv_yulan;
	private ImageView iv_back, iv_xq, iv_pic, iv_bq, iv_qp;
	/** 图片预览及删除按钮 */
	public ImageView iv_photo, iv_del;
	private EditText et_content;
	/**
	 * progressDialog is created in initView and shown while a save is in flight; bqDialog is
	 * rebuilt on every tag-picker open.
	 */
	private SmartDialog progressDialog, bqDialog,tipDialog;
	private BQAdapter adapter;
	/** 是否已有图片,默认为false */
	public static boolean isHasPic = false;
	/** 心情,默认为开心 */
	public static String xq = "kaixin";
	/**
	 * Must hold the record being edited, with non-null content and its server objectId, before
	 * this activity is created, because initData and sendRiji read it directly.
	 */
	public static Riji riji = new Riji();
	/** 图片 */
	public static Bitmap bitmap = null;
	/** 图片的地址标记 */
	public static String uri = "";
	/**
	 * One entry per pager page; the disabled dot marks the current page and currentIndex holds its
	 * position.
	 */
	private ImageView[] dots;
	private int currentIndex;
	private RelativeLayout rl_motion;
	/**
	 * false while the rl_motion panel is visible, so the first tap on iv_qp hides it.
	 */
	private boolean isQP = false;
	// 日记主题
	private String theme = "mr";
	/**
	 * Rebuilt on every upload progress callback; notification id 0 is used throughout and
	 * cancelled at 100% or on failure.
	 */
	private NotificationManager notifManager;
	private Notification notif;
	// 日期
	public String date;
	/**
	 * Assigned only by the "getGongkai" broadcast branch, which also writes the "isMood" flag into
	 * it.
	 */
	private SharedPreferences sp;
	/**
	 * Captured once in initView; `date` is formatted from it, so a save stamps the day the screen
	 * opened, not the original entry's time.
	 */
	private Date dt;
	// 上次按返回键的时间
	private long firstTime = 0;
	/**
	 * Paths returned by the picker; only index 0 is used, since the picker is asked for at most
	 * one item.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Trimmed length of the content as loaded, kept so updateCount can apply only the change in
	 * length.
	 */
	private int oriCount = 0;
	// 照片服务器Url
	private String photoUrl = "";

	/**
	 * Order matters: the tag table must exist before initData parses content, the pager pages must
	 * be added before initDots, and initView must bind the widgets that initData fills.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before any view exists; its handlers touch tv_gongkai, so a
		// broadcast that arrives before initView finishes would find that field still null.
		setContentView(R.layout.activity_write2);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		views = new ArrayList<View>();
		loader = ImageLoader.getInstance();
		manager = new DBManager(EditActivity.this);
		// 心情表情
		initBQList();
		// 注册广播接收器
		registerBoradcastReceiver();

		// 初始化心情页面列表
		View view1 = View
				.inflate(EditActivity.this, R.layout.layout_kaixin, null);
		final View view2 = View.inflate(EditActivity.this,
				R.layout.layout_nanguo, null);
		
		final View view3 = View
				.inflate(EditActivity.this, R.layout.layout_mamu, null);
		
		final View view4 = View.inflate(EditActivity.this,
				R.layout.layout_dese, null);
		
		final View view5 = View.inflate(EditActivity.this,
				R.layout.layout_shengqi, null);
		
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);

		// The adapter receives the list already filled with all five pages.
		pager = (ViewPager) findViewById(R.id.viewpager);
		// 初始化adapter
		vpAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(vpAdapter);
		// 绑定回调
		pager.setOnPageChangeListener(this);
		
		// initDots reads pics.length children from the dots layout, so the layout needs at least
		// that many ImageView children.
		initDots();
		initView();
		initData();
	}

	/**
	 * Copies the static record into the editor. oriCount is taken from the raw stored content
	 * (tags included), so later counts compare the same kind of text. The pager is not moved to
	 * match `xq`; the record's value stays until a page is selected.
	 */
	private void initData() {
		xq = riji.getXq();
		theme = riji.getTheme();
		parseContentSpan(EditActivity.this, riji.getContent(), et_content);
		oriCount = riji.getContent().trim().length();

		// A record that already has a picture is shown from its remote URL, and photoUrl gets that
		// http address so the save path skips re-uploading it.
		if (riji.isHasImg()) {
			iv_photo.setVisibility(View.VISIBLE);
			iv_del.setVisibility(View.VISIBLE);

			loader.loadImage(riji.getImg(), new ImgLoadListener());
			isHasPic = true;
			photoUrl = riji.getImg();
			uri = riji.getImg();
		} else {

			// With no picture, photoUrl and uri keep whatever value they had; isHasPic=false makes
			// sendRiji store an empty image string regardless.
			iv_photo.setVisibility(View.GONE);
			iv_del.setVisibility(View.GONE);
			isHasPic = false;
		}

	}

	/**
	 * Only the completion callback does work, putting the downloaded bitmap into iv_photo; cancel,
	 * failure and start leave the view as it was.
	 */
	class ImgLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			iv_photo.setImageBitmap(loadedImage);

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

	}

	// 把内容中的[表情]标记替换成表情图片
	public void parseContentSpan(Activity act, String str, EditText ev) {
		// Scans for "[" followed by a later "]" and overlays an ImageSpan on each such run whose
		// text matches an id in motionlist. Trace for "a[cy]b": first match start=1, end=4, tag
		// "[cy]" gets a span on 1..5; then start=4, end=5, no "[" remains, so the else branch
		// steps end to 6 and the loop stops at length 6.
		try {
			SpannableString ss = new SpannableString(str);

			int len = 0;
			int start = 0;
			int end = 0;
			// len tracks how far the scan has reached; the else branch moves it forward one
			// character at a time once no more bracket pairs exist, which ends the loop.
			while (len < str.length()) {
				// Searching "]" from max(end, next "[") keeps a "]" already consumed by the
				// previous tag from closing the next one.
				if (str.indexOf("[", start) != -1
						&& str.indexOf("]", Math.max(end, str.indexOf("[", start))) != -1) {
					start = str.indexOf("[", start);
					end = str.indexOf("]", Math.max(end, start));
					// The candidate spans from a "[" to the first "]" after it, so "[a[b]" is
					// taken whole and matches no id.
					String marchStr = str.substring(start, end + 1);
					int resId = 0;
					// No break, so with duplicate ids the last entry in motionlist wins; unmatched
					// text leaves resId at 0.
					for (BQ emotions : motionlist) {
						if (emotions.getId().equals(marchStr))
							resId = emotions.getResId();
					}
					try {
						// With resId 0 the lookup fails with Resources.NotFoundException, caught
						// below, so unknown bracket text stays as plain characters.
						Drawable draw = act.getResources().getDrawable(
								resId);
						if (draw != null) {
							draw.setBounds(0, 0, draw.getIntrinsicWidth(),
									draw.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(draw,
									ImageSpan.ALIGN_BASELINE);
							// The span covers the bracket text, so the EditText's string still
							// contains the tag and saving writes the tag back out.
							ss.setSpan(span, start, end + 1,
									SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					// Resuming at the closing "]" and nudging end forward lets the next search
					// start past this tag.
					start = end;
					len = end;
					end++;
				} else {
					start++;
					end++;
					len = end;

				}
			}
			ev.setText(ss);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化界面
	@SuppressWarnings("deprecation")
	private void initView() {
		// The progress dialog is built here once and reused by every save.
		progressDialog = new SmartDialog(EditActivity.this, R.style.dialog2,
				R.layout.progress);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_gongkai = (TextView) findViewById(R.id.tv_gongkai);
		tv_gongkai.setText(getResources().getString(R.string.riji_diary));
		tv_gongkai.setVisibility(View.GONE);
		tv_yulan =(TextView)findViewById(R.id.tv_yulan);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_bq = (ImageView) findViewById(R.id.iv_bq);
		iv_xq = (ImageView) findViewById(R.id.iv_xq);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_qp = (ImageView) findViewById(R.id.iv_qp);

		rl_motion = (RelativeLayout) findViewById(R.id.rl_motion);
		et_content.setHint(getResources().getString(R.string.write_riji_hint));
		iv_pic.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_photo.setOnLongClickListener(this);
		iv_bq.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		iv_xq.setOnClickListener(this);
		tv_yulan.setOnClickListener(this);
		tv_gongkai.setOnClickListener(this);
		iv_qp.setOnClickListener(this);
		iv_photo.setVisibility(View.GONE);
		iv_del.setVisibility(View.GONE);
		dt = new Date();
		// Date.getYear counts years from 1900 and getMonth counts from 0, hence the +1900 and +1
		// before joining the parts with the Chinese date characters.
		date = (dt.getYear() + 1900) + "年" + (dt.getMonth() + 1) + "月"
				+ dt.getDate() + "日";

		dealGK();
	}

	private void dealGK() {
	}
	
	/**
	 * `xq` is static and can change while another screen is on top, so the title is rebuilt on
	 * every resume; the null check covers a resume before initView ran.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tv_title != null) {
			tv_title.setText(getResources().getString(R.string.edit_riji)
					+ RijiUtils.getMood(xq) + " )");
		}

	}

	@SuppressWarnings("deprecation")
	private void dealTips() {
		tipDialog = new SmartDialog(EditActivity.this, R.style.dialog,
				R.layout.dialog_tips);
		tipDialog.show();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("isTips", false);
				ed.commit();
			}
		});
	}

	private void viewPicture(String url) {
		Intent intent = new Intent(EditActivity.this, ViewPicActivity.class);
		intent.putExtra("ur", uri);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * For REQUEST_IMAGE the picker returns paths under "data". Taking a new picture clears
	 * photoUrl so the save path uploads it instead of reusing an old server URL.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// 选择系统图片并解析
		case REQUEST_IMAGE:
			if (data != null) {
				paths = data.getStringArrayListExtra("data");
				iv_photo.setVisibility(View.VISIBLE);
				iv_del.setVisibility(View.VISIBLE);
				isHasPic = true;
				uri = paths.get(0);
				photoUrl = "";
				loader.displayImage("file://" + paths.get(0), iv_photo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One handler serves every clickable view; the dots fall to the default case, identified by
	 * the Integer tag set in initDots.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Intent intentPic;
		switch (v.getId()) {
		case R.id.iv_back:
			// Resets the static `xq` so the next time this screen opens it starts from the default
			// value rather than this session's choice.
			xq = "kaixin";
			finish();
			break;
		case R.id.iv_xq:
			// MoodActivty reads the static `from` field; it is set before launch so that screen
			// sees the value 2.
			MoodActivty.from = 2;
			gotoActivity(MoodActivty.class, false);
			break;
		case R.id.iv_photo:
			if (uri.contains("http://")) {
				viewPicture(uri);
			} else {
				viewPicture("file://" + uri);
			}
			break;
		case R.id.iv_pic:
			// Asks the picker for at most one item with cropping off; the result comes back
			// through onActivityResult under REQUEST_IMAGE.
			intentPic = new Intent(this, MediaChoseActivity.class);
			intentPic.putExtra("chose_mode", 0);
			intentPic.putExtra("max_chose_count", 1);
			intentPic.putExtra("crop", false);
			intentPic.putExtra("crop_image_w", 0);
			intentPic.putExtra("crop_image_h", 0);
			startActivityForResult(intentPic, REQUEST_IMAGE);
			break;
		case R.id.tv_save:
			// Blank or whitespace-only text is refused with a toast and nothing is sent.
			if (et_content.getText().toString().trim().length() == 0) {
				showToast(getResources().getString(R.string.no_empty_riji));
			} else {
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				
				// The save path always marks the record not open and leaves its theme as last set
				// by the "apply" broadcast.
				riji.setId(Constant.user.getObjectId());
				riji.setAuthor(Constant.user.getNick());
				riji.setContent(et_content.getText().toString());
				riji.setXq(xq);
				riji.setTime(date);

				riji.setOpen(false);
				// Three cases: no picture sends at once; a picture whose photoUrl is already an
				// http address sends that address; otherwise the local file at `uri` is uploaded
				// first and saveBitmap calls sendRiji when the upload succeeds.
				if (!isHasPic) {
					sendRiji(photoUrl);
				} else if (isHasPic && photoUrl.contains("http://")) {
					sendRiji(photoUrl);
				} else {
					saveBitmap();
				}
			}
			break;
		case R.id.tv_cancel:
			// Only clears the editor text; picture state and `riji` are left as they are.
			et_content.setText("");
			et_content.setHint(getResources()
					.getString(R.string.write_riji_hint));
			break;
		case R.id.tv_yulan:
			// Preview writes the current editor state into the shared `riji` itself, so these
			// values, including a local path in img, remain on the record after returning.
			riji.setId(Constant.user.getObjectId());
			riji.setAuthor(Constant.user.getNick());
			riji.setContent(et_content.getText().toString());
			riji.setImg(uri);
			riji.setXq(xq);
			riji.setTime(date);
			if (tv_gongkai.getText().toString().equals("心情")||tv_gongkai.getText().toString().contains("Mood")) {
				riji.setOpen(true);
			} else {
				riji.setOpen(false);
			}
			riji.setTheme(theme);
			// The preview screen gets the same object through its static field rather than through
			// intent extras.
			YulanActivity.riji = riji;
			Intent intent = new Intent(EditActivity.this,YulanActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_bq:
			showBQDialog();
			break;
		case R.id.iv_qp:
			// Toggles the rl_motion panel and swaps the icon, then flips the flag so the next tap
			// does the opposite.
			if (isQP) {
				rl_motion.setVisibility(View.VISIBLE);
				iv_qp.setImageResource(R.drawable.qp_selector);
			} else {
				rl_motion.setVisibility(View.GONE);
				iv_qp.setImageResource(R.drawable.tcqp_selector);
			}
			isQP = !isQP;
			break;

		case R.id.iv_del:
			// Clears the picture flags and view; photoUrl keeps its value, but isHasPic=false
			// makes sendRiji store an empty image.
			iv_photo.setVisibility(View.GONE);
			iv_del.setVisibility(View.GONE);
			iv_photo.setBackgroundDrawable(null);
			iv_photo.setImageBitmap(null);
			uri = "";
			isHasPic = false;
			break;
		default:// 底部小点
			setCurView((Integer) v.getTag());
			break;
		}
	}

	/**
	 * Builds a fresh dialog and a fresh static `list` on every open. The order of `list` is the
	 * grid order that onItemClick indexes by position. Its 50 entries match motionlist, and they
	 * must stay in step, because a tag inserted from here only renders again after reload if
	 * parseContentSpan finds its id in motionlist.
	 */
	@SuppressWarnings("deprecation")
	private void showBQDialog() {
		bqDialog = new SmartDialog(EditActivity.this, R.style.dialog,
				R.layout.layout_bq);
		bqDialog.show();
		GridView gv = (GridView) bqDialog.findViewById(R.id.gv_bq);

		list = new ArrayList<BQ>();
		BQ bq1 = new BQ();
		bq1.setId("[cy]");
		bq1.setResId(R.drawable.cy);
		BQ bq2 = new BQ();
		bq2.setId("[tp]");
		bq2.setResId(R.drawable.tp);
		BQ bq3 = new BQ();
		bq3.setId("[ch]");
		bq3.setResId(R.drawable.ch);
		BQ bq4 = new BQ();
		bq4.setId("[fn]");
		bq4.setResId(R.drawable.fn);
		BQ bq5 = new BQ();
		bq5.setId("[ka]");
		bq5.setResId(R.drawable.ka);
		BQ bq6 = new BQ();
		bq6.setId("[ll]");
		bq6.setResId(R.drawable.ll);
		BQ bq7 = new BQ();
		bq7.setId("[qd]");
		bq7.setResId(R.drawable.qd);
		BQ bq8 = new BQ();
		bq8.setId("[s]");
		bq8.setResId(R.drawable.s);
		BQ bq9 = new BQ();
		bq9.setId("[tx]");
		bq9.setResId(R.drawable.tx);
		BQ bq10 = new BQ();
		bq10.setId("[wq]");
		bq10.setResId(R.drawable.wq);
		BQ bq11 = new BQ();
		bq11.setId("[wx]");
		bq11.setResId(R.drawable.wx);
		BQ bq12 = new BQ();
		bq12.setId("[zj]");
		bq12.setResId(R.drawable.zj);
		// 新浪
		BQ bq13 = new BQ();
		bq13.setId("[sina_haha]");
		bq13.setResId(R.drawable.sina_haha);
		BQ bq14 = new BQ();
		bq14.setId("[sina_haixiu]");
		bq14.setResId(R.drawable.sina_haixiu);
		BQ bq15 = new BQ();
		bq15.setId("[sina_pa]");
		bq15.setResId(R.drawable.sina_pa);

		BQ bq16 = new BQ();
		bq16.setId("[sina_shenshou]");
		bq16.setResId(R.drawable.sina_shenshou);

		BQ bq17 = new BQ();
		bq17.setId("[sina_tuzi]");
		bq17.setResId(R.drawable.sina_tuzi);

		BQ bq18 = new BQ();
		bq18.setId("[sina_xiaoku]");
		bq18.setResId(R.drawable.sina_xiaoku);

		BQ bq19 = new BQ();
		bq19.setId("[sina_xiongmao]");
		bq19.setResId(R.drawable.sina_xiongmao);

		BQ bq20 = new BQ();
		bq20.setId("[sina_zhutou]");
		bq20.setResId(R.drawable.sina_zhutou);

		BQ bq21 = new BQ();
		bq21.setId("[sina_zuiyou]");
		bq21.setResId(R.drawable.sina_zuiyou);

		BQ bq22 = new BQ();
		bq22.setId("[sina_dog]");
		bq22.setResId(R.drawable.sina_dog);

		BQ bq23 = new BQ();
		bq23.setId("[sina_feizao]");
		bq23.setResId(R.drawable.sina_feizao);

		BQ bq24 = new BQ();
		bq24.setId("[sina_guzhang]");
		bq24.setResId(R.drawable.sina_guzhang);
		// emoji
		BQ bq25 = new BQ();
		bq25.setId("[emoji_bukaixin]");
		bq25.setResId(R.drawable.emoji_bukaixin);
		BQ bq26 = new BQ();
		bq26.setId("[emoji_ciya]");
		bq26.setResId(R.drawable.emoji_ciya);
		BQ bq27 = new BQ();
		bq27.setId("[emoji_daku]");
		bq27.setResId(R.drawable.emoji_daku);
		BQ bq28 = new BQ();
		bq28.setId("[emoji_feiwen]");
		bq28.setResId(R.drawable.emoji_feiwen);
		BQ bq29 = new BQ();
		bq29.setId("[emoji_han]");
		bq29.setResId(R.drawable.emoji_han);
		BQ bq30 = new BQ();
		bq30.setId("[emoji_huaixiao]");
		bq30.setResId(R.drawable.emoji_huaixiao);
		BQ bq31 = new BQ();
		bq31.setId("[emoji_jingdai]");
		bq31.setResId(R.drawable.emoji_jingdai);
		BQ bq32 = new BQ();
		bq32.setId("[emoji_jingya]");
		bq32.setResId(R.drawable.emoji_jingya);
		BQ bq33 = new BQ();
		bq33.setId("[emoji_keai]");
		bq33.setResId(R.drawable.emoji_keai);
		BQ bq34 = new BQ();
		bq34.setId("[emoji_kouzhao]");
		bq34.setResId(R.drawable.emoji_kouzhao);
		BQ bq35 = new BQ();
		bq35.setId("[emoji_lenghan]");
		bq35.setResId(R.drawable.emoji_lenghan);
		BQ bq36 = new BQ();
		bq36.setId("[emoji_meng]");
		bq36.setResId(R.drawable.emoji_meng);
		BQ bq37 = new BQ();
		bq37.setId("[emoji_nanguo]");
		bq37.setResId(R.drawable.emoji_nanguo);
		BQ bq38 = new BQ();
		bq38.setId("[emoji_shengqi]");
		bq38.setResId(R.drawable.emoji_shengqi);
		BQ bq39 = new BQ();
		bq39.setId("[emoji_tianzhen]");
		bq39.setResId(R.drawable.emoji_tianzhen);
		BQ bq40 = new BQ();
		bq40.setId("[emoji_weixiao]");
		bq40.setResId(R.drawable.emoji_weixiao);
		BQ bq41 = new BQ();
		bq41.setId("[emoji_xiaoku]");
		bq41.setResId(R.drawable.emoji_xiaoku);
		BQ bq42 = new BQ();
		bq42.setId("[emoji_xiaolian]");
		bq42.setResId(R.drawable.emoji_xiaolian);

		BQ bq43 = new BQ();
		bq43.setId("[emoji_gou]");
		bq43.setResId(R.drawable.emoji_gou);
		BQ bq44 = new BQ();
		bq44.setId("[emoji_xin]");
		bq44.setResId(R.drawable.emoji_xin);
		BQ bq45 = new BQ();
		bq45.setId("[emoji_baoyou]");
		bq45.setResId(R.drawable.emoji_baoyou);
		BQ bq46 = new BQ();
		bq46.setId("[emoji_taiyang]");
		bq46.setResId(R.drawable.emoji_taiyang);
		BQ bq47 = new BQ();
		bq47.setId("[emoji_pili]");
		bq47.setResId(R.drawable.emoji_pili);
		BQ bq48 = new BQ();
		bq48.setId("[emoji_duoyun]");
		bq48.setResId(R.drawable.emoji_duoyun);
		BQ bq49 = new BQ();
		bq49.setId("[emoji_xiayu]");
		bq49.setResId(R.drawable.emoji_xiayu);
		BQ bq50 = new BQ();
		bq50.setId("[emoji_yueliang]");
		bq50.setResId(R.drawable.emoji_yueliang);

		list.add(bq1);
		list.add(bq2);
		list.add(bq3);
		list.add(bq4);
		list.add(bq5);
		list.add(bq6);
		list.add(bq7);
		list.add(bq8);
		list.add(bq9);
		list.add(bq10);
		list.add(bq11);
		list.add(bq12);
		list.add(bq13);
		list.add(bq14);
		list.add(bq15);
		list.add(bq16);
		list.add(bq17);
		list.add(bq18);
		list.add(bq19);
		list.add(bq20);
		list.add(bq21);
		list.add(bq22);
		list.add(bq23);
		list.add(bq24);
		list.add(bq25);
		list.add(bq26);
		list.add(bq27);
		list.add(bq28);
		list.add(bq29);
		list.add(bq30);
		list.add(bq31);
		list.add(bq32);
		list.add(bq33);
		list.add(bq34);
		list.add(bq35);
		list.add(bq36);
		list.add(bq37);
		list.add(bq38);
		list.add(bq39);
		list.add(bq40);
		list.add(bq41);
		list.add(bq42);
		list.add(bq43);
		list.add(bq44);
		list.add(bq45);
		list.add(bq46);
		list.add(bq47);
		list.add(bq48);
		list.add(bq49);
		list.add(bq50);

		// The adapter gets the list just built, so grid position n maps to list.get(n).
		adapter = new BQAdapter(EditActivity.this, list);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(this);

	}

	/**
	 * Builds the table parseContentSpan uses to turn stored tags back into images; it runs in
	 * onCreate before initData parses the loaded content.
	 */
	private void initBQList() {
		motionlist = new ArrayList<BQ>();
		BQ bq1 = new BQ();
		bq1.setId("[cy]");
		bq1.setResId(R.drawable.cy);
		BQ bq2 = new BQ();
		bq2.setId("[tp]");
		bq2.setResId(R.drawable.tp);
		BQ bq3 = new BQ();
		bq3.setId("[ch]");
		bq3.setResId(R.drawable.ch);
		BQ bq4 = new BQ();
		bq4.setId("[fn]");
		bq4.setResId(R.drawable.fn);
		BQ bq5 = new BQ();
		bq5.setId("[ka]");
		bq5.setResId(R.drawable.ka);
		BQ bq6 = new BQ();
		bq6.setId("[ll]");
		bq6.setResId(R.drawable.ll);
		BQ bq7 = new BQ();
		bq7.setId("[qd]");
		bq7.setResId(R.drawable.qd);
		BQ bq8 = new BQ();
		bq8.setId("[s]");
		bq8.setResId(R.drawable.s);
		BQ bq9 = new BQ();
		bq9.setId("[tx]");
		bq9.setResId(R.drawable.tx);
		BQ bq10 = new BQ();
		bq10.setId("[wq]");
		bq10.setResId(R.drawable.wq);
		BQ bq11 = new BQ();
		bq11.setId("[wx]");
		bq11.setResId(R.drawable.wx);
		BQ bq12 = new BQ();
		bq12.setId("[zj]");
		bq12.setResId(R.drawable.zj);
		// 新浪
		BQ bq13 = new BQ();
		bq13.setId("[sina_haha]");
		bq13.setResId(R.drawable.sina_haha);
		BQ bq14 = new BQ();
		bq14.setId("[sina_haixiu]");
		bq14.setResId(R.drawable.sina_haixiu);
		BQ bq15 = new BQ();
		bq15.setId("[sina_pa]");
		bq15.setResId(R.drawable.sina_pa);

		BQ bq16 = new BQ();
		bq16.setId("[sina_shenshou]");
		bq16.setResId(R.drawable.sina_shenshou);

		BQ bq17 = new BQ();
		bq17.setId("[sina_tuzi]");
		bq17.setResId(R.drawable.sina_tuzi);

		BQ bq18 = new BQ();
		bq18.setId("[sina_xiaoku]");
		bq18.setResId(R.drawable.sina_xiaoku);

		BQ bq19 = new BQ();
		bq19.setId("[sina_xiongmao]");
		bq19.setResId(R.drawable.sina_xiongmao);

		BQ bq20 = new BQ();
		bq20.setId("[sina_zhutou]");
		bq20.setResId(R.drawable.sina_zhutou);

		BQ bq21 = new BQ();
		bq21.setId("[sina_zuiyou]");
		bq21.setResId(R.drawable.sina_zuiyou);

		BQ bq22 = new BQ();
		bq22.setId("[sina_dog]");
		bq22.setResId(R.drawable.sina_dog);

		BQ bq23 = new BQ();
		bq23.setId("[sina_feizao]");
		bq23.setResId(R.drawable.sina_feizao);

		BQ bq24 = new BQ();
		bq24.setId("[sina_guzhang]");
		bq24.setResId(R.drawable.sina_guzhang);
		// emoji
		BQ bq25 = new BQ();
		bq25.setId("[emoji_bukaixin]");
		bq25.setResId(R.drawable.emoji_bukaixin);
		BQ bq26 = new BQ();
		bq26.setId("[emoji_ciya]");
		bq26.setResId(R.drawable.emoji_ciya);
		BQ bq27 = new BQ();
		bq27.setId("[emoji_daku]");
		bq27.setResId(R.drawable.emoji_daku);
		BQ bq28 = new BQ();
		bq28.setId("[emoji_feiwen]");
		bq28.setResId(R.drawable.emoji_feiwen);
		BQ bq29 = new BQ();
		bq29.setId("[emoji_han]");
		bq29.setResId(R.drawable.emoji_han);
		BQ bq30 = new BQ();
		bq30.setId("[emoji_huaixiao]");
		bq30.setResId(R.drawable.emoji_huaixiao);
		BQ bq31 = new BQ();
		bq31.setId("[emoji_jingdai]");
		bq31.setResId(R.drawable.emoji_jingdai);
		BQ bq32 = new BQ();
		bq32.setId("[emoji_jingya]");
		bq32.setResId(R.drawable.emoji_jingya);
		BQ bq33 = new BQ();
		bq33.setId("[emoji_keai]");
		bq33.setResId(R.drawable.emoji_keai);
		BQ bq34 = new BQ();
		bq34.setId("[emoji_kouzhao]");
		bq34.setResId(R.drawable.emoji_kouzhao);
		BQ bq35 = new BQ();
		bq35.setId("[emoji_lenghan]");
		bq35.setResId(R.drawable.emoji_lenghan);
		BQ bq36 = new BQ();
		bq36.setId("[emoji_meng]");
		bq36.setResId(R.drawable.emoji_meng);
		BQ bq37 = new BQ();
		bq37.setId("[emoji_nanguo]");
		bq37.setResId(R.drawable.emoji_nanguo);
		BQ bq38 = new BQ();
		bq38.setId("[emoji_shengqi]");
		bq38.setResId(R.drawable.emoji_shengqi);
		BQ bq39 = new BQ();
		bq39.setId("[emoji_tianzhen]");
		bq39.setResId(R.drawable.emoji_tianzhen);
		BQ bq40 = new BQ();
		bq40.setId("[emoji_weixiao]");
		bq40.setResId(R.drawable.emoji_weixiao);
		BQ bq41 = new BQ();
		bq41.setId("[emoji_xiaoku]");
		bq41.setResId(R.drawable.emoji_xiaoku);
		BQ bq42 = new BQ();
		bq42.setId("[emoji_xiaolian]");
		bq42.setResId(R.drawable.emoji_xiaolian);

		BQ bq43 = new BQ();
		bq43.setId("[emoji_gou]");
		bq43.setResId(R.drawable.emoji_gou);
		BQ bq44 = new BQ();
		bq44.setId("[emoji_xin]");
		bq44.setResId(R.drawable.emoji_xin);
		BQ bq45 = new BQ();
		bq45.setId("[emoji_baoyou]");
		bq45.setResId(R.drawable.emoji_baoyou);
		BQ bq46 = new BQ();
		bq46.setId("[emoji_taiyang]");
		bq46.setResId(R.drawable.emoji_taiyang);
		BQ bq47 = new BQ();
		bq47.setId("[emoji_pili]");
		bq47.setResId(R.drawable.emoji_pili);
		BQ bq48 = new BQ();
		bq48.setId("[emoji_duoyun]");
		bq48.setResId(R.drawable.emoji_duoyun);
		BQ bq49 = new BQ();
		bq49.setId("[emoji_xiayu]");
		bq49.setResId(R.drawable.emoji_xiayu);
		BQ bq50 = new BQ();
		bq50.setId("[emoji_yueliang]");
		bq50.setResId(R.drawable.emoji_yueliang);

		motionlist.add(bq1);
		motionlist.add(bq2);
		motionlist.add(bq3);
		motionlist.add(bq4);
		motionlist.add(bq5);
		motionlist.add(bq6);
		motionlist.add(bq7);
		motionlist.add(bq8);
		motionlist.add(bq9);
		motionlist.add(bq10);
		motionlist.add(bq11);
		motionlist.add(bq12);
		motionlist.add(bq13);
		motionlist.add(bq14);
		motionlist.add(bq15);
		motionlist.add(bq16);
		motionlist.add(bq17);
		motionlist.add(bq18);
		motionlist.add(bq19);
		motionlist.add(bq20);
		motionlist.add(bq21);
		motionlist.add(bq22);
		motionlist.add(bq23);
		motionlist.add(bq24);
		motionlist.add(bq25);
		motionlist.add(bq26);
		motionlist.add(bq27);
		motionlist.add(bq28);
		motionlist.add(bq29);
		motionlist.add(bq30);
		motionlist.add(bq31);
		motionlist.add(bq32);
		motionlist.add(bq33);
		motionlist.add(bq34);
		motionlist.add(bq35);
		motionlist.add(bq36);
		motionlist.add(bq37);
		motionlist.add(bq38);
		motionlist.add(bq39);
		motionlist.add(bq40);
		motionlist.add(bq41);
		motionlist.add(bq42);
		motionlist.add(bq43);
		motionlist.add(bq44);
		motionlist.add(bq45);
		motionlist.add(bq46);
		motionlist.add(bq47);
		motionlist.add(bq48);
		motionlist.add(bq49);
		motionlist.add(bq50);
	}

	/**
	 * Binds the first pics.length children of the dots layout; only the array's length is used,
	 * not its drawables. Each dot's tag is its page index, read back in onClick's default case.
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[pics.length];
		for (int i = 0; i < pics.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置标签
		}

		currentIndex = 0;
		// Page 0 is shown first, so its dot starts disabled to mark it current.
		dots[currentIndex].setEnabled(false);// 当前页的小点
	}

	/**
	 * Ignores indexes outside 0..4; a valid index moves the pager, and the pager's callback then
	 * updates the dot and `xq`.
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= pics.length) {
			return;
		}
		pager.setCurrentItem(position);
	}

	// 设置当前的小点的位置
	private void setCurDot(int positon) {
		// Ignores out-of-range positions and repeats, so the enabled/disabled pair is only swapped
		// on a real page change.
		if (positon < 0 || positon > pics.length - 1
				|| currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Maps page index to the `xq` string in the same order the pages were added in onCreate; an
	 * index outside 0..4 leaves `xq` unchanged.
	 */
	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
		switch (position) {
		case 0:
			xq = "kaixin";
			break;
		case 1:
			xq = "nanguo";
			break;
		case 2:
			xq = "mamu";
			break;
		case 3:
			xq = "dese";
			break;
		case 4:
			xq = "shengqi";
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// 插入基本图标
	public void insertBQ(BQ key) {
		// The inserted text is the tag itself with an image span over it, so the EditText shows
		// the picture while its string keeps "[id]" for saving and later parsing.
		Resources res = getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, key.getResId());
		ImageSpan imgSpan = new ImageSpan(EditActivity.this, bmp);
		SpannableString spanString = new SpannableString(key.getId());
		spanString.setSpan(imgSpan, 0, key.getId().length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable edit_text = et_content.getEditableText();

		// A negative selection start means there is no cursor, so the tag is appended at the end.
		int index = et_content.getSelectionStart();
		if (index < 0) {
			edit_text.append(spanString);
		} else {
			edit_text.insert(index, spanString);
		}
	}

	// 插入选择的图片
	public void insertImg(Img img) {
		// Uses the static `bitmap` as the image. Two newlines go in at the cursor first and the
		// span is then inserted at that same index, so the tag ends up before the newlines; with
		// no cursor, the newlines are appended and the tag follows them.
		ImageSpan imgSpan = new ImageSpan(EditActivity.this, bitmap);
		SpannableString spanString = new SpannableString(img.getId());
		spanString.setSpan(imgSpan, 0, img.getId().length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable edit_text = et_content.getEditableText();

		int index = et_content.getSelectionStart();
		et_content.getText().insert(index < 0 ? edit_text.length() : index, "\n\n");

		if (index < 0) {
			edit_text.append(spanString);
		} else {
			edit_text.insert(index, spanString);
		}
	}

	/**
	 * `list` is the one rebuilt by the current dialog, so pos indexes the grid's entries directly;
	 * the picker closes after one insert.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {

		BQ bq = list.get(pos);

		insertBQ(bq);

		if (bqDialog.isShowing()) {
			bqDialog.dismiss();
		}
	}

	/**
	 * Uploads the file at `uri` to Bmob. On success the returned file URL becomes photoUrl and is
	 * passed to sendRiji; on failure the dialog and notification are cleared and a toast shows the
	 * server message.
	 */
	@SuppressWarnings("deprecation")
	private void saveBitmap() {
		progressDialog.show();
		final BmobFile bmobFile = new BmobFile(new File(uri));

		bmobFile.uploadblock(EditActivity.this, new UploadFileListener() {
			@Override
			public void onSuccess() {

				// photoUrl now holds the server address, so a retried save takes the http branch
				// instead of uploading again.
				photoUrl = bmobFile.getFileUrl(EditActivity.this);
				progressDialog.dismiss();
				sendRiji(photoUrl);
			}

			@Override
			public void onProgress(Integer value) {
				// Each progress callback rebuilds the whole notification and posts it under id 0,
				// replacing the previous one. It is posted once before and once after the progress
				// values are set, and cancelled when value reaches 100.
				Log.i("info", value + "-上传呢");

				// 一次性启动Notification
				Intent notificationIntent = new Intent();
				PendingIntent contentItent = PendingIntent.getActivity(
						getBaseContext(), 0, notificationIntent, 0);
				// 获取状态栏
				notifManager = (NotificationManager) getBaseContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// 实例化通知栏
				notif = new Notification();
				// 设置通知的图标
				notif.icon = R.drawable.ic_launcher;

				notif.tickerText = getResources().getString(R.string.sending_img);
				// 创建RemoteViews 用于显示
				notif.contentView = new RemoteViews(getBaseContext()
						.getPackageName(), R.layout.notification);
				notif.contentIntent = contentItent;
				// 不可清除,点击后自动取消

				notif.flags = Notification.FLAG_NO_CLEAR
						| Notification.FLAG_AUTO_CANCEL;
				notifManager.notify(0, notif);
				// The bar's maximum is 100, so the callback value is used directly as a
				// percentage, e.g. 42 fills 42/100 and the text shows "42%".
				notif.contentView.setProgressBar(R.id.content_view_progress,
						100, value, false);
				notif.contentView.setTextViewText(R.id.content_view_text1,
						value + "%");
				notifManager.notify(0, notif);
				if (value == 100) {
					notifManager.cancel(0);
				}

			}

			@Override
			public void onFailure(int code, String msg) {
				progressDialog.dismiss();
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
				showToast(getResources().getString(R.string.send_img_fail) + msg);
			}

		});
	}

	/**
	 * Copies chosen fields from the shared `riji` into a new object aimed at table "Riji" and
	 * updates the row with riji's objectId. The image is `url` only when isHasPic is true,
	 * otherwise "". The count is the trimmed editor length as a string.
	 */
	private void sendRiji(String url) {
		Riji riji2 = new Riji();
		if(isHasPic){
			riji2.setImg(url);
			riji.setImg(url);
		}else{
			riji2.setImg("");
			riji.setImg("");
		}
		riji2.setAuthor(riji.getAuthor());
		riji2.setContent(riji.getContent());
		riji2.setHasImg(isHasPic);
		riji2.setId(riji.getId());
		riji2.setOpen(riji.isOpen());
		riji2.setTheme(riji.getTheme());
		riji2.setTime(riji.getTime());
		riji2.setXq(riji.getXq());
		riji2.setYear(riji.getYear());
		riji2.setTableName("Riji");
		riji.setHasImg(isHasPic);
		riji.setCount(et_content.getText().toString().trim().length()+"");
		riji2.setCount(et_content.getText().toString().trim().length()+"");

		// On success the picture state is reset; the local check and updateCount must run before
		// the text is cleared, because updateCount reads the current editor length.
		riji2.update(EditActivity.this, riji.getObjectId(), new UpdateListener() {

			@Override
			public void onSuccess() {
				progressDialog.dismiss();
				showToast(getResources().getString(R.string.send_eidt_riji));
				iv_photo.setVisibility(View.GONE);
				iv_del.setVisibility(View.GONE);
				iv_photo.setBackgroundDrawable(null);
				iv_photo.setImageBitmap(null);
				isHasPic = false;
				photoUrl = "";
				uri = "";
				boolean alreadExist;
				alreadExist = manager.isExist(riji);
				// 更新字数
				updateCount();

				et_content.setText("");
				// A flower is requested when the entry is not yet in the local store, or when it
				// is there and isToday returns false. Otherwise the screen closes at once; in the
				// flower cases it closes only after the flower update succeeds.
				if (alreadExist) {
					boolean isToday = manager.isToday(riji, new Date());

					if (!isToday) {
						updateFlowers();
					} else {
						finish();
					}
				} else {
					updateFlowers();
					// The local record is added after the asynchronous flower update has been
					// started, stamped with the current time.
					manager.add(riji, new Date());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				progressDialog.dismiss();

				// The failure toast picks its message from tv_gongkai's text; the upload and
				// update errors both pass the server message through.
				if (tv_gongkai.getText().toString().equals("心情") || tv_gongkai.getText().toString().equals("Mood")) {
					showToast(getResources().getString(R.string.send_mood_fail) + msg);
				} else {
					showToast(getResources().getString(R.string.send_riji_fail) + msg);
				}
			}
		});
	}
	/**
	 * Applies the change in trimmed length as an atomic increment: original 120 and now 150 adds
	 * 30, while trimming to 100 adds -20. Both outcomes of the update are ignored.
	 */
	private void updateCount(){
		RijiUser user = Constant.user;
			int curCount = et_content.getText().toString().trim().length();
			user.increment("rijiCount", curCount-oriCount);
			user.update(EditActivity.this,new UpdateListener() {
				
				@Override
				public void onSuccess() {
					
				}
				
				@Override
				public void onFailure(int code, String msg) {
					
				}
			});
		
	}
	/**
	 * Reads the cached current user, adds one to flower, and closes the screen only when the
	 * update succeeds; on failure a toast shows and the screen stays open.
	 */
	private void updateFlowers() {
		RijiUser user = BmobUser.getCurrentUser(EditActivity.this,
				RijiUser.class);
		user.setFlower(user.getFlower() + 1);

		user.update(EditActivity.this, new UpdateListener() {

			@Override
			public void onSuccess() {
				showToast(getResources().getString(R.string.add_flowers));
				finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				showToast(getResources().getString(R.string.add_flowers_fail) + msg);
			}
		});
	}

	/**
	 * Back first closes WriteFrameActivity's slide menu if it is open. Otherwise two presses
	 * within 800 ms are needed: a press at 1000 ms shows the toast, and one at 1500 ms (500 ms
	 * later) hands `riji` to ReadActivity, finishes, and falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (WriteFrameActivity.slideMenu.isMenuShowing()) {
				WriteFrameActivity.slideMenu.toggle();
				return true;
			} else {
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 800) {
					Toast.makeText(this, getResources().getString(R.string.back_eidt_riji), Toast.LENGTH_SHORT).show();
					firstTime = secondTime;// 更新firstTime
					return true;
				} else {
					ReadActivity.riji = riji;
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
	 * as this activity.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("insertPic");
		myIntentFilter.addAction("getGongkai");
		myIntentFilter.addAction("apply");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 定义广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// "insertPic" is received but ignored. "getGongkai" sets tv_gongkai's text, which later
		// decides preview's open flag, and stores the matching "isMood" flag. "apply" stores the
		// new theme on both `riji` and the field.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("insertPic")) {
				// 插入图片不做处理
			} else if (action.equals("getGongkai")) {
				String gk = intent.getExtras().getString("gk");
				tv_gongkai.setText(gk);
				sp = getSharedPreferences("riji_lead", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				if (gk.contains("心情")||gk.contains("Mood")) {
					ed.putBoolean("isMood", true);

				} else {
					ed.putBoolean("isMood", false);
				}
				ed.commit();
			} else if (action.equals("apply")) {
				String theme = intent.getExtras().getString("xz");
				riji.setTheme(theme);
				// The local `theme` shadows the field, so the outer instance is named explicitly
				// to update it.
				EditActivity.this.theme = theme;
			}
		}
	};

	/**
	 * Pairs with the registration in onCreate; the receiver is removed when the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * A long press on the picture clears it the same way iv_del does, and returning true stops a
	 * normal click from also firing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		iv_photo.setVisibility(View.GONE);
		iv_del.setVisibility(View.GONE);
		iv_photo.setBackgroundDrawable(null);
		iv_photo.setImageBitmap(null);
		isHasPic = false;
		uri = "";
		return true;
	}

}
