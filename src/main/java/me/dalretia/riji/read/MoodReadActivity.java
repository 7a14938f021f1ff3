/*
 * Shows one diary record, held in the static riji, which onCreate reads without assigning, so a
 * caller has to set it before starting the activity. onCreate binds the views, builds the emoticon
 * table, fills the page from riji, and then asks Bmob whether the current account has favourited
 * and liked the record. Taps on the star save or delete a Shoucang row, using the shared isSC flag
 * and scObjectId. Taps on the like controls save a Zan, link it to riji and raise its count.
 * initBQList must run before initData, because parseContentSpan looks up each bracketed token in
 * bqlist.
 */
package me.dalretia.riji.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tandong.sa.bitmap.BitmapInfo;
import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.BQ;
import me.dalretia.riji.bean.Mood;
import me.dalretia.riji.bean.Shoucang;
import me.dalretia.riji.bean.Zan;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.utils.RijiUtils;
import me.dalretia.riji.view.ViewPicActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description: 记录详情的展示
 */
public class MoodReadActivity extends BaseSwipeActivity implements View.OnClickListener, SwichLayoutInterFace {
	private ImageView iv_back, iv_xq, iv_sc, iv_theme, iv_img, iv_zan;
	private TextView tv_share, tv_date, tv_content, tv_zan;
	private RelativeLayout rl_root;
	private int width, height;
	private BitmapInfo info;
	private ImageLoader loader;

	private String xq = "kaixin";
	/**
	 * Fifty token-to-drawable pairs filled by initBQList; each id includes its square brackets so
	 * it compares directly with the substring cut out of the content.
	 */
	public ArrayList<BQ> bqlist;
	/**
	 * Shared across instances; every method here reads or updates this one record, and the like
	 * path writes its count back to the server.
	 */
	public static Mood riji;
	private boolean isSC = false;// 是否收藏此心情记录

	private String scObjectId = null;// 收藏列表中保存的此心情记录的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The enter animation is started before the views are bound, and the later init calls
		// depend on initView having run first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood_read);
		setEnterSwichLayout();
		initView();
		initBQList();
		initData();
		initSC();
		initZan();
	}

	/**
	 * @Description 初始化点赞
	 * 
	 */
	private void initZan() {
		// Looks for Zan objects linked through riji's "zan" relation, the same relation
		// addZanToShiGuang adds to, so only likes recorded that way are found.
		BmobQuery<Zan> query = new BmobQuery<Zan>();
		query.addWhereRelatedTo("zan", new BmobPointer(riji));
		query.findObjects(this, new FindListener<Zan>() {

			@Override
			public void onSuccess(List<Zan> zans) {
				for (Zan zan : zans) {
					// A Zan's userId holds the objectId of the user who saved it (see onClick), so
					// only the account's own like counts here.
					if (Constant.user.getObjectId().equals(zan.getUserId())) {
						iv_zan.setBackgroundResource(R.drawable.icon_zan_pressed);
						iv_zan.setClickable(false);
						tv_zan.setClickable(false);
					}
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				// On failure the like controls stay clickable, so the user can still like the
				// record.
				showToast("获取点赞状态失败~");
			}
		});
	}

	/**
	 * @Description 初始化收藏状态
	 * 
	 */
	private void initSC() {
		// A favourite row is identified by the record's id together with its objectId, stored as
		// articleId, and the account's objectId, stored as myId.
		BmobQuery query = new BmobQuery("Shoucang");
		query.addWhereEqualTo("id", riji.getId());
		query.addWhereEqualTo("articleId", riji.getObjectId());
		query.addWhereEqualTo("myId", Constant.user.getObjectId());

		// The raw FindCallback returns a JSONArray rather than typed objects, so the row id has to
		// be read by key in dealId.
		query.findObjects(this, new FindCallback() {

			@Override
			public void onSuccess(JSONArray arg0) {
				if (arg0.length() > 0) {
					isSC = true;
					iv_sc.setBackgroundResource(R.drawable.icon_zj);
					// The id of the matching row is kept so a later tap on the star can delete
					// exactly that row.
					dealId(arg0);
				} else {
					isSC = false;
					iv_sc.setBackgroundResource(R.drawable.tm_corner);
				}
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				// The star icon is left as the layout set it, and isSC false means the next tap on
				// it saves a new row.
				isSC = false;
			}
		});
	}

	/**
	 * Takes only the first row; if several rows match, the others are ignored, and on a
	 * JSONException scObjectId keeps its previous value.
	 */
	private void dealId(JSONArray array) {
		try {
			scObjectId = array.getJSONObject(0).getString("objectId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		// Replaces the "kaixin" default; riji's mood must not be null because initBQ calls equals
		// on it.
		xq = riji.getXq();

		// initBQ sets iv_xq's background before dealTheme changes that background's alpha, so
		// swapping these calls would apply the alpha to the wrong drawable.
		initBQ();
		String theme = riji.getTheme();
		dealTheme(theme);

		tv_date.setText(riji.getTime());
		tv_zan.setText(riji.getZans() + "");
		parseContentSpan(MoodReadActivity.this, riji.getContent(), tv_content);

		if (riji.isOpen()) {
			// An open record shows no icon next to the date; a record that is not open gets
			// personal_circle on the right.
			tv_date.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.personal_circle);
			// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
			// the drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_date.setCompoundDrawables(null, null, drawable, null);
		}

		if (riji.isHasImg()) {
			iv_img.setVisibility(View.VISIBLE);
			// The bitmap arrives asynchronously through ImgLoadListener; until then the now
			// visible iv_img stays empty.
			loader.loadImage(riji.getImg(), new ImgLoadListener());
		} else {
			iv_img.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description 处理主题
	 * 
	 */
	private void dealTheme(String type) {
		// type must be non-null; any value other than "mr", "qc" or "yw" leaves the background,
		// text colour and theme image as the layout set them.
		if (type.equals("mr")) {
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_white_text_color));

			iv_xq.getBackground().setAlpha(255);
		} else if (type.equals("qc")) {
			iv_theme.setImageResource(R.drawable.xz_shu);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_white_text_color));

			iv_xq.getBackground().setAlpha(255);
		} else if (type.equals("yw")) {
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.color.theme_yw_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_yw_text_color));

			// mutate gives this view its own drawable state, so the alpha of 120 does not carry
			// over to other views that load the same resource.
			iv_xq.getBackground().mutate().setAlpha(120);
		}
	}

	/**
	 * @Description 初始化心情图像
	 * 
	 */
	private void initBQ() {
		// An unrecognised mood string leaves iv_xq with the background from the layout.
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

	/**
	 * @Description 初始化控件
	 * 
	 */
	private void initView() {
		iv_sc = (ImageView) findViewById(R.id.iv_sc);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		rl_root = (RelativeLayout) findViewById(R.id.rl_root);

		iv_theme = (ImageView) findViewById(R.id.iv_theme);
		iv_img = (ImageView) findViewById(R.id.iv_img);

		iv_sc.setOnClickListener(this);

		tv_date = (TextView) findViewById(R.id.tv_date);

		tv_share = (TextView) findViewById(R.id.tv_share);

		tv_zan = (TextView) findViewById(R.id.tv_zan);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_xq = (ImageView) findViewById(R.id.iv_xq);

		iv_zan = (ImageView) findViewById(R.id.iv_zan);

		// The screen size is read from the default display of the window manager.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		loader = ImageLoader.getInstance();
		info = new BitmapInfo(this);

		iv_img.setOnClickListener(this);
		iv_xq.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_zan.setOnClickListener(this);

		// Hidden until initData knows whether the record has an image.
		iv_img.setVisibility(View.GONE);
	}

	/**
	 * 将文本中的表情符号转换为可显示的表情
	 * 
	 * @param activity
	 * @param text
	 * @param textView
	 */
	public void parseContentSpan(Activity activity, String text,
			TextView textView) {

		// Finds each "[...]" token in the content and covers it with an ImageSpan when the token
		// is in bqlist; other text and unknown tokens stay as plain characters.
		try{
			SpannableString ss = new SpannableString(text);

			int len = 0;
			int starts = 0, end = 0;
			while (len < text.length()) {
				// A token runs from the next '[' at or after starts to the first ']' after it; if
				// either is missing, the else branch steps forward one character at a time until
				// len reaches the end.
				if ((text.indexOf("[", starts) != -1)
						&& (text.indexOf("]", Math.max(end, text.indexOf("[", starts))) != -1)) {
					starts = text.indexOf("[", starts);
					end = text.indexOf("]", Math.max(end, starts));

					// Example: for "a[cy]b", starts is 1 and end is 4, so the phrase is "[cy]" and
					// the span covers indices 1 to 5. For "[a[cy]" the phrase is the whole
					// "[a[cy]", which matches no entry.
					String phrase = text.substring(starts, end + 1);
					int resId = 0;
					// The loop keeps the last matching id; resId stays 0 when nothing matches.
					for (BQ bq : bqlist) {
						if (bq.getId().equals(phrase)) {
							resId = bq.getResId();
						}
					}

					try{
						// With resId 0 getDrawable throws Resources.NotFoundException, which the
						// catch below handles, so the token is left as text.
						Drawable drawable = activity.getResources().getDrawable(
								resId);
						if (drawable != null) {
							drawable.setBounds(0, 0,
									drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(drawable,
									ImageSpan.ALIGN_BASELINE);

							// The end index is exclusive, so end + 1 includes the closing bracket
							// in the replaced range.
							ss.setSpan(span, starts, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}catch (Resources.NotFoundException e) {
						// 未知的表情标记按原文显示
						e.printStackTrace();
					}catch (SecurityException e) {
						e.printStackTrace();
					}catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

					// The next search starts at the ']' just used, so each bracket is consumed
					// once. In the "a[cy]b" example, starts and len become 4 and end 5, and the
					// following else step ends the loop.
					starts = end;
					len = end;
					end++;
				} else {
					starts++;
					end++;
					len = end;
				}

			}

			// The text is set only after every token has been handled; any other exception skips
			// this and leaves the TextView unchanged.
			textView.setText(ss);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * @Description 初始化表情符号集合
	 * 
	 */
	private void initBQList() {
		// Fifty entries are built and added below; their order does not affect lookup, because
		// parseContentSpan compares the phrase with every entry.
		bqlist = new ArrayList<BQ>();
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

		bqlist.add(bq1);
		bqlist.add(bq2);
		bqlist.add(bq3);
		bqlist.add(bq4);
		bqlist.add(bq5);
		bqlist.add(bq6);
		bqlist.add(bq7);
		bqlist.add(bq8);
		bqlist.add(bq9);
		bqlist.add(bq10);
		bqlist.add(bq11);
		bqlist.add(bq12);
		bqlist.add(bq13);
		bqlist.add(bq14);
		bqlist.add(bq15);
		bqlist.add(bq16);
		bqlist.add(bq17);
		bqlist.add(bq18);
		bqlist.add(bq19);
		bqlist.add(bq20);
		bqlist.add(bq21);
		bqlist.add(bq22);
		bqlist.add(bq23);
		bqlist.add(bq24);
		bqlist.add(bq25);
		bqlist.add(bq26);
		bqlist.add(bq27);
		bqlist.add(bq28);
		bqlist.add(bq29);
		bqlist.add(bq30);
		bqlist.add(bq31);
		bqlist.add(bq32);
		bqlist.add(bq33);
		bqlist.add(bq34);
		bqlist.add(bq35);
		bqlist.add(bq36);
		bqlist.add(bq37);
		bqlist.add(bq38);
		bqlist.add(bq39);
		bqlist.add(bq40);
		bqlist.add(bq41);
		bqlist.add(bq42);
		bqlist.add(bq43);
		bqlist.add(bq44);
		bqlist.add(bq45);
		bqlist.add(bq46);
		bqlist.add(bq47);
		bqlist.add(bq48);
		bqlist.add(bq49);
		bqlist.add(bq50);
	}

	/**
	 * ViewPicActivity receives the image address under the extra key "url".
	 */
	private void viewPicture(String url) {
		Intent intent = new Intent(MoodReadActivity.this, ViewPicActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The exit animation runs for the back arrow; the hardware back key does the same through
		// onKeyDown.
		case R.id.iv_back:// 返回
			setExitSwichLayout();
			break;
		case R.id.tv_share:// 分享
			RijiUtils.share(MoodReadActivity.this, riji);
			break;
		case R.id.tv_date:
			showToast(riji.getUpdatedAt() + "");
			break;
		case R.id.iv_xq:// 显示心情
			showToast(RijiUtils.getMood(riji) + "");
			break;

		case R.id.iv_sc: {// 收藏/取消收藏
			// The favourite is a separate Shoucang row that copies the record's fields, plus the
			// viewer's id as myId and the record's objectId as articleId, the same keys initSC
			// queries on.
			final Shoucang rj = new Shoucang();
			rj.setAuthor(riji.getAuthor());
			rj.setContent(riji.getContent());
			rj.setHasImg(riji.isHasImg());
			rj.setId(riji.getId());
			rj.setMyId(Constant.user.getObjectId());
			rj.setImg(riji.getImg());
			rj.setOpen(riji.isOpen());
			rj.setTheme(riji.getTheme());
			rj.setTime(riji.getTime());
			rj.setSoureTime(riji.getCreatedAt());
			rj.setXq(riji.getXq());
			rj.setYear(riji.getYear());
			rj.setArticleId(riji.getObjectId());
			rj.setTableName("Shoucang");

			if (isSC) {
				// Deleting needs the row's objectId, which comes from initSC through dealId or
				// from an earlier save on this screen.
				rj.setObjectId(scObjectId);
				rj.delete(MoodReadActivity.this, new DeleteListener() {
					@Override
					public void onSuccess() {
						showToast("取消收藏成功~");
						iv_sc.setBackgroundResource(R.drawable.tm_corner);
						isSC = false;
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						showToast("取消收藏失败:" + arg1);
					}
				});
			} else {
				// A null objectId makes save create a new row instead of updating one.
				rj.setObjectId(null);
				rj.save(this, new SaveListener() {

					@Override
					public void onSuccess() {
						showToast("收藏成功~");
						// The new row's id is kept so a second tap on this screen can delete it
						// without querying again.
						scObjectId = rj.getObjectId();
						iv_sc.setBackgroundResource(R.drawable.icon_zj);
						isSC = true;
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						showToast("收藏失败~" + arg1);
					}
				});
			}

		}
			break;
		case R.id.iv_img:
			viewPicture(riji.getImg());
			break;
		// Liking first saves a Zan that points at the record, then links it through
		// addZanToShiGuang; if the save fails, nothing is shown.
		case R.id.iv_zan: {
			final Zan zan = new Zan();
			zan.setId(riji.getObjectId());
			zan.setUserId(Constant.user.getObjectId());
			zan.setMood(riji);

			zan.save(MoodReadActivity.this, new SaveListener() {

				@Override
				public void onSuccess() {
					addZanToShiGuang(zan);
				}

				@Override
				public void onFailure(int arg0, String arg1) {
				}
			});
		}
			break;
		// The like count text triggers the same save and link as the like icon.
		case R.id.tv_zan: {
			final Zan zan = new Zan();
			zan.setId(riji.getObjectId());
			zan.setUserId(Constant.user.getObjectId());
			zan.setMood(riji);

			zan.save(MoodReadActivity.this, new SaveListener() {
				@Override
				public void onSuccess() {
					addZanToShiGuang(zan);
				}

				@Override
				public void onFailure(int arg0, String arg1) {
				}
			});
		}
			break;
		}
	}

	/**
	 * Adds the saved Zan to riji's "zan" relation, the relation initZan later queries, and
	 * increments the stored like count in the same update.
	 */
	private void addZanToShiGuang(Zan zan) {
		BmobRelation zans = new BmobRelation();
		zans.add(zan);
		riji.setZan(zans);

		// The count on riji is raised before the update is sent, and lowered again if it fails;
		// tv_zan shows the new value only once the update succeeds.
		riji.setZans(riji.getZans() + 1L);

		riji.update(MoodReadActivity.this, new UpdateListener() {
			@Override
			public void onSuccess() {
				tv_zan.setText(riji.getZans() + "");
				iv_zan.setBackgroundResource(R.drawable.icon_zan_pressed);
				// Both like controls stop taking taps once the like is stored, matching what
				// initZan does when it finds an existing like.
				iv_zan.setClickable(false);
				tv_zan.setClickable(false);
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				riji.setZans(riji.getZans() - 1L);
				showToast("点赞失败");
			}
		});
	}

	/**
	 * Only a completed load is handled, by putting the bitmap into iv_img; a failed or cancelled
	 * load leaves the view visible but without an image.
	 */
	class ImgLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			iv_img.setImageBitmap(arg2);
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
		}
		// The key is still passed to the base class after the exit animation starts, so back keeps
		// its normal handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setEnterSwichLayout() {
		// Used by onCreate: the page slides in from the right with a quick-to-slow effect.
		SwitchLayout.getSlideFromRight(this, false,
				BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public void setExitSwichLayout() {
		// Used by the back arrow and the back key: the page slides out to the right with the same
		// effect.
		SwitchLayout.getSlideToRight(this, true,
				BaseEffects.getQuickToSlowEffect());
	}
}
