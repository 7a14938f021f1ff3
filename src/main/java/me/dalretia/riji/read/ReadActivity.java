/*
 * Shows one diary entry, taken from the static field riji, with its mood icon, theme colours,
 * emoticon-rendered text, privacy marker and optional picture, and lets the current user favourite
 * or unfavourite it on the Bmob backend. onCreate looks up the views, builds the emoticon table
 * and renders the entry, then queries Bmob for an existing favourite. onResume renders again, so
 * the entry is redrawn each time the activity returns, for example from EditActivity, which is
 * handed the same Riji reference. The favourite button reads and updates isSC and scObjectId,
 * which the query and the save and delete callbacks also set.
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

public class ReadActivity extends BaseSwipeActivity implements View.OnClickListener,SwichLayoutInterFace {

	private ImageView iv_theme,iv_xq,iv_more,iv_back,iv_zan,iv_img,iv_sc;
	private TextView tv_date,tv_edit,tv_zan,tv_content;
	private RelativeLayout rl_root;
	private int width;// 屏幕的宽度
	private int height;// 屏幕的高度
	/**
	 * Must be assigned before this activity starts: onCreate calls initData and initSC, and both
	 * read it with no null check.
	 */
	public static Riji riji;
	private ImageLoader loader; // 获取异步线程加载图片对象
	/**
	 * Whether the current user already has a Shoucang row for this entry. The initSC query and the
	 * save and delete success callbacks set it, and onClick reads it to choose between deleting
	 * and saving.
	 */
	private boolean isSC=false;
	/**
	 * Mood key. initData overwrites the default with riji.getXq() before initBQ reads it.
	 */
	private String xq="kaixin";
	/**
	 * Tag-to-drawable table that parseContentSpan searches. It stays null until initBQList runs.
	 */
	public ArrayList<BQ> bqlist;
	private BitmapInfo info;
	/**
	 * objectId of this user's Shoucang row, or null when none is known. dealId or a successful
	 * save sets it, and the delete path uses it to name the row.
	 */
	private String scObjectId=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		setEnterSwichLayout();
		// The order matters: initView assigns the views that initData writes to, and initBQList
		// must fill bqlist before initData calls parseContentSpan. initSC runs last and only
		// updates the star when its asynchronous reply arrives.
		initView();
		initBQList();
		initData();
		initSC();
	}

	private void initSC(){
		// An existing favourite of this account is looked up by the entry's id together with its
		// objectId. Any match marks the entry as favourited.
		BmobQuery<Shoucang> query=new BmobQuery<Shoucang>("Shoucang");
		query.addWhereEqualTo("id", riji.getId());
		query.addWhereEqualTo("articleId", riji.getObjectId());
		query.addWhereEqualTo("myId", Constant.user.getObjectId());
		query.findObjects(ReadActivity.this, new FindCallback() {
			@Override
			public void onSuccess(JSONArray result) {
				if(result.length()>0){
					isSC=true;
					iv_sc.setBackgroundResource(R.drawable.icon_zj);
					// When several rows match, dealId keeps only the first row's objectId.
					dealId(result);
				}else{
					isSC=false;
					iv_sc.setBackgroundResource(R.drawable.tm_corner);
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				// On failure the star icon is left alone, so the next click takes the save path.
				isSC=false;
			}
		});
	}
	
	/**
	 * The caller has already checked that the array is non-empty. If the JSON read fails,
	 * scObjectId keeps its earlier value.
	 */
	private void dealId(JSONArray array){
		try {
			scObjectId=array.getJSONObject(0).getString("objectId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		// On first launch this repeats the rendering onCreate has just done, image load included.
		if(riji!=null){
			initData();
		}
		super.onResume();
	}
	
	private void initData(){
		// xq must be updated before initBQ, which picks the mood icon from it.
		this.xq=riji.getXq();
		initBQ();
		String type=riji.getTheme();
		dealTheme(type);
		tv_date.setText(riji.getTime());
		parseContentSpan(ReadActivity.this, riji.getContent(), tv_content);
		// Public entries show no drawable beside the date, and private ones show personal_circle
		// on its right.
		if(riji.isOpen()==true){
			tv_date.setCompoundDrawables(null, null, null, null);
		}else{
			Drawable drawable= getResources().getDrawable(R.drawable.personal_circle);
			// setCompoundDrawables draws using the drawable's own bounds, so they must be set
			// first or the icon has zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    
			tv_date.setCompoundDrawables(null, null, drawable, null);
		}
		if(riji.isHasImg()==true){
			iv_img.setVisibility(View.VISIBLE);
			// The load is not bound to iv_img. ImgLoadListener puts the bitmap in place when the
			// load completes.
			loader.loadImage(riji.getImg(),new ImgLoadListener());
		}else{
			iv_img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only "mr", "qc" and "yw" are handled. Any other key leaves the background, overlay, text
	 * colour and icon alpha as they were. type must not be null, since equals is called on it.
	 */
	private void dealTheme(String type){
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
			// mutate() gives this view its own drawable state, so the 120/255 dimming does not
			// spread to other users of the same resource.
			iv_xq.getBackground().mutate().setAlpha(120);
		}
	}
	
	/**
	 * Five mood keys are mapped. Any other key leaves iv_xq's background unchanged.
	 */
	private void initBQ(){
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
	 * iv_zan and tv_zan stay hidden whatever the entry. iv_img starts hidden and only initData
	 * shows it.
	 */
	private void initView() {
		
		iv_sc=(ImageView) findViewById(R.id.iv_sc);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		rl_root=(RelativeLayout) findViewById(R.id.rl_root);
		iv_theme=(ImageView) findViewById(R.id.iv_theme);
		iv_img=(ImageView) findViewById(R.id.iv_img);
		iv_sc.setOnClickListener(this);
		
		tv_date=(TextView) findViewById(R.id.tv_date);
		iv_more=(ImageView) findViewById(R.id.iv_more);
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		tv_zan=(TextView) findViewById(R.id.tv_zan);
		tv_content=(TextView) findViewById(R.id.tv_content);
		iv_xq=(ImageView) findViewById(R.id.iv_xq);
		iv_zan=(ImageView) findViewById(R.id.iv_zan);
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		loader=ImageLoader.getInstance();
		info=new BitmapInfo(ReadActivity.this);
		
		iv_img.setOnClickListener(this);
		iv_xq.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		tv_zan.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		iv_zan.setVisibility(View.GONE);
		tv_zan.setVisibility(View.GONE);
		iv_img.setVisibility(View.GONE);
	}

	
	/**
	 * Swaps every bracketed phrase that has an entry in bqlist for an ImageSpan of its drawable,
	 * covering the brackets too, and sets the result on view. Phrases with no entry stay as plain
	 * text. If an exception escapes, it is printed and view keeps its previous text.
	 */
	public void parseContentSpan(Activity act, String content,TextView view)
	{
		try {
			
			SpannableString string = new SpannableString(content);
			// 遍历content中是否有表情字符存在

			int fromIndex = 0;
			int endIndex = 0;
			int length = 0;

			// The "[" and "]" searches run from separate cursors, fromIndex and endIndex ("]" never
			// before the "[" found, so a stray "]" is passed over). After a
			// match, fromIndex moves to the old "]" and endIndex moves one past it. For
			// "[cy]ab[tp]", the first pass spans 0..4, then the cursors are 3 and 4, and the next
			// pass finds "[" at 6 and "]" at 9. When either bracket is missing, both cursors just
			// step by one until length reaches the text length.
			while (length < content.length()) {

				if (content.indexOf("[", fromIndex) != -1 && content.indexOf("]", Math.max(endIndex, content.indexOf("[", fromIndex))) != -1)
				{
					// 获取表情在字符串中的位置

					fromIndex = content.indexOf("[", fromIndex);
					endIndex = content.indexOf("]", Math.max(endIndex, fromIndex));

					// 获取表情字符
					String phrase = content.substring(fromIndex, endIndex + 1);

					// 查看表情是否在表情列表中存在
					
					int resId = 0;
					// The loop does not stop at the first match, so if an id appears twice the
					// later entry wins.
					for (BQ bq : bqlist) {
						
						if (bq.getId().equals(phrase)) {
							resId = bq.getResId();
						}
					}
					try {
					
						Drawable drawable = act.getResources().getDrawable(resId);
						if(null != drawable)
						{
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
							// The end offset is exclusive, so endIndex + 1 covers the closing
							// bracket. For "[cy]" at the start of the text the span is 0..4.
							string.setSpan(span, fromIndex, endIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						
					}catch(Resources.NotFoundException e){
						// 未知的表情字符，跳过
						e.printStackTrace();
					}
					catch(SecurityException e){
						e.printStackTrace();
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					fromIndex = endIndex;
					length = endIndex;
					endIndex += 1;
					continue;
				}
				fromIndex+=1;
				endIndex+=1;
				length = endIndex;
			}
			view.setText(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		/**
		 * The id strings include the brackets, because parseContentSpan compares each whole
		 * "[...]" substring against them. A new emoticon needs both a BQ built here and an add
		 * call below; bqlist holds 50 entries.
		 */
		private void initBQList() {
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
	 * ViewPicActivity receives the image address in the "url" extra.
	 */
	private void viewPicture(String url){
		Intent intent=new Intent(ReadActivity.this,ViewPicActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;
		case R.id.tv_date:
			// The empty-string concatenation turns the value into a String, so a null shows as
			// "null".
			showToast(""+riji.getUpdatedAt());
			break;
		case R.id.iv_xq:
			showToast(""+RijiUtils.getMood(riji));
			break;
		case R.id.iv_sc:
			// The copy's id, articleId and myId are the same fields initSC filters on, so a row
			// saved here is found on the next visit.
			final Shoucang rj=new Shoucang();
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
			
			if(isSC==true){
				// The delete targets the row named by scObjectId. On success the star is cleared
				// and isSC becomes false. On failure both stay unchanged.
				rj.setObjectId(scObjectId);
				rj.delete(ReadActivity.this, new DeleteListener() {
					@Override
					public void onSuccess() {
						showToast("取消收藏成功~");
						iv_sc.setBackgroundResource(R.drawable.tm_corner);
						isSC=false;
					}
					@Override
					public void onFailure(int arg0, String arg1) {
						showToast("取消收藏失败:"+arg1);
					}
				});
			}else{
				// Clearing objectId makes save create a new row rather than update an existing
				// one.
				rj.setObjectId(null);
				rj.save(this, new SaveListener() {
					@Override
					public void onSuccess() {
						showToast("收藏成功~");
						// The objectId that save gave rj is kept so a later click can delete this
						// same row.
						scObjectId=rj.getObjectId();
						iv_sc.setBackgroundResource(R.drawable.icon_zj);
						isSC=true;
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
			RijiUtils.share(ReadActivity.this, riji);
			break;
		case R.id.tv_edit:
			// EditActivity receives the entry through its own static field, which must be set
			// before it starts.
			EditActivity.riji=riji;
			gotoActivity(EditActivity.class, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The back key plays the exit slide, and the event still goes on to super for normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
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
	
	/**
	 * Only the completed callback acts, putting the bitmap into iv_img. After a failed or
	 * cancelled load, iv_img stays visible with whatever image it already held.
	 */
	class ImgLoadListener implements ImageLoadingListener{
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {}
		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {iv_img.setImageBitmap(bitmap);}
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
		@Override
		public void onLoadingStarted(String arg0, View arg1) {}
	}
}
