/*
 * Turns a CTShareModel into a share on one channel and decides which share buttons to show. WeChat
 * is driven directly through its SDK, while Weibo, SMS, email and QQ/Qzone shares are passed as
 * intent extras to entry activities or system choosers. A missing app or a missing image ends in a
 * toast rather than an exception. One lazily created instance holds the context taken from
 * FoundationContextHolder, the cached WeChat API and the Weibo AuthInfo. The visibility check and
 * the share methods both read and fill these fields.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareImageDialog;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.R2;
import ctrip.business.share.qqapi.TencentConfig;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXAppConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sdk 分享 的工具
 */
public class CTShareUtil {
	/**
	 * Created lazily by getInstance without locking; resetInstance clears it so the next call
	 * builds a new object that reads the context again.
	 */
	private static CTShareUtil instance = null;
	/**
	 * Built on first use by shareToSinaWB or isShowShareBtWithShareType, together with
	 * WbSdk.install, so the SDK is installed only while this field is still null.
	 */
	public AuthInfo mAuthInfo = null;
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi = null;
	/**
	 * Captured once in the constructor and used for every toast, package query and activity start
	 * in this class.
	 */
	private Context context = null;
    // 微信分享到朋友圈的支持版本
    private static final int WX_TIMELINE_SDK_VERSION = 0x21020001;
    
	private CTShareUtil() {
		this.context = FoundationContextHolder.getContext();
	}
	
	/**
	 * The API is created with the configured app id only on the first call; later calls return the
	 * cached object even if appId has changed since.
	 */
	public IWXAPI getIWXAPI(){
		if(wxApi == null){
			wxApi=  WXAPIFactory.createWXAPI(context, WXAppConfig.appId);
		}
		return wxApi;
	}

	public static CTShareUtil getInstance() {
		if (instance == null) {
			instance = new CTShareUtil();
		}
		return instance;
	}
	/**
	 * Clears only the static reference; code still holding this object keeps its cached WeChat API
	 * and AuthInfo.
	 */
	public void resetInstance(){
		instance = null;
	}
	
	/**
	 * 微信分享
	 * 
	 * @param model
	 * 			分享的内容（欲分享的文本/Icon/链接）
	 * @param timeline
	 * 			true:分享到微信朋友圈 false:分享到微信好友
	 */
	public void shareToWeiXin(CTShareModel model, boolean timeline) {
		wxApi = getIWXAPI();
		// registerApp runs on every share and before the install check, so it also runs when the
		// method returns early with a toast.
		wxApi.registerApp(WXAppConfig.appId);

		if (!wxApi.isWXAppInstalled()) {
			CTUtil.showToast(context, "未安装微信");
			return;
		}
		Bitmap bitMap = model.getBitMap();
		String title = model.getTitle();
		String content = model.getMessage();

		String webpageUrl = model.getWebpageUrl();
		String imgUrl = model.getImageUrl();
		
		String miniProgramPath = model.getMiniProgramPath();
		int miniProgramType =StringUtil.toInt(model.getMiniprogramType());

		// Branch priority: a non-empty webpage URL wins (link or mini program card), then an image
		// from either a bitmap or a path, otherwise plain text.
		boolean isWebpage = !CTUtil.emptyOrNull(webpageUrl);
		boolean isImage = (null != bitMap) || !CTUtil.emptyOrNull(imgUrl);

		WXMediaMessage msg = new WXMediaMessage();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		if (isWebpage) { // 网页或小程序分享
			// Thumbnail source: the file at imgUrl if it exists locally, otherwise the launcher
			// drawable; the model's bitmap is used only when imgUrl is empty. An imgUrl that is
			// not a local file, such as a remote address, therefore gets the launcher icon.
			if (!CTUtil.emptyOrNull(imgUrl)) {
				if (new File(imgUrl).exists()) {
					bitMap = BitmapFactory.decodeFile(imgUrl);
				} else {
					bitMap = BitmapFactory.decodeResource(context.getResources(),
							R2.ShareDrawable.common_share_launcher);
				}
			} else if (null == bitMap) {
				bitMap = BitmapFactory.decodeResource(context.getResources(),
						R2.ShareDrawable.common_share_launcher);
			}
			// decodeFile and decodeResource return null for unreadable data, so this guard stops
			// before the scaling below dereferences the bitmap.
			if (null == bitMap) {
				CTUtil.showToast(context, "分享的图片不存在");
				return;
			}
			// Mini program cards go only to chats; a timeline share that carries a mini program
			// path falls through to a plain web page.
			if (!CTUtil.emptyOrNull(miniProgramPath) && !timeline) {//小程序分享
				WXMiniProgramObject miniprogram = new WXMiniProgramObject();
				miniprogram.webpageUrl = webpageUrl;// 兼容低版本微信分享web链接
				miniprogram.userName = StringUtil.emptyOrNull(model.getMiniProgramID()) ? "YOUR_MINI_PROGRAM_USERNAME" : model.getMiniProgramID();// 小程序Id
				miniprogram.path = miniProgramPath;
				// Types 0, 1 and 2 are passed through unchanged; any other number becomes 0.
				if (miniProgramType==0) { //默认发生生产版本的分享消息
					miniprogram.miniprogramType = 0;
				}else if (miniProgramType==1) {
					miniprogram.miniprogramType = 1;
				}else if (miniProgramType==2) {
					miniprogram.miniprogramType = 2;
				}else{
					miniprogram.miniprogramType = 0;
				}
				msg = new WXMediaMessage(miniprogram);
				// THUMB_SIZE is a shared static that is written here before the scaling below
				// reads it: a 300 px long side for mini program cards and 100 px for web links.
				CTConstantValue.THUMB_SIZE = 300;
			} else {//web 链接分享
				msg = new WXMediaMessage();
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webpageUrl;
				msg.mediaObject = webpage;
				CTConstantValue.THUMB_SIZE = 100;
			}

			// The longer side is scaled to THUMB_SIZE and the aspect ratio is kept. Example: a
			// 600x300 bitmap for a web link has ratio 2.0 and becomes 100x50; a 300x600 one has
			// ratio 0.5 and becomes 50x100.
			float imgRatio = (float) bitMap.getWidth() / bitMap.getHeight();
			int bitmapWidth = CTConstantValue.THUMB_SIZE;
			int bitmapHeight = CTConstantValue.THUMB_SIZE;
			// 较长的一边缩放到 THUMB_SIZE
			if (imgRatio >= 1) {
				bitmapHeight = (int) (CTConstantValue.THUMB_SIZE / imgRatio);
			} else {
				bitmapWidth = (int) (CTConstantValue.THUMB_SIZE * imgRatio);
			}
			Bitmap bitmap = Bitmap.createScaledBitmap(bitMap, bitmapWidth, bitmapHeight,
					true);
			msg.thumbData = CTUtil.bmpToByteArray(bitmap, true);

			msg.title = title;
			msg.description = content;

			req.transaction = buildTransaction("webpage");
			// The source bitmap is recycled once the scaled copy has been encoded; this includes a
			// bitmap taken from model.getBitMap(), which cannot be drawn afterwards.
			if (null != bitMap && !bitMap.isRecycled()) {
				bitMap.recycle();
			}
		} else if (isImage) {// 如果是分享图片
			try {
				if (CTUtil.emptyOrNull(imgUrl)) {
					CTUtil.showToast(context, "分享的图片不存在");
					return;
				}

				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(imgUrl);

				msg.thumbData = CTUtil.bmpToByteArray(
						CTUtil.getBitmap(imgUrl, 1), true);
				msg.mediaObject = imgObj;
				// 设置缩略图，超过 32K 时逐步缩小
				int type = 1;
				// Retries with type 2, 4, 8 and so on as the second argument to CTUtil.getBitmap
				// until the encoded thumbnail is at most 32768 bytes.
				while (msg.thumbData.length > 32 * 1024) {
					type *= 2;
					msg.thumbData = CTUtil.bmpToByteArray(
							CTUtil.getBitmap(imgUrl, type), true);
				}
			} catch (Exception e) {
				// Any exception while building the image message ends in the same toast, and no
				// request is sent.
				e.printStackTrace();
				CTUtil.showToast(context, "分享的图片不存在");
				return;
			}
			req.transaction = buildTransaction("img");
		} else {// 如果是纯文本
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
			msg.mediaObject = textObj;

			msg.description = content;
			msg.title = title;

			req.transaction = buildTransaction("text");
		}
		req.message = msg;
		// 检查微信是否支持分享到朋友圈
		if (!timeline || wxApi.getWXAppSupportAPI() >= WX_TIMELINE_SDK_VERSION) {
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		} else {
			CTUtil.showToast(context,
					context.getString(R2.ShareString.share_sdk_weixin_friend_line_not_support_tip));
		}
	}

	/**
	 * Returns the type followed by the current epoch milliseconds, for example "img" plus the
	 * millisecond digits; a null type yields the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * 新浪微博分享
	 */
	public void shareToSinaWB(CTShareModel model) {
		if (mAuthInfo == null) {
			mAuthInfo = new AuthInfo(context, WBSinaAuth.CONSUMER_KEY,
					WBSinaAuth.REDIRECTURL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// 初始化 Weibo SDK
			WbSdk.install(context, mAuthInfo);
		}
		if (!WbSdk.isWbInstall(context)) {
			CTUtil.showToast(context, "未安装微博");
			return;
		}
		
		// WBSinaEntryActivity performs the actual share from the image path, text and toast flag
		// passed as extras; NO_HISTORY keeps it out of the back stack once the user leaves it.
		Intent intent = new Intent(context, WBSinaEntryActivity.class);
		intent.putExtra("weibo_share_pic_url", model.getImageUrl());
		intent.putExtra("weibo_share_content", model.getMessage());
		intent.putExtra("weibo_show_result_toast", model.isShowResultToast());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 短信分享
	 */
	public void shareToSMS(CTShareModel model) {
		Intent intent = new Intent(context, SMSEntryActivity.class);
		intent.putExtra("sms_show_result_toast", model.isShowResultToast());
		intent.putExtra("sms_share_content", model.getMessage());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 判断当前App是否有安装发短信的app
	 */
	public boolean isSMSIntentAvailable() {
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Below API 19, SMS apps are matched by the mms-sms MIME type; from 19 on, by
		// ACTION_SENDTO with an smsto: URI. In both cases the result is true when at least one
		// default activity matches.
		if (CTUtil.getSDKVersionInt() < 19) {
			intent.putExtra("sms_body", "");
			intent.setType("vnd.android-dir/mms-sms");
		} else {
			Uri uri = Uri.parse("smsto:");
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", "");
		}
		List<ResolveInfo> activities = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (activities.size() > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 邮箱文本分享
	 */
	public void shareToEmail(CTShareModel model) {
		Intent intent = new Intent(context, EmailEntryActivity.class);
		intent.putExtra("email_share_title", model.getTitle());
		intent.putExtra("email_share_content", model.getMessage());
		intent.putExtra("email_share_image_url", model.getImageUrl());
		intent.putExtra("email_share_webpage_url", model.getWebpageUrl());
		intent.putExtra("email_show_result_toast", model.isShowResultToast());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 邮箱文件分享
	 */
	public void shareAttachFileToEmail(CTShareModel model) {
		try {
			// getImageUrl is treated as a local file path here. A null path throws and is caught
			// below, so nothing is sent. A path with no file sends the mail with subject and text
			// only.
			File sourceFile = new File(model.getImageUrl());
			File exportFile = null;
			if (sourceFile.exists()) {
				String shareRootPath = CTUtil.getShareRootPath(context);
				// The copy always uses the fixed name qrcode.png under the share root;
				// FileOutputStream truncates any earlier copy.
				String exportFileName = shareRootPath + "qrcode.png";
				exportFile = new File(exportFileName);
				FileInputStream input = new FileInputStream(sourceFile);
				boolean ret = false;
				try {
					ret = CTUtil.copyFile(input, new FileOutputStream(exportFile));
				} finally {
					input.close();
				}
				LogUtil.d("CTShare", "copy sucess:" +ret);
				// A failed copy is not attached.
				if (!ret) {
					exportFile = null;
				}
			}// 该Action是系统自带的，用于发送邮件
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);// 添加主题
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					model.getTitle());// 添加内容
			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					model.getMessage());// 添加附件
			if (null != exportFile) {
				// FileUtil.getFileUri turns the copied file into the URI that the mail app
				// receives as the attachment.
				intent.putExtra(android.content.Intent.EXTRA_STREAM, FileUtil.getFileUri(exportFile));
			}
			intent.setType("image/*");
			intent.setType("message/rfc822");
			context.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));
		} catch (Exception e) {
			// Failures while copying or starting the chooser are only logged; the user sees no
			// toast.
			LogUtil.d("CTShare", "share email exception:"+e);
		}
	}
	
	/**
	 * 邮箱文件分享
	 * @param model
	 * @param uris
	 *            多个文件
	 */
	public void shareMuiltipleFileToEmail(CTShareModel model,
			ArrayList<Uri> uris) {
		// 该Action是系统自带的，用于发送邮件
		Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		// 添加主题
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				model.getTitle());
		// 添加内容
		intent.putExtra(android.content.Intent.EXTRA_TEXT, model.getMessage());
		// 添加附件
		intent.putParcelableArrayListExtra(
				android.content.Intent.EXTRA_STREAM, uris);

		intent.setType("image/*");
		intent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));
	}

	/**
	 * 判断当前App是否有安装发邮件的app
	 */
	public boolean isEmailIntentAvailable() {
		// Probes with ACTION_SEND and type plain/text; the result is true when any default
		// activity can handle it.
		PackageManager pm = context.getPackageManager();
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		i.putExtra(android.content.Intent.EXTRA_TEXT, "");
		i.setType("plain/text");
		List<ResolveInfo> activities = pm.queryIntentActivities(i,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (activities.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * QQ文本分享
	 */
	public void shareToQQ(CTShareModel model) {
		// QQ is detected by its package name; if it is absent, a toast is shown and no activity
		// starts.
		if(!CTUtil.isPkgInstalled(context, "com.tencent.mobileqq")){
			CTUtil.showToast(context, "未安装QQ");
			return;
		}
		Bitmap bitMap = model.getBitMap();
		String title = model.getTitle();
		String content = model.getMessage();
		String webpageUrl = model.getWebpageUrl();
		String imgUrl = model.getImageUrl();

		Bundle params = new Bundle();

		Intent intent = new Intent(context, TencentEntryActivity.class);
		intent.putExtra("tencent_result_toast", model.isShowResultToast());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// isText is true unless the URL is empty and an image exists as a bitmap or a path.
		// Example: an empty URL with imgUrl set gives isText false and isImage true, so req_type 5
		// sends the local image. A set URL gives req_type 1 with link and image. The last branch
		// is reached only when the URL and imgUrl are empty and a bitmap is set, and then only
		// title and summary are sent.
		boolean isText = !(CTUtil.emptyOrNull(webpageUrl)
				&& (null != bitMap || !CTUtil.emptyOrNull(imgUrl)));
		boolean isImage = !CTUtil.emptyOrNull(imgUrl);
		if (isText) {// 如果是分享文本
			// A missing URL or image gets a default (a fixed page, or CTUtil.getLocationIcon), so
			// the link card always carries both.
			String targetUrl = CTUtil.emptyOrNull(webpageUrl) ? "http://m.share.example/html5"
					: webpageUrl;
			String imageUrl = CTUtil.emptyOrNull(imgUrl) ? CTUtil
					.getLocationIcon(context) : imgUrl;
			params.putInt("req_type", 1);
			params.putString("targetUrl", targetUrl);
			params.putString("title", title);
			params.putString("summary", content);
			params.putString("imageUrl", imageUrl);
			intent.putExtras(params);
		} else if (isImage) {// 分享图片
			params.putInt("req_type", 5);
			params.putString("imageLocalUrl", imgUrl);
			intent.putExtras(params);
		} else {
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", content);
			intent.putExtras(params);
		}
		context.startActivity(intent);
	}

	/**
	 * qzone分享
	 */
	public void shareToQzone(CTShareModel model) {
		model.getBitMap();
		String title = model.getTitle();
		String content = model.getMessage();
		String webpageUrl = model.getWebpageUrl();
		String imgUrl = model.getImageUrl();

		Bundle params = new Bundle();

		Intent intent = new Intent(context, TencentEntryActivity.class);
		intent.putExtra("tencent_result_toast", model.isShowResultToast());
		// Qzone always uses req_type 1, with the target URL falling back to a default when empty
		// and an image list of zero or one entry.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		String targetUrl = CTUtil.emptyOrNull(webpageUrl) ? "http://m.share.example"
				: webpageUrl;
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (!CTUtil.emptyOrNull(imgUrl)) { // QQ空间可以传递图片/视频
			imageUrls.add(imgUrl);
		}
		params.putString("targetUrl", targetUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		intent.putExtras(params);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 剪切板分享
	 */
	public void shareToClipboard(CTShareModel model) {
		try {
			// Any exception while getting the service or setting the text shows the failure hint
			// instead of the success hint.
			ClipboardManager cm = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
			if(cm != null){
				cm.setText(model.getMessage());
			}
			CTUtil.showToast(this.context, this.context.getString(R2.ShareString.share_sdk_copy_success_hint));
		} catch (Exception e) {
			CTUtil.showToast(this.context, this.context.getString(R2.ShareString.share_sdk_copy_fail_hint));
		}

	}
	
	/**
	 * 以图片的方式分享
	 */
	public void shareToCreateImage(final Context mContext, final CTShareModel model) {
		
		String imagePath = model.getImageUrl();
		if (CTUtil.emptyOrNull(imagePath)) {
			CTUtil.showToast(mContext, "生成的图片不存在");
			return;
		}
		CTShareImageDialog shareImageDialog = new CTShareImageDialog();
		Bundle arguments = new Bundle();
		arguments.putString("ImagePath", imagePath);
		shareImageDialog.setArguments(arguments);
		// mContext must be a FragmentActivity; any other context throws ClassCastException here.
		FragmentActivity activity = (FragmentActivity) mContext;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// A dialog already shown under the same tag is removed in the same transaction that shows
		// the new one, so only one image dialog is left on screen.
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("ShareImageDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		shareImageDialog.show(ft, "ShareImageDialog");
	}

	/**
	 * 判断当前的分享钮是否显示
	 */
	public boolean isShowShareBtWithShareType( CTShare.CTShareType type) {
		boolean isShow = false;
		// Types not listed here always return true. Listed types depend on the target app being
		// installed and, for WeChat and QQ, on a non-empty app id.
		switch (type) {
		case CTShareTypeWeixinCircle:
		case CTShareTypeWeixinFriend:// 微信好友和微信朋友圈
			// Calling the check also fills the cached WeChat API field that the share methods
			// reuse.
			wxApi = getIWXAPI();
			isShow = wxApi.isWXAppInstalled() && !CTUtil.emptyOrNull(WXAppConfig.appId);
			return isShow;
		case CTShareTypeSinaWeibo:// 新浪微薄
			// AuthInfo is built only when both the key and the redirect URL are set; the button
			// also needs external storage to be present.
			if(mAuthInfo == null && !StringUtil.emptyOrNull(WBSinaAuth.CONSUMER_KEY) && !StringUtil.emptyOrNull(WBSinaAuth.REDIRECTURL)){
				mAuthInfo = new AuthInfo(context, WBSinaAuth.CONSUMER_KEY,
						WBSinaAuth.REDIRECTURL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// 初始化 Weibo SDK
				WbSdk.install(context, mAuthInfo);
			}
			isShow = CTUtil.isSdCardExist() && WbSdk.isWbInstall(context);
			return isShow;
		case CTShareTypeQQ:
		case CTShareTypeQQZone:
			return CTUtil.isPkgInstalled(context, "com.tencent.mobileqq") && !CTUtil.emptyOrNull(TencentConfig.appId);
		case CTShareTypeSMS:
			return isSMSIntentAvailable();
		case CTShareTypeEmail:
			return isEmailIntentAvailable();
		default:
			break;
		}
		return true;
	}
	
	public void shareInfoToMore(String title, String message) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The subject is added only with a non-empty title; the text is always added.
        if (!TextUtils.isEmpty(title)) {
        	shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        // A null title leaves the chooser with its default title; NEW_TASK is set on the chooser
        // intent because that is the intent actually started.
        Intent chooseIntent = Intent.createChooser(shareIntent,null);
        chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooseIntent);
	}
}
