/*
 * Turns stored mood codes into display labels and drives a bottom-sheet share dialog for one Riji
 * entry. share() builds the dialog and fills the single static share content with the entry's
 * text, image path and link. It then wires each icon: four icons hand that content to the Frontia
 * social-share API and close the dialog, one copies the link, one opens the system chooser, and
 * two only show a toast. The dialog, the share object and the content are static fields shared by
 * every call, so the most recent share() call decides what any open dialog sends. Results of
 * Frontia shares come back through ShareListener as toasts.
 */
package me.dalretia.riji.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.tandong.sa.bv.BottomView;

import java.io.File;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.Riji;

/**
 * 日迹工具类
 */
public class RijiUtils {

	// 分享弹出框
	private static BottomView bv;
	// 分享
	private static FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
	// 分享内容
	private static FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	/**
	 * 获得所选心情文字
	 * 
	 * @param r
	 */
	public static String getMood(Riji r) {
		// Compares the code from getXq() against five known codes in order, and any other value
		// falls through to "无感". A null code throws NullPointerException because equals is called
		// on it.
		return r.getXq().equals("kaixin") ? "开心" : r.getXq().equals("nanguo") ? "难过"
				: r.getXq().equals("mamu") ? "麻木" : r.getXq().equals("dese") ? "得瑟"
						: r.getXq().equals("shengqi") ? "生气" : "无感";
	}

	/**
	 * 获得所选心情文字
	 * 
	 * @param xq
	 */
	public static String getMood(String xq) {
		// Same mapping as getMood(Riji) but for a bare code: "mamu" gives "麻木" and "xyz" gives
		// "无感". Keep both chains in step when adding a mood.
		return xq.equals("kaixin") ? "开心" : xq.equals("nanguo") ? "难过"
				: xq.equals("mamu") ? "麻木" : xq.equals("dese") ? "得瑟"
						: xq.equals("shengqi") ? "生气" : "无感";
	}

	/**
	 * 日迹分享
	 */
	public static void share(final Context context, final Riji riji) {
		// Each call replaces the static bv. The listeners below read bv only when clicked, so they
		// always act on the dialog from the most recent call.
		bv = new BottomView(context, R.style.BottomViewTheme_Defalut,
				R.layout.dialog_share);
		bv.setAnimation(R.style.BottomToTopAnim);
		bv.showBottomView(false);
		TextView tv_cancel = (TextView) bv.getView().findViewById(
				R.id.tv_cancel);
		ImageView iv_sina = (ImageView) bv.getView().findViewById(
				R.id.iv_xlwb);
		ImageView iv_qq = (ImageView) bv.getView().findViewById(R.id.iv_qq);
		ImageView iv_friend = (ImageView) bv.getView().findViewById(
				R.id.iv_friend);
		ImageView iv_qzone = (ImageView) bv.getView().findViewById(
				R.id.iv_qzone);
		ImageView iv_weixin = (ImageView) bv.getView().findViewById(
				R.id.iv_weixin);
		ImageView iv_t = (ImageView) bv.getView().findViewById(R.id.iv_t);
		ImageView iv_url = (ImageView) bv.getView().findViewById(R.id.iv_url);
		ImageView iv_gengduo = (ImageView) bv.getView().findViewById(
				R.id.iv_gengduo);
		// The share API keeps the context given here. It and the content fields below are
		// overwritten on every call rather than held per dialog.
		mSocialShare.setContext(context);
		mImageContent.setTitle(riji.getContent());
		// SD卡中的分享图片
		mImageContent.setImageUri(Uri
				.parse(Environment.getExternalStorageDirectory()
						+ "/riji/riji.png"));
		mImageContent.setContent(riji.getContent());
		// The link ends with the entry's objectId, and the copy-link and chooser buttons reuse it
		// through getLinkUrl().
		mImageContent.setLinkUrl("http://riji.example/share.php?key=" + riji.getObjectId());
		mImageContent.setWXMediaObjectType(5);
		// Each Frontia share gets a fresh ShareListener bound to this context, and the dialog
		// closes at once without waiting for the result.
		iv_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
						new ShareListener(context));
				bv.dismissBottomView();
			}
		});
		iv_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.QQFRIEND.toString(),
						new ShareListener(context));
				bv.dismissBottomView();
			}
		});
		// This icon and the one below only show a toast and leave the dialog open.
		iv_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "暂未开放微信朋友圈分享", Toast.LENGTH_SHORT)
						.show();
			}
		});
		iv_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.QZONE.toString(),
						new ShareListener(context));
				bv.dismissBottomView();
			}
		});
		iv_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "暂未开放微信分享", Toast.LENGTH_SHORT).show();
			}
		});
		iv_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSocialShare.share(mImageContent,
						FrontiaAuthorization.MediaType.QQWEIBO.toString(),
						new ShareListener(context));
				bv.dismissBottomView();
			}
		});
		iv_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the link as it stands at click time, so it reflects the latest share()
				// call. The dialog stays open afterwards.
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(mImageContent.getLinkUrl());
				Toast.makeText(context, "链接已复制到剪贴板~", Toast.LENGTH_SHORT).show();
			}
		});
		iv_gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries both the text and the PNG stream. The second setType replaces
				// the first, so the intent is sent as image/png.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "日迹分享");
				intent.putExtra(Intent.EXTRA_TEXT, riji.getContent() + "\n\n链接："
						+ mImageContent.getLinkUrl());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("image/png");
				Uri uri = Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory()
								+ "/riji/riji.png"));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				context.startActivity(Intent.createChooser(intent, "日迹分享"));
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bv.dismissBottomView();
			}
		});

	}

	/**
	 * 分享监听类
	 */
	static class ShareListener implements FrontiaSocialShareListener {
		private Context context;

		public ShareListener(Context context) {
			this.context = context;
		}

		/**
		 * Each outcome is reported with a short toast. errCode and errMsg are not shown, and a
		 * cancel produces no message.
		 */
		@Override
		public void onSuccess() {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {

		}

	}
}
