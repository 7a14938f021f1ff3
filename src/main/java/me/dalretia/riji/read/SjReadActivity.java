/*
 * Shows one diary entry fetched from Bmob by the "id" extra, draws its mood icon, theme, date,
 * content (with bracketed emoticon codes turned into images) and optional picture, and lets the
 * user favourite it, share it, edit it or open its picture. onCreate must bind the views and build
 * the emoticon table before getData starts the fetch, because the fetch callback renders with
 * both. initData and initSC run only after the fetch succeeds. The favourite state lives in isSC
 * and scObjectId: initSC sets both, onClick's save and delete callbacks change them, and the
 * delete path relies on scObjectId.
 */
package me.dalretia.riji.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tandong.sa.bitmap.BitmapInfo;
import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.BQ;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.bean.Shoucang;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.utils.RijiUtils;
import me.dalretia.riji.view.ViewPicActivity;
import me.dalretia.riji.write.EditActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class SjReadActivity extends BaseSwipeActivity implements View.OnClickListener, SwichLayoutInterFace{
	private ImageView iv_back;
	private ImageView iv_sc;
	/**
	 * Static, so it is shared by every instance of this screen; onClick hands the same object to
	 * EditActivity through EditActivity.riji.
	 */
	public static Riji riji;
	public ArrayList<BQ> bqlist;
	/**
	 * True only while a matching Shoucang row is known to exist; onClick uses it to choose between
	 * delete and save.
	 */
	private boolean isSC = false;
	private ImageView iv_xq;
	private TextView tv_date;
	private ImageView iv_theme;
	private RelativeLayout rl_root;
	private TextView tv_content;
	private TextView tv_edit;
	private ImageView iv_img;
	private ImageLoader loader;
	private BitmapInfo info;
	private ImageView iv_more;
	private ImageView iv_zan;
	private TextView tv_zan;
	/**
	 * Mood key that initBQ maps to an icon; the fetched diary's value replaces this default in
	 * initData.
	 */
	private String xq = "kaixin";
	private int width;
	private int height;
	private Intent intent;
	/**
	 * objectId of this account's favourite row, needed for delete; filled by dealId or by a
	 * successful save.
	 */
	private String scObjectId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		setEnterSwichLayout();
		initView();
		initBQList();
		getData();
	}
	
	private void getData(){
		intent = getIntent();
		// The extra holds the Bmob objectId, since getObject looks the row up by it.
		String id = intent.getExtras().getString("id");
		// No earlier diary stays in reach while this one is fetched.
		riji = null;
		BmobQuery<Riji> query = new BmobQuery<Riji>();
		query.getObject(this, id, new GetListener<Riji>() {
			@Override
			public void onFailure(int errorCode, String error) {
				showToast("获取日迹失败咯："+ error);
			}

			@Override
			public void onSuccess(Riji object) {
				// initData has to run before initSC, because initSC reads riji's ids and both need
				// the views that initView bound.
				riji = object;
				initData();
				initSC();
			}
		});
	}
	
	/**
	 * 初始化收藏
	 */
	private void initSC(){
		BmobQuery sc_query = new BmobQuery("Shoucang");
		// Looks for this account's favourite row by the diary id and the source objectId. These are
		// the fields onClick writes with setId, setArticleId and setMyId.
		sc_query.addWhereEqualTo("id", riji.getId());
		sc_query.addWhereEqualTo("articleId", riji.getObjectId());
		sc_query.addWhereEqualTo("myId", Constant.user.getObjectId());
		sc_query.findObjects(this, new FindCallback() {

			@Override
			public void onFailure(int arg0, String arg1) {
				// The icon is left as it was, so the star stays in its starting state when the
				// query fails.
				isSC = false;
			}

			@Override
			public void onSuccess(JSONArray arg0) {
				if(arg0.length() > 0){
					isSC = true;
					iv_sc.setBackgroundResource(R.drawable.icon_zj);
					// If several rows match, only the first row's objectId is kept for a later
					// delete.
					dealId(arg0);
				}else{
					isSC = false;
					iv_sc.setBackgroundResource(R.drawable.tm_corner);
				}
			}
		});
	}
	
	private void dealId(JSONArray array){
		try {
			// On a JSONException scObjectId keeps its old value, which is null unless a save has
			// already stored one.
			scObjectId = array.getJSONObject(0).getString("objectId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化界面信息
	 */
	private void initData(){
		xq = riji.getXq();
		// initBQ must come before dealTheme, because dealTheme changes the alpha of the background
		// that initBQ has just set on iv_xq.
		initBQ();
		String theme = riji.getTheme();
		dealTheme(theme);
		tv_date.setText(riji.getTime());
		parseContentSpan(this, riji.getContent(), tv_content);
		if(riji.isOpen()){
			tv_date.setCompoundDrawables(null, null, null, null);
		}else{
			// setCompoundDrawables draws with the bounds it is given, so they are set from the
			// drawable's minimum size first; without them the lock-style icon would have an empty
			// size.
			Drawable drawable= getResources().getDrawable(R.drawable.personal_circle);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_date.setCompoundDrawables(null, null, drawable, null);
		}
		if(riji.isHasImg()){
			iv_img.setVisibility(View.VISIBLE);
			// The load is asynchronous; the bitmap reaches iv_img only through
			// ImgLoadListener.onLoadingComplete.
			loader.loadImage(riji.getImg(), new ImgLoadListener());
		}else{
			iv_img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 处理主题
	 */
	private void dealTheme(String type){
		// type is compared with equals, so it must be non-null; any value other than "mr", "qc" or
		// "yw" leaves the screen as the layout drew it.
		if(type.equals("mr")){
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_white_text_color));
			iv_xq.getBackground().setAlpha(255);
		}else if(type.equals("qc")){
			iv_theme.setImageResource(R.drawable.xz_shu);
			rl_root.setBackgroundResource(R.drawable.read_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_white_text_color));
			iv_xq.getBackground().setAlpha(255);
		}else if(type.equals("yw")){
			iv_theme.setImageBitmap(null);
			rl_root.setBackgroundResource(R.color.theme_yw_bg);
			tv_content.setTextColor(getResources().getColor(R.color.theme_yw_text_color));
			// mutate() gives this view its own drawable state, so the alpha of 120 of 255 does not
			// carry over to other views that use the same mood resource.
			iv_xq.getBackground().mutate().setAlpha(120);
		}
	}
	
	/**
	 * 初始化表情
	 */
	private void initBQ(){
		// An unknown mood key leaves iv_xq with the background it already had.
		if(xq.equals("kaixin")){
			iv_xq.setBackgroundResource(R.drawable.yl_kaixin);
		}else if(xq.equals("nanguo")){
			iv_xq.setBackgroundResource(R.drawable.yl_nanguo);
		}else if(xq.equals("mamu")){
			iv_xq.setBackgroundResource(R.drawable.yl_mamu);
		}else if(xq.equals("dese")){
			iv_xq.setBackgroundResource(R.drawable.yl_dese);
		}else if(xq.equals("shengqi")){
			iv_xq.setBackgroundResource(R.drawable.yl_shengqi);
		}
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		iv_sc = (ImageView) findViewById(R.id.iv_sc);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		iv_theme = (ImageView) findViewById(R.id.iv_theme);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		iv_sc.setOnClickListener(this);
		
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_xq = (ImageView) findViewById(R.id.iv_xq); 
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		loader = ImageLoader.getInstance();
		info = new BitmapInfo(this);
		
		tv_edit.setOnClickListener(this);
		iv_img.setOnClickListener(this);
		iv_xq.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		
		iv_back.setOnClickListener(this);
		iv_zan.setVisibility(View.GONE);
		tv_zan.setVisibility(View.GONE);
		// The picture stays hidden until initData finds that the diary has one.
		iv_img.setVisibility(View.GONE);
	}
	
	/**
	 * 处理内容：把 [xx] 形式的表情代码替换为图片
	 */
	public void parseContentSpan(Activity context, String text, TextView tv){
		try {
			SpannableString spannableString = new SpannableString(text); 
			int len = 0;
			int index = 0;
			int start = 0;
			int end = 0;
			while (len < text.length()) { 
				// A pair is handled only when a '[' exists at or after index and a ']' exists
				// after it. If not, the else path below moves one character forward, so the loop
				// ends after at most text.length() steps.
				if(( text.indexOf("[", index) != -1 )&&(text.indexOf("]", Math.max(end, text.indexOf("[", index))) != -1)){
					start = text.indexOf("[", index);
					// Searches for ']' from end, or from start when a stray ']' lies before it. end is
					// pushed one past the last ']' it used, so the same bracket is never matched twice.
					end = text.indexOf("]", Math.max(end, start));
					// phrase keeps its brackets, and that is why every id in bqlist is stored with
					// brackets too.
					String phrase = text.substring(start, end+1);
					int resId = 0;
					// No break, so the last matching entry wins; each id in bqlist is distinct, so
					// at most one matches.
					for(BQ bq : bqlist){
						if(bq.getId().equals(phrase)){
							resId = bq.getResId();
						}
					}
					try {
						// When nothing matched, resId is still 0, getDrawable throws
						// Resources.NotFoundException, and the bracketed text is left as plain
						// text. For example, in "a[xy]b" "[xy]" stays as written, while in
						// "a[cy]b" characters 1 to 4 become the cy image.
						Drawable drawable = context.getResources().getDrawable(resId); 
						if (drawable != null){
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
							ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); 
							// The span covers start to end inclusive: for "a[cy]b", start 1 and
							// end 4 give the range 1 to 5.
							spannableString.setSpan(span, start, end+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
						}
					}catch(SecurityException e) {
						e.printStackTrace();
					}catch (IllegalArgumentException e) {
						e.printStackTrace();
					}catch (Resources.NotFoundException e) {
						// 非表情的方括号内容，保留原文字
						e.printStackTrace();
					}
					// Example "a[cy]b": after the match, index and len become 4 and end becomes 5.
					// The next pass finds no '[' from 4, so it steps to end 6, and the loop stops
					// at the length of 6.
					index = end;
					len = end;
					end++;
					continue;
				}
				index++;
				end++;
				len = end;
			}
			tv.setText(spannableString);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Builds the fixed table of 50 emoticon codes and drawables that parseContentSpan matches; it
	 * must run before any content is parsed.
	 */
	private void initBQList(){
		//初始化表情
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
		//新浪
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
		
		//EMoji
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
		
		
		bqlist.add(bq1);bqlist.add(bq2);bqlist.add(bq3);bqlist.add(bq4);bqlist.add(bq5);
		bqlist.add(bq6);bqlist.add(bq7);bqlist.add(bq8);bqlist.add(bq9);bqlist.add(bq10);
		bqlist.add(bq11);bqlist.add(bq12);bqlist.add(bq13);bqlist.add(bq14);bqlist.add(bq15);
		bqlist.add(bq16);bqlist.add(bq17);bqlist.add(bq18);bqlist.add(bq19);bqlist.add(bq20);
		bqlist.add(bq21);bqlist.add(bq22);bqlist.add(bq23);bqlist.add(bq24);bqlist.add(bq25);
		bqlist.add(bq26);bqlist.add(bq27);bqlist.add(bq28);bqlist.add(bq29);bqlist.add(bq30);
		bqlist.add(bq31);bqlist.add(bq32);bqlist.add(bq33);bqlist.add(bq34);bqlist.add(bq35);
		bqlist.add(bq36);bqlist.add(bq37);bqlist.add(bq38);bqlist.add(bq39);bqlist.add(bq40);
		bqlist.add(bq41);bqlist.add(bq42);bqlist.add(bq43);bqlist.add(bq44);bqlist.add(bq45);
		bqlist.add(bq46);bqlist.add(bq47);bqlist.add(bq48);bqlist.add(bq49);bqlist.add(bq50);
	}
	
	/**
	 * 预览图片
	 */
	private void viewPicture(String url){
		Intent intent1 = new Intent(this, ViewPicActivity.class);
		intent1.putExtra("url", url);
		startActivity(intent1);
	}
	
	@Override
	public void onClick(View v) {
		Shoucang rj;
		// Until the fetch answers there is no diary to act on.
		if (riji == null && v.getId() != R.id.iv_back) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_back:
				setExitSwichLayout();
				break;
			case R.id.iv_xq:
				showToast(RijiUtils.getMood(riji)+"");
				break;
			case R.id.iv_sc:
				// The favourite row is a copy of the diary's fields plus the owner id (myId) and
				// the source objectId (articleId), which are what initSC queries on.
				rj = new Shoucang();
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
				if(isSC){
					// Delete targets the row found by initSC or created by the last save; isSC and
					// the icon change only in onSuccess.
					rj.setObjectId(scObjectId);
					rj.delete(this, new DeleteListener() {
						
						@Override
						public void onSuccess() {
							showToast("取消收藏成功~");
							iv_sc.setBackgroundResource(R.drawable.tm_corner);
							isSC = false;
						}
						
						@Override
						public void onFailure(int arg0, String arg1) {
							showToast("取消收藏失败:"+arg1);
						}
					});
				}else{
					// Clearing the objectId makes save create a new row instead of updating one.
					rj.setObjectId(null);
					rj.save(this, new SaveListener() {
						@Override
						public void onSuccess() {
							showToast("收藏成功~");
							// The new row's objectId is read back after save so that the next tap
							// can delete it.
							scObjectId = rj.getObjectId();
							iv_sc.setBackgroundResource(R.drawable.icon_zj);
							isSC = true;
						}
						
						@Override
						public void onFailure(int arg0, String arg1) {
							showToast("收藏失败~"+arg1);
						}
					});
				}
				break;
			case R.id.iv_img:
				viewPicture(riji.getImg());
				break;
			case R.id.iv_more:
				RijiUtils.share(this, riji);
				break;
			case R.id.tv_edit:
				// The diary is handed over through a static field, not as an intent extra.
				EditActivity.riji = riji;
				gotoActivity(EditActivity.class, false);
				break;
		}
	}
	
	/**
	 * Only a finished load has any effect; on failure or cancel iv_img stays visible with no
	 * bitmap.
	 */
	class ImgLoadListener implements ImageLoadingListener{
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
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The exit slide is started, and the key is still passed to super, so the default back
			// handling also runs.
			setExitSwichLayout();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromRight(this, false, BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToRight(this, true, BaseEffects.getQuickToSlowEffect());
	}

}
