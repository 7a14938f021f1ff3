/*
 * Lets the user write an entry, pick a mood from a five-page ViewPager with clickable dots, insert
 * sticker images from a dialog grid, and publish the entry to Bmob. Saving runs from onClick
 * through either sendRiji directly or saveBitmap, which uploads the file at uri first and then
 * calls sendRiji with the file URL. sendRiji copies the shared riji into a fresh Riji, picks the
 * "Mood" or "Riji" table from the tv_gongkai label, and on success clears the editor and may award
 * a flower through the local DBManager check. The label is saved in the "riji_lead" preferences
 * under "isMood" and can also be changed by a "getGongkai" broadcast, while an "apply" broadcast
 * sets the theme. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package me.dalretia.riji.write;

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
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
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
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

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
import me.dalretia.riji.read.YulanActivity;
import me.dalretia.riji.view.PickPicActivity;
import me.dalretia.riji.view.ViewPicActivity;

/**
 * 撰写日记界面
 */
public class WriteActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnLongClickListener {

	/**
	 * Public static so other classes can reach it; it is always shown or hidden together with
	 * iv_photo, and clicking it clears the chosen picture.
	 */
	public static ImageView iv_del;

	private EditText et_content;

	private RelativeLayout rl_motion;

	public static ImageView iv_photo;

	private TextView tv_save, tv_gongkai, tv_yulan, tv_cancel;

	/**
	 * Rebuilt on every showBQDialog call; onItemClick looks items up by grid position, so its
	 * order must match what BQAdapter shows.
	 */
	public static ArrayList<BQ> list;

	private Date dt;

	/**
	 * Built once in initView; getYear() counts from 1900 and getMonth() from 0, which is why 1900
	 * and 1 are added.
	 */
	public String date;

	private ViewPager pager;

	private ViewPagerAdapter vpAdapter;
	private ArrayList<View> views;

	private ImageView iv_pic, iv_bq;
	private BQAdapter adapter;
	private SmartDialog bqDialog;
	// 保存底部小点的ImageView数组
	private ImageView[] dots;
	/**
	 * Only the length (5) is read: it sets the number of dots and the bounds in setCurView and
	 * setCurDot, so it must equal the number of pager pages and of ImageView children in R.id.ll.
	 */
	private static final int[] pics = { R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher, };
	/**
	 * Index of the dot currently shown disabled, which is the selected look; it starts at 0 to
	 * match the first page.
	 */
	private int currentIndex;
	/**
	 * Static, so it outlives this instance; true sends a save through the upload path, and it is
	 * reset on delete, on long click and after a successful save.
	 */
	public static boolean isHasPic = false;
	private SmartDialog progressDialog, tipDialog;
	/**
	 * Static image that insertImg draws as its span; it must be set before insertImg runs.
	 */
	public static Bitmap bitmap = null;
	/**
	 * Static path of the chosen picture file, read for the upload, the full-screen view and the
	 * preview; an empty string means no picture.
	 */
	public static String uri = "";

	private ImageView iv_qp;
	private boolean isQP = false;
	/**
	 * Defaults to "kaixin", the value onPageSelected gives page 0, because onPageSelected does not
	 * fire for the initial page.
	 */
	private String xq = "kaixin";
	/**
	 * Shared by save and preview: preview hands this same instance to YulanActivity, and sendRiji
	 * and the local database read it after saving.
	 */
	public Riji riji = new Riji();
	private NotificationManager notifManager;
	private Notification notif;
	/**
	 * Preferences "riji_lead", holding "isTips" (first-run tip dialog) and "isMood" (label state).
	 */
	private SharedPreferences sp;
	private DBManager manager;
	/**
	 * Default theme "mr" until an "apply" broadcast replaces it.
	 */
	private String theme="mr";
	private boolean isFirst = false;

	private boolean isMood = false;

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always count
	 * as a first press.
	 */
	private long firstTime = 0;

	/**
	 * URL of the uploaded picture; an empty value makes sendRiji mark the entry as having no
	 * image.
	 */
	private String photoUrl="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write2);
		views = new ArrayList<View>();
		manager=new DBManager(this);
		// The receiver is registered before initView assigns tv_gongkai, but it runs on the main
		// thread, so it cannot fire before onCreate returns.
		registerBoradcastReceiver();//注册广播接收者搜集数据
		// 动态加载布局文件
		View view1 = View.inflate(this, R.layout.layout_kaixin, null);
		View view2 = View.inflate(this, R.layout.layout_nanguo, null);
		View view3 = View.inflate(this, R.layout.layout_mamu, null);
		View view4 = View.inflate(this, R.layout.layout_dese, null);
		View view5 = View.inflate(this, R.layout.layout_shengqi, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		// The page order fixes the mood mapping in onPageSelected: index 0 to 4 become kaixin,
		// nanguo, mamu, dese and shengqi.
		pager = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(vpAdapter);
		pager.setOnPageChangeListener(this);
		// 初始化底部小点
		initDots();
		// initDots must run after setContentView because it reads the children of R.id.ll.
		initView();

	}

	/**
	 * Looks up the views, routes every click to onClick, hides the picture preview, builds the
	 * date string, then shows the one-time tips and restores the label.
	 */
	private void initView() {
		progressDialog = new SmartDialog(this, R.style.dialog2,
				R.layout.progress);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_gongkai = (TextView) findViewById(R.id.tv_gongkai);
		tv_yulan = (TextView) findViewById(R.id.tv_yulan);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_bq = (ImageView) findViewById(R.id.iv_bq);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_qp = (ImageView) findViewById(R.id.iv_qp);
		rl_motion = (RelativeLayout) findViewById(R.id.rl_motion);
		iv_pic.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_photo.setOnLongClickListener(this);
		iv_bq.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_yulan.setOnClickListener(this);
		tv_gongkai.setOnClickListener(this);
		iv_qp.setOnClickListener(this);
		iv_photo.setVisibility(View.GONE);
		iv_del.setVisibility(View.GONE);
		// 获取当前时间
		dt = new Date();
		// 拼装时间
		date = (dt.getYear() + 1900) + "年" + (dt.getMonth() + 1) + "月"
				+ dt.getDate() + "日";

		// "isTips" defaults to true, so the tip dialog keeps appearing until a dismissal writes
		// false.
		sp = this.getSharedPreferences("riji_lead", MODE_PRIVATE);
		isFirst = sp.getBoolean("isTips", true);
		if (isFirst) {
			dealTips();
		}
		dealGK();
	}

	/**
	 * Sets the label from the saved "isMood" flag (default false gives "日记"); the label text later
	 * decides the table and the open flag when saving.
	 */
	private void dealGK() {
		isMood = sp.getBoolean("isMood", false);
		if (isMood) {
			tv_gongkai.setText("心情");
		} else {
			tv_gongkai.setText("日记");
		}

	}

	/**
	 * Shows the tips dialog; only its dismissal, not its display, writes "isTips" as false, so a
	 * dialog left undismissed shows again on the next launch.
	 */
	private void dealTips() {
		tipDialog = new SmartDialog(this, R.style.dialog, R.layout.dialog_tips);
		tipDialog.show();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isTips", false);
				editor.commit();
			}
		});
	}

	private void viewPicture(String url) {
		Intent intent = new Intent(this, ViewPicActivity.class);
		intent.putExtra("ur", uri);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_photo:
			viewPicture("file://" + uri);
			break;
		case R.id.iv_pic:
			gotoActivity(PickPicActivity.class, false);
			break;
		case R.id.tv_save:
			
			// Blank or whitespace-only text is refused, but the untrimmed text is what gets saved.
			if(et_content.getText().toString().trim().length()==0){
				showToast("日记不能为空哦");
				
			}else{
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();//只是显示给用户看的
				// Constant.user must already hold the logged-in user, or these getters throw.
				riji.setId(Constant.user.getObjectId());// 用户id
				riji.setAuthor(Constant.user.getNick());// 用户昵称
				riji.setContent(et_content.getText().toString());// 用户日记内容
				riji.setXq(xq);// 当前心情-默认开心
				riji.setTime(date);// 当前时间
				// Any label containing "心情" makes the entry open; preview uses equals instead,
				// which gives the same result for the two labels this class sets.
				if (tv_gongkai.getText().toString().contains("心情")) {
					riji.setOpen(true);
				} else {
					riji.setOpen(false);
				}
				riji.setTheme(theme);
				// Without a picture, photoUrl is normally empty because every successful save
				// resets it; with one, saveBitmap uploads first and calls sendRiji itself.
				if(!isHasPic){ //没有选择图片-替用户发送日记
					sendRiji(photoUrl);
				}else{//如果用户选择了图片-替用户发送图片
					saveBitmap();
				}
			}
		
			break;
		// Flips the label and stores the new state as "isMood", so dealGK restores it on the next
		// launch.
		case R.id.tv_gongkai:
			if (tv_gongkai.getText().toString().contains("心情")) {
				tv_gongkai.setText("日记");
			} else {
				tv_gongkai.setText("心情");
			}
			sp = this.getSharedPreferences("riji_lead", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if (tv_gongkai.getText().toString().contains("心情")) {
				editor.putBoolean("isMood", true);
			} else {
				editor.putBoolean("isMood", false);
			}
			editor.commit();
			break;
		// Clears only the text; a chosen picture and the mood stay as they are.
		case R.id.tv_cancel:// 日记重写
			et_content.setText("");
			break;
		// Preview fills riji the same way as save, but uses the local path uri as the image
		// because nothing has been uploaded yet, and passes riji through the static
		// YulanActivity.riji before starting it.
		case R.id.tv_yulan://日记预览
			riji.setId(Constant.user.getObjectId());
			riji.setAuthor(Constant.user.getNick());
			riji.setContent(et_content.getText().toString());
			riji.setImg(uri);
			riji.setXq(xq);
			riji.setTime(date);
			if(tv_gongkai.getText().toString().equals("心情")){
				riji.setOpen(true);
			}else{
				riji.setOpen(false);
			}
			riji.setTheme(theme);
			YulanActivity.riji = riji;
			Intent intent=new Intent(this,YulanActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_bq:
			showBQDialog();
			break;
		case R.id.iv_qp://开启侧拉表情面板
			// isQP starts false, so the first click hides rl_motion and swaps the icon, and the
			// next click shows the panel again.
			if (isQP) {
				rl_motion.setVisibility(View.VISIBLE);
				iv_qp.setImageResource(R.drawable.qp_selector);
			} else {
				rl_motion.setVisibility(View.GONE);
				iv_qp.setImageResource(R.drawable.tcqp_selector);
			}

			isQP = isQP ? false : true;
			break;
		// Clears the preview and the shared picture state, so the next save takes the path without
		// an upload.
		case R.id.iv_del:
			iv_photo.setVisibility(View.GONE);
			iv_del.setVisibility(View.GONE);
			iv_photo.setBackgroundDrawable(null);
			iv_photo.setImageBitmap(null);
			uri = "";
			isHasPic = false;
			break;
		// Only the dots reach this branch, because every other view wired to this listener has its
		// own case; the tag is the page index set in initDots.
		default:// 底部小点
			setCurView((Integer) v.getTag());
			break;
		}
	}
	


	/**
	 * Creates a new dialog and a new 50-item list on each call; each BQ pairs a bracketed text
	 * code such as "[cy]" with a drawable, and the code is the text that ends up in the entry.
	 */
	private void showBQDialog() {
		bqDialog = new SmartDialog(this, R.style.dialog, R.layout.layout_bq);
		bqDialog.show();
		GridView gv = (GridView) bqDialog.findViewById(R.id.gv_bq);
		BQ bq1;
		list = new ArrayList<BQ>();

		bq1 = new BQ();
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
		// Grid positions map one-to-one onto list, which onItemClick relies on.
		adapter = new BQAdapter(this, list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

	}

	/**
	 * Needs at least five ImageView children in R.id.ll; enabled means the unselected dot and
	 * disabled the selected one.
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		dots = new ImageView[pics.length];

		// 循环取得小点图片
		for (int i = 0; i < pics.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都设为灰色
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position) {
		// Out-of-range indexes are ignored; a valid one moves the pager, whose onPageSelected
		// callback then updates the dot and the mood.
		if (position < 0 || position >= pics.length) {
			return;
		}

		pager.setCurrentItem(position);
	}

	/**
	 * 设置当前引导小点的选中
	 */
	private void setCurDot(int positon) {
		// Ignores out-of-range values and the page already selected. For example, with
		// currentIndex 0 and position 2, dot 2 becomes disabled (selected), dot 0 enabled, and
		// currentIndex becomes 2.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}

		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	/*
	 * 当滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/*
	 * 当当前页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/*
	 * 当新的页面被选中时调用
	 */
	@Override
	public void onPageSelected(int position) {
		// 设置底部小点的选中状态
		setCurDot(position);
		// 根据当前页面设置心情
		switch (position) {
		// Positions outside 0 to 4 leave xq unchanged.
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

	// 插入表情
	public void insertBQ(BQ key) {
		// The span covers the whole code text, so the EditText shows the image while getText()
		// still holds "[cy]"-style codes, and those codes are what get saved; a negative selection
		// start means no cursor, so the code is appended.
		Resources res = getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, key.getResId());
		ImageSpan imageSpan = new ImageSpan(this, bmp);
		SpannableString ss = new SpannableString(key.getId());
		ss.setSpan(imageSpan, 0, key.getId().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable editable = et_content.getEditableText();
		int selectedIndex = et_content.getSelectionStart();
		if (selectedIndex < 0) {
			editable.append(ss);
		} else {
			editable.insert(selectedIndex, ss);
		}
	}

	// 插入图片
	public void insertImg(Img img) {
		// Uses the static bitmap. "\n\n" is inserted first and the span text is inserted at the
		// same index, so with a cursor at 5 the image ends up before the two newlines; without a
		// cursor both are appended and the newlines come first.
		ImageSpan imageSpan = new ImageSpan(this, bitmap);
		SpannableString ss = new SpannableString(img.getId());
		ss.setSpan(imageSpan, 0, img.getId().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable editable = et_content.getEditableText();
		int selectedIndex = et_content.getSelectionStart();
		et_content.getText().insert(selectedIndex < 0 ? editable.length() : selectedIndex, "\n\n");
		if (selectedIndex < 0) {
			editable.append(ss);
		} else {
			editable.insert(selectedIndex, ss);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list, which the grid adapter was built from.
		BQ bq = list.get(position);
		insertBQ(bq);
		if (bqDialog.isShowing()) {
			bqDialog.dismiss();
		}

	}



	//保存图片到云端服务器
	private void saveBitmap() {
		// Uploads the file at uri; on success the file URL is passed to sendRiji, whose own
		// callbacks close the progress dialog again.
		progressDialog.show();
		final BmobFile bmobFile = new BmobFile(new File(uri));
		bmobFile.uploadblock(this, new UploadFileListener() {
			
			@Override
			public void onSuccess() {
				photoUrl=bmobFile.getFileUrl(WriteActivity.this);
				progressDialog.dismiss();
				sendRiji(photoUrl);

			}
			@Override
			public void onProgress(Integer value) {
				// Each progress callback rebuilds and reposts notification id 0, so every update
				// replaces the same entry; the same id is cancelled at 100 and on failure.
				Log.i("info", value + "-上传呢");
				Intent intent = new Intent();
				PendingIntent pIntent = PendingIntent.getActivity(
						getBaseContext(), 0, intent, 0);
				notifManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notif = new Notification();
				notif.icon = R.drawable.ic_launcher;
				notif.tickerText = "发送图片中";
				notif.contentView = new RemoteViews(getBaseContext()
						.getPackageName(), R.layout.notification); 
				notif.contentIntent = pIntent;
				// FLAG_NO_CLEAR keeps the user from swiping the notification away, and
				// FLAG_AUTO_CANCEL removes it when tapped.
				notif.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
				notifManager.notify(0, notif);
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
				// riji and the picture stay in place, so pressing save again retries the upload.
				progressDialog.dismiss();
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
				showToast("上传图片失败：" + msg);
			}
		});

	}
	
	
	// 发送日记或者心情成功之后，更新拥有的小红花数量
		private void sendRiji(String url) {
			// A new Riji is built for each save, so each publish creates a new record; hasImg is
			// decided from the url (blank means false), stored on riji, then copied.
			Riji newRiji = new Riji();
			newRiji.setImg(url);
			if(url.trim().length()==0){
				riji.setHasImg(false);
			}else{
				riji.setHasImg(true);
			}
			
			newRiji.setAuthor(riji.getAuthor());
			newRiji.setContent(riji.getContent());
			newRiji.setHasImg(riji.isHasImg());
			newRiji.setId(riji.getId());
			newRiji.setOpen(riji.isOpen());
			newRiji.setTheme(riji.getTheme());
			newRiji.setTime(riji.getTime());
			newRiji.setXq(riji.getXq());
			newRiji.setYear(riji.getYear());
			// The table is chosen by the exact label "心情"; any other label text goes to "Riji".
			if (tv_gongkai.getText().toString().equals("心情")){
				newRiji.setTableName("Mood");
			}else{
				newRiji.setTableName("Riji");
			}
			
			newRiji.save(this, new SaveListener() {
					
					@Override
					public void onSuccess() {
						progressDialog.dismiss();
						if(tv_gongkai.getText().toString().equals("心情")){
							showToast("发布心情成功~");
						}else{
							showToast("发布日记成功~");
						}
						// After a successful save the editor and every piece of picture state are
						// reset, so the next save starts with no image.
						et_content.setText("");
						//清空选中的图片
						iv_photo.setVisibility(View.GONE);
						iv_del.setVisibility(View.GONE);
						iv_photo.setBackgroundDrawable(null);
						iv_photo.setImageBitmap(null);
						isHasPic=false;
						photoUrl="";
						uri="";
						//加入数据库
						boolean isExist=manager.isExist(riji);
						if(isExist){//如果存在这条日记，判断是否是今天
						  boolean isToday=manager.isToday(riji,new Date());//今日是否发表过日记
						  if(!isToday){//如果不是今天,增加小红花
							  updateFlowers();
						  }
						  
						}else{//如果不存在，增加小红花并加入数据库
							updateFlowers();
							manager.add(riji,new Date());
							
						}
						
					}
					
					@Override
					public void onFailure(int code, String msg) {
						// Nothing is cleared on failure, so the text and any picture stay for a
						// retry; if the upload had succeeded, a retry with isHasPic still true
						// uploads again and overwrites photoUrl.
						progressDialog.dismiss();
						if(tv_gongkai.getText().toString().equals("心情")){
							showToast("发布心情失败~"+msg);
						}else{
							showToast("发布日记失败~"+msg);
						}
					}
				});
		}
	
	/**
	 * Reads the current user as RijiUser, adds one to its flower count, and sends the update to
	 * Bmob; the toasts report the result.
	 */
	private void updateFlowers() {
		RijiUser user = BmobUser.getCurrentUser(this, RijiUser.class);//获取用户的实体类（包含其他表的信息）
		user.setFlower(user.getFlower() + 1);

		user.update(this, new UpdateListener() {

			@Override
			public void onSuccess() {
				showToast("今天成功增加一朵小红花~");

			}

			@Override
			public void onFailure(int code, String msg) {
				showToast("增加一朵小红花失败:" + msg);
			}
		});
	}

	// 注册广播接受者类
	public void registerBoradcastReceiver() {
		// 定义一个IntentFilter把要收集的广播消息类型添加进行
		IntentFilter myIntentFilter = new IntentFilter();
		// The handler accepts "insertPic" but takes no action on it.
		myIntentFilter.addAction("insertPic");//插入图片
		// Carries the new label text in the "gk" extra.
		myIntentFilter.addAction("getGongkai");//公开类型
		// Carries the theme name in the "xz" extra.
		myIntentFilter.addAction("apply");//配置主题
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * "getGongkai" sets the label and saves "isMood" with the same contains check as the label
	 * button; "apply" changes the theme used by the next save or preview.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 插入图片的广播不做处理
			if (action.equals("insertPic")) {

			} else if (action.equals("getGongkai")) {
				String type = intent.getExtras().getString("gk");
				tv_gongkai.setText(type);
				//保存到本地
				sp = WriteActivity.this.getSharedPreferences("riji_lead", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				if(type.contains("心情")){
					editor.putBoolean("isMood", true);
				}else{
					editor.putBoolean("isMood", false);
				}
				
				editor.commit();
			} else if (action.equals("apply")){
				String type=intent.getExtras().getString("xz");
				// Both are set because save and preview call riji.setTheme(theme) again, which
				// would otherwise restore the old value.
				riji.setTheme(type);
				theme=type;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; after this point the receiver no longer touches
		// the destroyed views.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public boolean onLongClick(View v) {
		iv_photo.setVisibility(View.GONE);
		iv_del.setVisibility(View.GONE);
		iv_photo.setBackgroundDrawable(null);
		iv_photo.setImageBitmap(null);
		isHasPic=false;
		uri="";
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes WriteFrameActivity's slide menu if it is open. Otherwise a second
		// press within 800 ms ends the process: presses 500 ms apart exit, while 1000 ms apart
		// show the toast again and restart the timer.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(WriteFrameActivity.slideMenu.isMenuShowing()){
				WriteFrameActivity.slideMenu.toggle();
				return true;
			}else{
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 800) {
					Toast.makeText(this, "再按一次返回键退出...", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return true;
				} else {
					System.exit(0);
				}
			}
			
		}
			
		// Keys other than back, and a back press that does not return above, get the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

}
