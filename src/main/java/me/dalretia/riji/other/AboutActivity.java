/*
 * Shows an about screen whose rich text and links depend on the device language, and offers an
 * update check. onCreate plays the slide-in transition and then wires the views. The back icon and
 * the hardware back key both run the slide-out transition. The update label starts an asynchronous
 * Umeng check whose listener shows a dialog or a toast.
 */
package me.dalretia.riji.other;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Locale;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.view.SystemBarTintManager;

/**
 * 关于
 */
public class AboutActivity extends BaseSwipeActivity implements View.OnClickListener,SwichLayoutInterFace{
	/**
	 * View references are filled by initView and stay null until onCreate has run.
	 */
	private ImageView iv_back;
	private TextView tv_content, tv_riji, tv_update;
	/**
	 * Holds HTML markup that is later parsed into styled text.
	 */
	private String content;
	/**
	 * Holds the version label that is appended to the update text.
	 */
	private String version;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setEnterSwichLayout();
		initView();
	}

	// 沉浸式状态栏的统一方法
	private void initStatus() {
		// The translucent-status flag and the tint need API 19 or higher, so older devices keep
		// the default status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// 状态栏透明
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			//通知栏背景色
			tintManager.setStatusBarTintResource(R.color.title_bg);
		}
	}

	private void initView(){
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_riji = (TextView) findViewById(R.id.tv_riji);
		tv_riji.setOnClickListener(this);

		// getVersion comes from the base class; its result is shown inside the update label.
		version=getVersion();

		// Chinese locales get the Chinese text; every other language gets the English text.
		if(isZh()){
			content = "日迹，一款让用户有情感依赖的移动应用产品；一款为“日记”而生的“日迹”。专注日记，分享心情。记录每天的点滴。时光已逝，记忆犹存。<br>" +
					"<br>" +
					"<br>" +
					"日记只能自己看到，而心情所有人都可以看到哦~<br>" +
					"欢迎加入“日迹”之家<a href=\"http" +
					"://group.example/join\">QQ群 10000000</a>"+"<br>" +
					"<br>" +
					"微信也可以写日记啦！微信搜索公众号：示例公众号或sample_account 关注绑定账号即可！<br>" +
					"<br>" +
					"小红花是什么？<br>" +
					"你每在日迹写一天日记或心情，就会增加一朵小红花。<br>" +
					"小红花能做什么？<br>" +
					"暂时，它只是一朵小花。<br>" +
					"<br>"
					+"<br>" +
					"<br>" +
					"日迹采用了SwitchLayout开源视图切换库，感谢。<br>" +
					"<br>" +
					"<br>示例工作室出品（产品设计师@sample_designer）<br>" +
					"<br>";
		}else {
			content = "Riji, allowing users to have an emotional dependence of mobile applications; one for the \"Diary\" APP.Focus diary, sharing mood. Record daily drip. Time passed away, lingering memories.<br><br><br>Diary can see by yourself, and mood that everyone can see ~<br>Welcome join to“Riji” home<a href=\"http://group.example/join\">QQ Group 10000000</a><br><br>What is a small red flower？<br>Every day you write in a diary or mood, it will increase a small red.<br>What do small red flowers？<br>However, it is just a flower.<br><br><br><br>Riji has used SwitchLayout the view of open source，Thanks.<br><br><br>\t\t\t\tSample Studio Produced（Product Designer@sample_designer）<br><br></br></br></br></br></br></br></br></br></br></br></br></br></br></br></br></br></br></br>";
		}
		// Html.fromHtml turns each <br> into a line break and each <a> into a link span.
		tv_content.setText(Html.fromHtml(content));
		// Without LinkMovementMethod the link spans would render but could not be tapped.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		// The label is the checkupdate string, then the version, then a closing full-width
		// parenthesis.
		tv_update.setText(getResources().getString(R.string.checkupdate) + version + "）");
		tv_update.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}
	
	private boolean isZh() {  
	       Locale locale = getResources().getConfiguration().locale;  
	       String language = locale.getLanguage();  
	       // contains rather than equals, so any language code that includes "zh" counts as
	       // Chinese.
	       if (language.contains("zh")) {  
	           return true;  
	       } else {  
	           return false;  
	       }  
	   } 
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;
		case R.id.tv_riji://关于日记
			gotoActivity(RijiActivity.class, false);
			break;
		case R.id.tv_update://检查更新
			// Auto popup is turned off, so the listener below decides the response.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Status 0 opens the update dialog, 1 shows the no-update toast, and 3 shows
					// the timeout toast. Any other status gets no feedback.
					switch (updateStatus) {
					case 0: // has update	
						UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(AboutActivity.this, getResources().getString(R.string.no_update), Toast.LENGTH_SHORT)
								.show();
						break;
					case 3: // time out
						Toast.makeText(AboutActivity.this, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			// The listener must be set before this call so that it receives this check's result.
			UmengUpdateAgent.update(this);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the exit transition but still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setEnterSwichLayout() {
		// Slides the layout in from the right with the quick-to-slow effect.
		SwitchLayout.getSlideFromRight(this, false, BaseEffects.getQuickToSlowEffect());

	}

	@Override
	public void setExitSwichLayout() {
		// Slides the layout out to the right with the same effect as the enter transition.
		SwitchLayout.getSlideToRight(this, true, BaseEffects.getQuickToSlowEffect());
	}
}
