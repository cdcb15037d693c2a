/*
 * Bridges H5 share requests to CTShare. shareToPlatform builds a single CTShareModel from flat
 * arguments and shares to one platform, while share hands a shareInfos array to
 * SharePlugin2.shareBasic. Both set h5Fragment.isUseH5Back before posting the work to a
 * main-looper handler, and both skip sharing without a reply when h5Activity is null.
 * buildShareResultListener turns a CTShare result into the ret, data, errmsg and errcode reply
 * sent via callBackToH5; it takes the plugin as a parameter, so it works for any H5Plugin.
 */
package ctrip.common.hybrid.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享插件
 */
public class SharePlugin extends H5Plugin {

    // 日志标记
    public static final String TAG = "HyShare_a";

    /**
     * Main-looper handler, because JavascriptInterface calls arrive off the UI thread and CTShare
     * is started from an Activity.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示分享窗口，单独页面分享
     *
     * @param argJsonStr {"shareType":"","imageUrl":"","title":"分享标题",
     *                   "text":"分享页面内容","linkUrl":"分享页面链接",
     *                   "options":{"isDisableShareResultToast":false}
     */
    @JavascriptInterface
    public void shareToPlatform(String argJsonStr) {
        final H5URLCommand command = new H5URLCommand(argJsonStr);

        // Taken on the calling thread and read later inside the Runnable.
        final JSONObject argsJson = command.getArgumentsDict();

        // Set on the calling thread before the share work is posted.
        h5Fragment.isUseH5Back = true;

        // Captures this plugin so the static listener builder can send the reply through it.
        final SharePlugin p = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 初始化分享模型
                String shareType = argsJson.optString("shareType", "");
                String imageUrl = argsJson.optString("imageUrl", "");
                String title = argsJson.optString("title", "");
                String text = argsJson.optString("text", "");
                String linkUrl = argsJson.optString("linkUrl", "");
                JSONObject optionJson = argsJson.optJSONObject("options");
                // Holds the value of isDisableShareResultToast, so it is false when options is
                // missing and the result toast is shown by default.
                boolean isShowToast = false;
                //可选的分享配置项，默认显示分享Toast
                if (optionJson != null) {
                    isShowToast = optionJson.optBoolean("isDisableShareResultToast");
                }

                CTShareModel shareModel = null;
                // An image given as a data: URL is decoded to a Bitmap with
                // CommonUtil.base64ToBitmap; any other value, including empty, is passed through
                // as an image URL string.
                if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                    //本地图片URL，使用二进制方式分享
                    Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                    shareModel = new CTShareModel(title, text, linkUrl, bitmap);
                } else {
                    //网络图片链接或没有图片
                    shareModel = new CTShareModel(title, text, linkUrl, imageUrl);
                }
                // Inverts the disable flag: isDisableShareResultToast true gives
                // setShowResultToast(false), and a missing option gives true.
                shareModel.setShowResultToast(!isShowToast);

                // Maps the shareType name sent by H5 to a CTShareType for a single-platform share.
                CTShare.CTShareType myShareType = CTShare.CTShareType.getShareTypeByName(shareType);

                if (h5Activity != null) {
                    CTShare ctShare = new CTShare(h5Activity, null);
                    ctShare.doOneShare(shareModel, myShareType,
                            buildShareResultListener(p, command.getCallbackTagName()));
                }
            }
        });
    }

    /**
     * 显示分享窗口，H5指定分享
     *
     * @param argJsonStr ：{"shareInfos":[{"shareType":"","imageUrl":"","shareTitle":"分享标题",
     *                   "shareContent":"分享页面内容","shareLink":"分享页面链接"}
     *                   ,{"shareType":"Wechat","imageContent":"imgurl","shareTitle":"分享标题",
     *                   "shareContent":"分享页面内容","shareLink":"分享页面链接"}],
     *                   "options":{"isDisableShareResultToast":false}}
     */
    @JavascriptInterface
    public void share(String argJsonStr) {
        final H5URLCommand command = new H5URLCommand(argJsonStr);

        final JSONObject argsJson = command.getArgumentsDict();

        h5Fragment.isUseH5Back = true;

        final SharePlugin p = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 初始化分享模型
                JSONArray shareInfos = argsJson.optJSONArray("shareInfos");
                JSONObject optionJson = argsJson.optJSONObject("options");
                // Same rule as shareToPlatform: true only when options exists and
                // isDisableShareResultToast is true.
                boolean isShowToast = optionJson != null && optionJson.optBoolean("isDisableShareResultToast");

                if (h5Activity != null) {
                    // Unlike shareToPlatform, the flag is passed to shareBasic as read, without
                    // inverting it, and the fourth argument is null.
                    SharePlugin2.shareBasic(h5Activity, p, shareInfos, null, isShowToast, command.getCallbackTagName());
                }
            }
        });
    }

    /**
     * Returns a listener that converts a share result into a reply under the given callback tag.
     */
    public static CTShare.CTShareResultListener buildShareResultListener(final H5Plugin plugin, final String name) {
        // An empty tag or null plugin gives a listener that does nothing, so CTShare still gets a
        // listener but no reply is sent.
        if (StringUtil.emptyOrNull(name) || plugin == null) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String errorMessage) {
                }
            };
        }

        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String errorMessage) {
                JSONObject dataJson = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The data part always carries the name of the platform the result came from,
                    // on success and failure alike.
                    dataJson.put("shareType", shareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success replies with ret true and errcode 0.
                if (shareResult == CTShare.CTShareResult.CTShareResultSuccess) {
                    try {
                        jsonObject.put("ret", true);
                        jsonObject.put("data", dataJson);
                        jsonObject.put("errmsg", "");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    plugin.callBackToH5(name, jsonObject);
                } else {
                    //分享的错误代码以及返回值
                    String errStr = errorMessage;
                    if (shareResult == CTShare.CTShareResult.CTShareResultCancel) {
                        errStr = "(-202)分享被取消";
                    } else if (shareResult == CTShare.CTShareResult.CTShareResultFail) {
                        errStr = "(-201)分享失败";
                    } else if (shareResult == CTShare.CTShareResult.CTShareResultParamError) {
                        errStr = "(-203)分享参数有错误";
                    }
                    try {
                        // Every non-success result replies with ret false and errcode 1.
                        jsonObject.put("ret", false);
                        jsonObject.put("data", dataJson);
                        jsonObject.put("errmsg", errStr);
                        jsonObject.put("errcode", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    plugin.callBackToH5(name, jsonObject);
                }
            }
        };
    }
}
