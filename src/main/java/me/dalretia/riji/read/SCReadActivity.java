/*
 * Shows one entry, held in the static riji field, and lets the user toggle it as a favourite on
 * the Bmob backend. onCreate wires the views, builds the sticker table, fills the screen from the
 * entry, and then queries the Shoucang table. The favourite state lives in isSC and scObjectId,
 * which change only in the query callback and in the save or delete callbacks started from the
 * favourite button. Bracketed tokens in the text are drawn as image spans, and an attached image
 * loads asynchronously through the shared ImageLoader.
 */
package me.dalretia.riji.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.SaveListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tandong.sa.bitmap.BitmapInfo;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.BQ;
import me.dalretia.riji.bean.Shoucang;
import me.dalretia.riji.utils.RijiUtils;
import me.dalretia.riji.view.ViewPicActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class SCReadActivity extends BaseSwipeActivity implements View.OnClickListener,SwichLayoutInterFace{

	/**
	 * Sticker table mapping a bracketed token to a drawable resource, filled by initBQList;
	 * parseContentSpan loops over it, so it must be built before initData runs.
	 */
	public ArrayList<BQ> bqlist;
	private BitmapInfo info;
	private TextView tv_date,tv_share,tv_content,tv_zan;
	private ImageView iv_back;
	private ImageView iv_xq;
	private int width,height;
	private RelativeLayout rl_root;
	private ImageLoader loader;
	private ImageView iv_img,iv_sc,iv_theme,iv_zan;
	/**
	 * Entry to show; callers set it before the activity starts, since onCreate and every click
	 * handler read it without a null check.
	 */
	public static Shoucang riji;
	/**
	 * Mirrors whether a matching favourite row exists on the server; onClick uses it to choose
	 * between delete and save.
	 */
	private boolean isSC = false;//默认不收藏
	
	/**
	 * Mood key that picks the iv_xq icon; initData replaces it with the entry's value before
	 * initBQ reads it.
	 */
	private String xq = "kaixin";
	/**
	 * Server objectId of the matching favourite row, needed to delete it; stays null until initSC
	 * finds a row or a save succeeds.
	 */
	private String scObjectId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood_read);
		setEnterSwichLayout();
		// initView must come first because every later step writes into the views; initBQList must
		// precede initData because a null bqlist would make parseContentSpan throw inside its try
		// and leave the content blank.
		initView();
		initBQList();
		initData();
		// The query is asynchronous, so isSC stays false until its callback returns, and a tap on
		// iv_sc before then takes the save branch.
		initSC();
	}

	
	/**
	 * Looks for a favourite row whose id, articleId and myId all match this entry; any hit marks
	 * it favourited.
	 */
	private void initSC() {
		BmobQuery query = new BmobQuery("Shoucang");
		query.addWhereEqualTo("id", riji.getId());
		query.addWhereEqualTo("articleId", riji.getArticleId());
		query.addWhereEqualTo("myId", riji.getMyId());
		query.findObjects(this, new FindCallback() {

			@Override
			public void onSuccess(JSONArray array) {
				// Only the first row's objectId is kept, so if several rows match, a later delete
				// removes just that one.
				if (array.length()>0) {
					isSC = true;
					iv_sc.setBackgroundResource(R.drawable.icon_zj);
					dealId(array);
				} else {
					isSC = false;
					iv_sc.setBackgroundResource(R.drawable.tm_corner);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				// On failure the icon keeps whatever background the layout gave it, and the entry
				// counts as not favourited.
				isSC = false;
			}
		});
	}
	
	/**
	 * Reads objectId from the first row; on a JSONException scObjectId keeps its previous value,
	 * which is null on first load.
	 */
	private void dealId(JSONArray array) {
		try {
			scObjectId = array.getJSONObject(0).getString("objectId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * initBQ runs before dealTheme because the night theme lowers the alpha of iv_xq's background;
	 * if initBQ ran afterwards, the new background would replace the dimmed one at full opacity.
	 */
	private void initData() {
		
		xq = riji.getXq();
		initBQ();

		String theme = riji.getTheme();
		dealTheme(theme);
		tv_date.setText(riji.getTime());
		parseContentSpan(this, riji.getContent(), tv_content);
		// A non-open entry gets personal_circle at the right of the date; setBounds is needed
		// because setCompoundDrawables draws with the drawable's existing bounds rather than its
		// intrinsic size.
		if (riji.isOpen()) {
			tv_date.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.personal_circle);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_date.setCompoundDrawables(null, null, drawable, null);
		}
		// iv_img is made visible before the bitmap arrives; ImgLoadListener fills it in later.
		if (riji.isHasImg()) {
			iv_img.setVisibility(View.VISIBLE);
			loader.loadImage(riji.getImg(), new ImgLoadListener());
		} else {
			iv_img.setVisibility(View.GONE);
		}
	}


	/**
	 * Handles three theme codes; any other code leaves the background, text colour and overlay as
	 * the layout set them. The code must be non-null, because equals is called on it.
	 */
	private void dealTheme(String type) {
		if (type.equals("mr")) {//默认主题，无其他特殊样式
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_white_text_color));
			iv_xq.getBackground().setAlpha(255);
		} else if (type.equals("qc")) {
			iv_theme.setImageResource(R.drawable.xz_shu);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_white_text_color));
			iv_xq.getBackground().setAlpha(255);
		} else if (type.equals("yw")) {//夜晚主题
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.color.theme_yw_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_yw_text_color));
			// mutate() gives this view its own drawable state, so lowering the alpha to 120 does
			// not dim other views that share the same drawable resource.
			iv_xq.getBackground().mutate().setAlpha(120);
		}
	}


	/**
	 * A mood key not listed here leaves iv_xq with the background from the layout.
	 */
	private void initBQ() {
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
	 * Looks up the views and registers this activity as their click listener; the like icon, the
	 * like count and the image start hidden, and initData shows the image only for entries that
	 * have one.
	 */
	private void initView(){
		iv_sc = (ImageView) findViewById(R.id.iv_sc);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		iv_theme = (ImageView) findViewById(R.id.iv_theme);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_sc.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_xq = (ImageView) findViewById(R.id.iv_xq);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		// Screen width and height in pixels, taken from the default display.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		loader = ImageLoader.getInstance();
		info = new BitmapInfo(this);
		
		iv_img.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		iv_xq.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		iv_zan.setVisibility(View.GONE);
		tv_zan.setVisibility(View.GONE);
		iv_img.setVisibility(View.GONE);
	}

	/**
	 * Scans text for bracketed tokens and overlays each known one with its drawable as an
	 * ImageSpan, then sets the result on textView. s marks the current '[', e the matching ']',
	 * and start how far the scan has come. For "a[cy]b": s=1 and e=4, so phrase "[cy]" gets a span
	 * over 1..5; then s=start=4 and e=5, the next pass finds no '[' after 4, and start steps to 6,
	 * ending the loop. A phrase runs from a '[' to the next ']', so "[[cy]" is looked up whole and
	 * gets no icon.
	 */
	public void parseContentSpan(Activity activity, String text,TextView textView) {
		try {
			SpannableString ss = new SpannableString(text);

			int s = 0,e = 0,start=0;
			while (start < text.length()) {
				// Both brackets must exist, with the ']' found at or after the '['; otherwise the
				// else branch advances s, e and start by one character.
				if(text.indexOf("[", s) != -1 && text.indexOf("]", Math.max(e, text.indexOf("[", s))) != -1){
					s = text.indexOf("[", s);
					e = text.indexOf("]", Math.max(e, s));
					String phrase = text.substring(s, e+1);
					int resId = 0;
					
					// The whole list is scanned, so for a duplicate id the last entry wins; a
					// phrase with no entry leaves resId at 0.
					for (BQ bq : bqlist) {
						if(bq.getId().equals(phrase)){
							resId = bq.getResId();
						}
					}
					
					try {
						// For an unknown phrase resId is 0, so getDrawable throws
						// NotFoundException, which is caught below, and the token stays as plain
						// text.
						Drawable drawable = activity.getResources().getDrawable(resId);
						if (drawable != null) {
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
							// The span runs from s to e+1, covering the whole token including both
							// brackets, so the image replaces the token on screen while the
							// underlying text keeps it.
							ss.setSpan(imageSpan, s, e + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					} catch (SecurityException el) {
						el.printStackTrace();
					} catch (IllegalArgumentException | android.content.res.Resources.NotFoundException el) {
						el.printStackTrace();
					}
					//跳过已处理过的[]
					s = start = e;
					e++;
				}else{
					s++;
					e++;
					start = e;
				}
				
			}
			textView.setText(ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化表情集合
	 */
	private void initBQList() {
		// Fifty distinct tokens, each mapped to a drawable; a new token needs both a BQ here and
		// an add call below, or parseContentSpan leaves it as text.
		bqlist =  new ArrayList<BQ>();
		BQ bq = new BQ();
		
		bq.setId("[cy]");
		bq.setResId(R.drawable.cy);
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
		BQ bq27= new BQ();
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
		BQ bq36= new BQ();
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
		BQ bq44= new BQ();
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
		
		
		
		
		bqlist.add(bq);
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
	 * Opens the full-size viewer and passes the image address under the extra key url.
	 */
	private void viewPicture(String url){
		Intent intent = new Intent(this, ViewPicActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;
		case R.id.tv_share:
			RijiUtils.share(this, riji);
			break;
			case R.id.tv_date:
			// Tapping the date shows the author's name in a short toast.
			Toast.makeText(this, "本文作者是："+riji.getAuthor(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_xq:
			// Concatenating with an empty string hands showToast a String, whatever type getMood
			// returns.
			showToast(RijiUtils.getMood(riji)+"");
			break;
		case R.id.iv_sc:
			
			// Copies the entry into a new favourite object, of the same article and owner.
			final Shoucang rj = new Shoucang();
			rj.setAuthor(riji.getAuthor());
			rj.setContent(riji.getContent());
			rj.setHasImg(riji.isHasImg());
			rj.setId(riji.getId());
			rj.setImg(riji.getImg());
			rj.setOpen(riji.isOpen());
			rj.setTheme(riji.getTheme());
			rj.setSoureTime(riji.getSoureTime());
			rj.setTime(riji.getTime());
			rj.setXq(riji.getXq());
			rj.setYear(riji.getYear());
			rj.setArticleId(riji.getArticleId());
			rj.setMyId(riji.getMyId());
			// The table name sends save and delete to the same Shoucang table that initSC queries.
			rj.setTableName("Shoucang");
			
			// With a known row, delete targets it by scObjectId; the flag and the icon change only
			// after the server confirms.
			if (isSC) {
				rj.setObjectId(scObjectId);
				rj.delete(this, new DeleteListener() {
					@Override
					public void onSuccess() {
						showToast("取消收藏成功~");
						iv_sc.setBackgroundResource(R.drawable.tm_corner);
						isSC = false;
					}
					@Override
					public void onFailure(int code, String msg) {
						showToast("取消收藏失败:"+msg);
					}
				});
			} else {
				
				// A null objectId makes save create a new row; on success the id assigned by the
				// server is read back from rj and kept for a later delete.
				rj.setObjectId(null);
				rj.save(this, new SaveListener() {
					@Override
					public void onSuccess() {
						showToast("收藏成功~");
						scObjectId = rj.getObjectId();
						iv_sc.setBackgroundResource(R.drawable.icon_zj);
						isSC = true;
					}
					@Override
					public void onFailure(int code, String msg) {
						showToast("收藏失败~"+msg);
					}
				});
			}
			break;
		case R.id.iv_img:
			// Opens the viewer with the same address that initData loaded.
			viewPicture(riji.getImg());
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key plays the exit animation and then still passes the event on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only a completed load updates iv_img; after a failure or a cancel it stays visible but
	 * without a bitmap.
	 */
	class ImgLoadListener implements ImageLoadingListener{
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			iv_img.setImageBitmap(bitmap);
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromRight(this, false, null);
	}


	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToRight(this, true, null);
	}
	
}
