/*
 * Exposes sharing to web pages: callOneShare, callCustomShare and callSystemShare are called from
 * page script, decode an H5URLCommand, and post the real work to mHandler, where a CTShare is
 * built for h5Activity. The static helpers turn the page's JSON into share inputs:
 * getShareTypeMask folds the entries' "shareType" names into a bit mask of destinations,
 * createDataSourceListener picks the per-destination CTShareModel when the share sheet asks, and
 * parseCustomShareItems collects custom entries. Result and click listeners report back to the
 * page through the command's callback tag, so the same tag ties the request to its answers.
 */
package ctrip.common.hybrid.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.view.Hybridv3Fragment;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareCustomItem;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin2 extends H5Plugin {

    public static final String SHARE_PREFIX = "Share_a";

    public SharePlugin2() {
        super();
    }

    public SharePlugin2(H5Fragment h5) {
        super(h5);
    }

    public SharePlugin2(Hybridv3Fragment h5) {
        super(h5);
    }
    public SharePlugin2(H5WebView webView){
        super(webView);
    }

    /**
     * Builds the listener that reports a finished share to the page. With an empty tag or no
     * plugin, there is nobody to answer, so a listener that does nothing is returned. Otherwise
     * the page gets {"shareResult", "shareType"}. Success goes back without a message; any other
     * result also sends a message whose number in parentheses marks the kind: -202 cancelled, -201
     * failed, -203 bad parameters, and -204 followed by the errorMsg from the share module for
     * anything else.
     */
    private static CTShare.CTShareResultListener createShareResultListener(final H5Plugin h5Plugin,
            final String cbTagName) {
        if (StringUtil.emptyOrNull(cbTagName) || (h5Plugin == null)) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType shareType, String errorMsg) {
                    // 没有回调告诉h5
                }
            };
        }
        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType shareType, String errorMsg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("shareResult", result.getValue());
                    jsonObject.put("shareType", shareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == CTShare.CTShareResult.CTShareResultSuccess) {
                    h5Plugin.callBackToH5(cbTagName, jsonObject);
                } else {
                    //返回给H5的失败message
                    String errorResultMessage = "";
                    if (result == CTShare.CTShareResult.CTShareResultCancel) {
                        errorResultMessage = "(-202)"
                                + "分享被取消";
                    } else if (result == CTShare.CTShareResult.CTShareResultFail) {
                        errorResultMessage = "(-201)"
                                + "分享失败";
                    } else if (result == CTShare.CTShareResult.CTShareResultParamError) {
                        errorResultMessage = "(-203)"
                                + "分享参数有错误";
                    } else {
                        errorResultMessage = "(-204)"
                                + errorMsg;
                    }
                    h5Plugin.callBackToH5(cbTagName, errorResultMessage, jsonObject);
                }
            }
        };
    }

    /**
     * Builds the listener that tells the page which destination the user picked before the share
     * runs. It answers on a separate tag, the callback tag plus "_clicked", so a tag "cb1" gets
     * its selection on "cb1_clicked" while the result still goes to "cb1". With an empty tag or no
     * plugin it does nothing.
     */
    private static CTShare.ShareTypeSelectedListener createShareClickListener(final H5Plugin h5Plugin,
            final String cbTagName){
        if (StringUtil.emptyOrNull(cbTagName) || (h5Plugin == null)) {
            return new CTShare.ShareTypeSelectedListener() {
                @Override
                public void onShareTypeSelected(CTShare.CTShareType shareType) {
                    //不通知H5
                }
            };
        }
        return new CTShare.ShareTypeSelectedListener() {
            @Override
            public void onShareTypeSelected(CTShare.CTShareType shareType) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("shareType", shareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String clickTagName = cbTagName+"_clicked";
                h5Plugin.callBackToH5(clickTagName, jsonObject);
            }
        };
    }

    /**
     * Returns null for a null array. Otherwise the returned listener rebuilds models from the JSON
     * each time the share module asks for a destination.
     */
    public static CTShare.CTShareDataSourceListener createDataSourceListener(final JSONArray array,
            final boolean isDisableResultToast) {
        if (array == null) {
            return null;
        }
        return new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType type) {
                CTShareModel shareModel = null,defaultModel = null;

                //hybrid的分享参数可以对不同的分享App设置不同的数据源，所以我们遍历所有的shareData数据，找到需要的那组数据
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String shareTitle = jsonObject.optString("title", "");
                        String shareDescription = jsonObject.optString("text", "");
                        // The "linkUrl" value goes into the model's third argument and the
                        // "imageUrl" value into the fourth. An "imageUrl" that starts with "data:"
                        // is decoded to a Bitmap and the Bitmap constructor is used instead.
                        String shareImageUrl = jsonObject.optString("linkUrl", "");
                        String shareUrl = jsonObject.optString("imageUrl", "");
                        String shareTypeName = jsonObject.optString("shareType", "");
                        String miniProgramPath = jsonObject.optString("miniProgramPath", "");
                        String miniProgramID = jsonObject.optString("miniProgramID", "");
                        String miniprogramType = jsonObject.optString("miniprogramType", "");
                        CTShare.CTShareType shareType = CTShare.CTShareType.getShareTypeByName(shareTypeName);
                        CTShareModel temp;
                        if (!StringUtil.emptyOrNull(shareUrl) && shareUrl.startsWith("data:")) {
                            Bitmap bitmap = CommonUtil.base64ToBitmap(shareUrl);
                            temp = new CTShareModel(shareTitle, shareDescription, shareImageUrl, bitmap);
                        } else {
                            temp = new CTShareModel(shareTitle, shareDescription, shareImageUrl, shareUrl);
                        }
                        if (!StringUtil.emptyOrNull(miniProgramPath)) {
                            temp.setMiniProgramPath(miniProgramPath, miniProgramID);
                        }
                        if (!StringUtil.emptyOrNull(miniprogramType)) {
                            temp.setMiniprogramType(miniprogramType);
                        }
                        // The page's "isDisableShareResultToast" flag is inverted here: true in
                        // meta means no result toast.
                        temp.setShowResultToast(!isDisableResultToast);

                        if (shareType == type) {
                            shareModel = temp;
                            break;
                        } else if ("default".equalsIgnoreCase(shareTypeName)) {
                            defaultModel = temp;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(shareModel == null){
                    shareModel = defaultModel;
                }

                return shareModel;
            }
        };
    }

    @JavascriptInterface
    public void callOneShare(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        final JSONObject argumentsDict = command.getArgumentsDict();
        if (h5Fragment != null){
            h5Fragment.isUseH5Back = true;
        }
        final H5Plugin self = this;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String shareTypeName = argumentsDict.optString("shareType", "");
                String shareUrl = argumentsDict.optString("imageUrl", "");
                String shareTitle = argumentsDict.optString("title", "");
                String shareDescription = argumentsDict.optString("text", "");
                String shareImageUrl = argumentsDict.optString("linkUrl", "");
                String shareBusinessCode = argumentsDict.optString("businessCode", "");
                String miniProgramPath = argumentsDict.optString("miniProgramPath", "");
                String miniProgramID = argumentsDict.optString("miniProgramID", "");

                // meta is optional; with no "meta" object the toast stays enabled.
                JSONObject meta = command.getArgumentsDict().optJSONObject("meta");
                boolean isDisableResultToast = meta != null && meta.optBoolean("isDisableShareResultToast");

                CTShareModel mShareModel;
                // Same "data:" rule as the data source: an inline image becomes a Bitmap, anything
                // else is passed on as the fourth constructor argument. Unlike the data source,
                // "miniprogramType" is not read here.
                if (!StringUtil.emptyOrNull(shareUrl) && shareUrl.startsWith("data:")) {
                    Bitmap bitmap = CommonUtil.base64ToBitmap(shareUrl);
                    mShareModel = new CTShareModel(shareTitle, shareDescription, shareImageUrl, bitmap);
                } else {
                    mShareModel = new CTShareModel(shareTitle, shareDescription, shareImageUrl, shareUrl);
                }
                if (!StringUtil.emptyOrNull(miniProgramPath)) {
                    mShareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                }
                mShareModel.setShowResultToast(!isDisableResultToast);
                CTShare.CTShareType shareType = CTShare.CTShareType.getShareTypeByName(shareTypeName);

                // Without an activity nothing is shared and no callback reaches the page.
                if (h5Activity != null) {
                    CTShare ctShare = new CTShare(h5Activity, shareBusinessCode);
                    ctShare.doOneShare(mShareModel, shareType, createShareResultListener((H5Plugin) self, command.getCallbackTagName()));
                }
            }
        });
    }

    /**
     * Combines each entry's "shareType" into an OR of CTShareType values, e.g. two entries naming
     * the custom type and the SMS type give Custom.getValue() | SMS.getValue(). The custom and
     * build-picture names must match exactly; every other name matches ignoring case. Unknown
     * names add nothing.
     */
    public static int getShareTypeMask(JSONArray array) {
        int mask = CTShare.CTShareType.CTShareTypeNone.getValue();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject shareData = array.getJSONObject(i);
                String shareDestination = shareData.optString("shareType", "");
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeCustom.getValue();
                } else if (CTShare.CTShareType.CTShareTypeBuildPic.getName().equals(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeBuildPic.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinFriend.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeWeixinFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinCircle.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSinaWeibo.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeSinaWeibo.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQ.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeQQ.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQZone.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeQQZone.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSMS.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeSMS.getValue();
                } else if (CTShare.CTShareType.CTShareTypeEmail.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeEmail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeCopy.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeCopy.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMFriend.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeIMFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMDetail.getName().equalsIgnoreCase(shareDestination)) {
                    mask |= CTShare.CTShareType.CTShareTypeIMDetail.getValue();
                } else if("Default".equalsIgnoreCase(shareDestination)){
                    return CTShare.CTShareType.CTShareTypeNone.getValue();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return mask;
    }


    @JavascriptInterface
    public void callCustomShare(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        final JSONObject argumentsDict = command.getArgumentsDict();
        if (h5Fragment != null){
            h5Fragment.isUseH5Back = true;
        }
        final H5Plugin self = this;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONArray shareDataList = argumentsDict.optJSONArray("dataList");
                String businessCode = argumentsDict.optString("businessCode", "");
                JSONObject meta = command.getArgumentsDict().optJSONObject("meta");
                boolean isDisableResultToast = meta != null && meta.optBoolean("isDisableShareResultToast");

                if (h5Activity != null) {
                    shareCustom(h5Activity, (H5Plugin) self, shareDataList, businessCode, isDisableResultToast, command.getCallbackTagName());
                }
            }
        });
    }

    /**
     * Runs a share sheet over the destinations named in dataArray. A null context or array returns
     * silently, so no callback is sent. The mask limits which destinations appear, custom entries
     * are added as extra items when there are any, and the data source listener supplies each
     * destination's model on demand.
     */
    public static void shareCustom(Context context,final H5Plugin h5Plugin,
                                   JSONArray dataArray,String businessCode,boolean isDisableResultToast, String shareResultCallbackName) {
        if(context == null || dataArray == null){
            return ;
        }
        int shareDestinationMask = getShareTypeMask(dataArray);
        CTShare ctShare = new CTShare(context, businessCode);
        //桥接自定义部分
        ArrayList<CTShareCustomItem> customItems = parseCustomShareItems(dataArray);
        if (customItems != null && customItems.size() > 0) {
            ctShare.setCustomShare(customItems);
        }
        ctShare.setShareClickListener(createShareClickListener(h5Plugin,shareResultCallbackName));
        ctShare.doCustomShare(createDataSourceListener(dataArray, isDisableResultToast), createShareResultListener(h5Plugin, shareResultCallbackName), shareDestinationMask);
    }

    /**
     * Same flow as shareCustom but with no custom items, and the result goes through
     * SharePlugin.buildShareResultListener instead of this class's listener.
     */
    public static void shareBasic(Context context,final H5Plugin h5Plugin,
            JSONArray dataArray,String businessCode,boolean isDisableResultToast, String shareResultCallbackName){
        if(context == null || dataArray == null){
            return ;
        }
        int shareDestinationMask = getShareTypeMask(dataArray);
        CTShare ctShare = new CTShare(context, businessCode);
        ctShare.setShareClickListener(createShareClickListener(h5Plugin,shareResultCallbackName));
        ctShare.doCustomShare(createDataSourceListener(dataArray, isDisableResultToast), SharePlugin.buildShareResultListener(h5Plugin, shareResultCallbackName), shareDestinationMask);
    }

    /**
     * Turns every entry whose "shareType" equals the custom type name exactly into a
     * CTShareCustomItem by parsing the whole entry JSON. An entry without "shareType" makes
     * getString throw and is skipped; entries that fail to parse are dropped. The list is empty,
     * not null, when nothing matches.
     */
    private static ArrayList<CTShareCustomItem> parseCustomShareItems(JSONArray array) {
        ArrayList<CTShareCustomItem> items = new ArrayList<CTShareCustomItem>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject shareData = array.getJSONObject(i);
                String shareDestination = shareData.getString("shareType");
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(shareDestination)) {
                    CTShareCustomItem item = JsonUtils.parse(shareData.toString(), CTShareCustomItem.class);
                    if (item != null) {
                        items.add(item);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    private static boolean isInsideFolder(String filePath, String folder) {
        if (StringUtil.emptyOrNull(filePath) || folder == null) {
            return false;
        }
        int schemeIndex = folder.indexOf("file://");
        if (schemeIndex >= 0) {
            folder = folder.substring(schemeIndex + 7);
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void callSystemShare(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        final H5Plugin self = this;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final JSONObject arguments = command.getArgumentsDict();
                String filePath = arguments.optString("imageRelativePath", "");
                // Despite its name, this is the first "/". Everything up to and including it is
                // replaced by the module folder, e.g. "pkg/img/a.png" becomes folder +
                // "img/a.png". A path with no "/" leaves mobileFolder null, so isInsideFolder
                // later rejects it and no bitmap is loaded.
                int lastIndex = filePath.indexOf("/");
                String mobileFolder = null;
                if (lastIndex >= 0) {
                    mobileFolder = H5URL.getHybridModleFolderPath();

                    filePath = mobileFolder + filePath.substring(lastIndex + 1);
                }
                String word = arguments.optString("text", "");
                String subject = arguments.optString("title", "");
                String shareImageUrl = arguments.optString("linkUrl", "");
                // The "miniProgramPath" value is passed first and "miniProgramID" second to
                // setMiniProgramPath, the same order as callOneShare.
                String shareMiniProID = arguments.optString("miniProgramPath", "");
                String shareMiniProUri = arguments.optString("miniProgramID", "");
                int fileIndex = filePath.indexOf("file://");
                if (fileIndex >= 0) {
                    filePath = filePath.substring(fileIndex + 7);
                }

                if (h5Activity != null) {
                    CTShare share = new CTShare(h5Activity, null);
                    // decodeFile is reached only for paths that pass the folder check; otherwise
                    // the model carries a null bitmap.
                    Bitmap bitmap = isInsideFolder(filePath, mobileFolder) ? BitmapFactory.decodeFile(filePath) : null;
                    CTShareModel mShareModel = new CTShareModel(subject, word, shareImageUrl, bitmap);
                    if (!StringUtil.emptyOrNull(shareMiniProID)) {
                        mShareModel.setMiniProgramPath(shareMiniProID, shareMiniProUri);
                    }
                    //这里要支持选中回调
                    share.setShareClickListener(createShareClickListener((H5Plugin) self,command.getCallbackTagName()));
                    share.doCommonShare(mShareModel, createShareResultListener((H5Plugin) self, command.getCallbackTagName()));
                }
            }
        });
    }
}
