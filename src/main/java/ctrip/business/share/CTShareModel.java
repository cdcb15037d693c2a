/*
 * Holds the content of one share (title, message, page URL, mini program fields, and an image as
 * either a Bitmap or a URL or path) and prepares that content for each channel. Each instance gets
 * a random GUID, which the constructors add as an s_guid query parameter to eligible page URLs.
 * formatWithShareType appends the page URL to the message for text channels. For a set of channel
 * ordinals it also turns the image into a local file path, downloading the image when needed.
 * Results are sent as Messages with arg1 of 1, 2 or 3 to the Handler from setHandler, which must
 * be set first.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Description:  分享内容核心数据模型
 */
public class CTShareModel {

    private String title;
    private String message;
    private String webpageUrl;
    private String imageUrl;
    private Bitmap bitMap;
    private boolean showResultToast = true; // 底部的toast弹窗是否显示, 默认显示

    // 小程序专用字段
    private String miniProgramPath;
    private String miniProgramID;
    private String miniprogramType;

    /**
     * Generated per instance in the field initializer, which runs before the constructor body, so
     * appendGuid already has a value to use.
     */
    private String guid = UUID.randomUUID().toString();
    //需要渠道分享的类型,默认底部分享浮层展示现有分享渠道
    private List<CTShare.CTShareType> channelTypes;

    /**
     * Receives every result message; it must be set before formatWithShareType or
     * formatLocalUrlWithImageUrl runs.
     */
    private Handler handler;

    public CTShareModel(String title,String message,String webpageUrl,Bitmap bitmap) {
        this.title = title;
        this.message = message;
        // The page URL is stored with the GUID parameter already added, whereas setWebpageUrl
        // stores a URL exactly as given.
        this.webpageUrl = appendGuid(webpageUrl);
        this.bitMap = bitmap;

        // 默认分享类型
        channelTypes = CTShareModel.initDefaultChannelTypes();
    }

    /**
     * Same as the Bitmap constructor, except the image is a URL or local path and the bitmap stays
     * null.
     */
    public CTShareModel(String title,String message,String webpageUrl,String imageUrl) {
        this.title = title;
        this.message = message;
        this.webpageUrl = appendGuid(webpageUrl);
        this.imageUrl = imageUrl;

        // 默认分享类型
        channelTypes = CTShareModel.initDefaultChannelTypes();
    }

    // 调试！
    @Override
    public String toString() {
        return "CTShareModel title:" + title + " message:" + message + " webpageUrl:" + webpageUrl + " imageUrl:" + imageUrl + " bitmap:" + bitMap;
    }
 // 默认分享类型
    public static List<CTShare.CTShareType> initDefaultChannelTypes() {
        // A new list is built on each call, so changing one model's list does not affect any other
        // model.
        List<CTShare.CTShareType> channelTypes = new ArrayList<>();
        channelTypes.add(CTShare.CTShareType.CTShareTypeWeixinFriend);
        channelTypes.add(CTShare.CTShareType.CTShareTypeWeixinCircle);
        channelTypes.add(CTShare.CTShareType.CTShareTypeSinaWeibo);
        channelTypes.add(CTShare.CTShareType.CTShareTypeQQ);
        channelTypes.add(CTShare.CTShareType.CTShareTypeQQZone);
        channelTypes.add(CTShare.CTShareType.CTShareTypeSMS);
        channelTypes.add(CTShare.CTShareType.CTShareTypeEmail);
        channelTypes.add(CTShare.CTShareType.CTShareTypeCopy);
        channelTypes.add(CTShare.CTShareType.CTShareTypeOSMore);
        return channelTypes;
    }

    public void setShowResultToast(boolean show) {
        showResultToast = show;
    }
    public boolean isShowResultToast() {
        return showResultToast;
    }

    /**
     * 根据不同分享渠道拼接链接并处理分享图片
     * @param shareType
     */
    public void formatWithShareType(Context context, CTShare.CTShareType shareType) {
        switch (shareType) {
            case CTShareTypeSinaWeibo:
            case CTShareTypeSMS:
            case CTShareTypeCopy:
            case CTShareTypeOSMore:
            case CTShareTypeEmail:
                if (!CTUtil.emptyOrNull(this.webpageUrl)) {
                    this.message = this.message + this.webpageUrl;
                }
                break;
            default:
                break;
        }
        // 按渠道枚举序号处理
        switch (shareType.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
                formatLocalUrlWithImageUrl(context, shareType);
                break;
            default:
                sendResultMessage(3);// 3 无需处理
                break;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        // The single-argument form stores an empty mini program ID.
        this.setMiniProgramPath(miniProgramPath, "");
    }

    public void setMiniProgramPath(String miniProgramPath, String miniProgramID) {
        this.miniProgramPath = miniProgramPath;
        this.miniProgramID = miniProgramID;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getMiniProgramID() {
        return miniProgramID;
    }

    public String getMiniprogramType() {
        return miniprogramType;
    }

    public void setMiniprogramType(String miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public String getGuid() {
        // Returns an empty string instead of null.
        if (guid == null) {
            return "";
        }
        return guid;
    }
    /**
     * 将分享图片保存到本地，并把本地路径设为imageUrl
     */
    public void formatLocalUrlWithImageUrl(Context context, final CTShare.CTShareType shareType) {
        // 分享图片根目录，保存前会删除多余文件
        String path = CTUtil.getShareRootPath(null);
        // A Bitmap takes precedence. It is written to a new file under the share root, after old
        // files there are trimmed, and that file becomes imageUrl. Only when there is no Bitmap is
        // imageUrl itself used.
        Bitmap bitmap = this.getBitMap();
        if(bitmap != null){
            File shareDir = new File(path);
            // 删除缓存分享图片
            CTUtil.trimShareFile(shareDir);
            String bitmapPath = CTUtil.generatorFileName(shareDir);
            CTUtil.saveMyBitmap(bitmapPath,bitmap);
            // imageUrl is replaced only if the directory exists; result 3 is sent either way.
            if (shareDir.exists()) {
                this.setImageUrl(bitmapPath);
            }
            sendResultMessage(3);// 3 无需处理
            return;
        }

        // http
        if(CTUtil.emptyOrNull(this.getImageUrl())){
            // With no bitmap and no image URL there is nothing to localize.
            sendResultMessage(3);// 3 无需处理
            return;
        }

        //文件是否存在
        final String shareFilePath = path + CTUtil.md5(this.getImageUrl()) + ".jpg";
        final File imgFile = new File(shareFilePath);
        if (!imgFile.exists()) {
            // Created up front so that all the load callbacks share one dialog; it is shown only
            // when loading starts.
            final ProgressDialog progressDialog = new ProgressDialog(context, R.style.CtripProgressDialog);
            // The callbacks cast the context to Activity, so callers must pass an Activity.
            CTShareConfig.getInstance().getShareConfigSource().loadBitmap(this.getImageUrl(), new CTShareConfig.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, ImageView view) {
                    showDialog("加载中...", (Activity) context, progressDialog);
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                    // On failure, imageUrl is cleared to null and result 2 is sent before the
                    // progress dialog closes.
                    setImageUrl(null);
                    sendResultMessage(2);
                    dismissDialog((Activity) context, progressDialog);
                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                    if (loadedImage != null) {

                        CTUtil.saveMyBitmap(shareFilePath, loadedImage);
                        File shareFile = new File(shareFilePath);
                        if (shareFile.exists()) {
                            setImageUrl(shareFilePath);
                        }
                    }
                    //加载完成之后，肯定表示发送
                    sendResultMessage(1);
                    dismissDialog((Activity) context, progressDialog);
                }
            });
        } else {
            // On a cache hit, the saved file is reused without loading.
            setImageUrl(shareFilePath);
            sendResultMessage(3);// 3 文件存在
        }
    }

    /**
     * 关闭progress对话框
     *
     * @param activity
     * @param d
     */
    private void dismissDialog(Activity activity, Dialog d) {
        // A finishing activity still dismisses its dialog, so the dialog window is not leaked. A
        // destroyed one is skipped, whose window can no longer take dialog changes.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (d == null) {
            return;
        }

        d.dismiss();
    }

    /**
     * 显示progress对话框
     *
     * @param message
     * @param activity
     * @param progressDialog
     */
    private void showDialog(String message, Activity activity, Dialog progressDialog) {
        // Skips a finishing activity, unlike dismissDialog, which still closes the dialog for one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            return;
        }

        progressDialog.show();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    //通知外面调用
    private void sendResultMessage(int arg) {
        // Requires a non-null handler, so setHandler must come before any formatting.
        // obtainMessage targets this handler, and sendToTarget queues the message on it.
        Message message = handler.obtainMessage();
        message.arg1 = arg;
        message.sendToTarget();
    }

    private String appendGuid(String url) {
        try {
            URI u = new URI(url);
            String host = u.getHost();
            // Adds the GUID only to URLs that CTUtil.isCtripURL accepts, skipping the two listed
            // hosts and any URL that already contains s_guid. A null or unparsable URL throws
            // inside the try and is returned unchanged.
            if (CTUtil.isCtripURL(url) && !host.equalsIgnoreCase("t.cn") && !host.equalsIgnoreCase("t.share.example") && !url.contains("s_guid")) {
                if (url.contains("?")) {
                    return url + "&" +  "s_guid=" + getGuid();
                } else {
                    return url + "?" +  "s_guid=" + getGuid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
