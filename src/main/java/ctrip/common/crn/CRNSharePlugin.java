/*
 * Exposes a Share plugin to React Native with three entry points that build share data from bridge
 * input and hand it to CTShare. One listener reports the outcome by turning each share result into
 * a success or failed callback. customShare parses a list of share entries and starts a custom
 * share with a type mask and optional custom items. oneShare shares a single payload to a named
 * type, and systemShare shares a local image that must resolve inside the hybrid module folder.
 * CTShare work runs through ThreadUtils.runOnUiThread, and oneShare and systemShare use
 * MainApplication.currentActivity rather than the activity passed in.
 */
package ctrip.common.crn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.view.h5.url.H5URL;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareCustomItem;
import ctrip.business.share.CTShareModel;
import ctrip.common.MainApplication;
import ctrip.common.hybrid.plugin.SharePlugin2;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRNSharePlugin implements CRNPlugin {

    /**
     * Bridge payload: dataList is a JSON array string of share entries, and meta is an optional
     * JSON object string read only for isDisableShareResultToast.
     */
    public static class ShareParams {
        public String businessCode;
        public String dataList;
        public String meta;
    }

    @CRNPluginMethod("customShare")
    public void customShare(final Activity activity, String functionName, ReadableMap readableMap, final Callback callback) {
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(readableMap, ShareParams.class);
        try {
            // Parsing happens on the calling thread, so a malformed list fails at once with the
            // parser message in the failed callback; only a valid array reaches the UI thread.
            final JSONArray jSONArray = new JSONArray(shareParams.dataList);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CRNSharePlugin.this.callShareAction(activity, jSONArray, shareParams.meta, shareParams.businessCode, callback);
                }
            });
        } catch (JSONException e) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("customShare", e.getMessage()));
        }
    }

    @CRNPluginMethod("oneShare")
    public void oneShare(Activity activity, String functionName, final ReadableMap readableMap, final Callback callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All reads and the share run inside one try. Any exception, such as a missing
                    // key, reports a failed callback with an empty message. A missing meta flag
                    // counts as false.
                    String shareType = readableMap.getString("shareType");
                    String imageUrl = readableMap.getString("imageUrl");
                    String title = readableMap.getString("title");
                    String text = readableMap.getString("text");
                    String linkUrl = readableMap.getString("linkUrl");
                    String businessCode = readableMap.getString("businessCode");
                    String miniProgramId = "";
                    // miniProgramId starts empty and also serves as the default for a missing
                    // miniProgramPath.
                    String miniProgramPath = readableMap.hasKey("miniProgramPath") ? readableMap.getString("miniProgramPath") : miniProgramId;
                    if (readableMap.hasKey("miniProgramID")) {
                        miniProgramId = readableMap.getString("miniProgramID");
                    }
                    boolean disableResultToast = false;
                    if (readableMap.hasKey("meta") && readableMap.getMap("meta").hasKey("isDisableShareResultToast")) {
                        disableResultToast = readableMap.getMap("meta").getBoolean("isDisableShareResultToast");
                    }
                    CTShareModel cTShareModel = new CTShareModel(title, text, linkUrl, imageUrl);
                    // Mini-program data is attached only when a path is present, and an ID that is
                    // null or empty is sent as an empty string.
                    if (!StringUtil.emptyOrNull(miniProgramPath)) {
                        if (StringUtil.emptyOrNull(miniProgramId)) {
                            miniProgramId = "";
                        }
                        cTShareModel.setMiniProgramPath(miniProgramPath, miniProgramId);
                    }
                    // The flag is inverted: isDisableShareResultToast true means no result toast
                    // is shown.
                    cTShareModel.setShowResultToast(!disableResultToast);
                    CTShare.CTShareType shareTypeByName = CTShare.CTShareType.getShareTypeByName(shareType);
                    // With no current activity, nothing is shared and the callback is never
                    // invoked.
                    Activity currentActivity = MainApplication.currentActivity;
                    if (currentActivity != null) {
                        new CTShare(currentActivity, businessCode).doOneShare(cTShareModel, shareTypeByName, CRNSharePlugin.this.getShareListener(callback));
                    }
                } catch (Exception unused) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("oneShare", ""));
                }
            }
        });
    }

    @CRNPluginMethod("systemShare")
    public void systemShare(final Activity activity, String functionName, ReadableMap readableMap, final Callback callback) {
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(readableMap, ShareParams.class);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first entry of dataList is used; an empty or invalid list throws
                    // into the catch and reports failure.
                    JSONObject jSONObject = new JSONArray(shareParams.dataList).getJSONObject(0);
                    String imagePath = jSONObject.getString("imageRelativePath");
                    int indexOf = imagePath.indexOf("/");
                    String folderPath = null;
                    // Everything up to and including the first slash is replaced by the hybrid
                    // module folder, so "pkg/img/a.png" becomes the folder path followed by
                    // "img/a.png". A path with no slash is used as given and skips the folder
                    // check below.
                    if (indexOf >= 0) {
                        folderPath = H5URL.getHybridModleFolderPath();
                        imagePath = folderPath + imagePath.substring(indexOf + 1);
                    }
                    String text = jSONObject.getString("text");
                    String title = jSONObject.getString("title");
                    String linkUrl = jSONObject.getString("linkUrl");
                    String miniProgramPath = jSONObject.optString("miniProgramPath", "");
                    String miniProgramId = jSONObject.optString("miniProgramID", "");
                    int fileSchemeIndex = imagePath.indexOf("file://");
                    if (fileSchemeIndex >= 0) {
                        imagePath = imagePath.substring(fileSchemeIndex + 7);
                    }
                    // The folder gets the same scheme stripping so both sides are plain paths. An
                    // image that resolves outside the folder ends in a failed callback, and
                    // nothing is shared.
                    if (folderPath != null) {
                        int folderSchemeIndex = folderPath.indexOf("file://");
                        if (folderSchemeIndex >= 0) {
                            folderPath = folderPath.substring(folderSchemeIndex + 7);
                        }
                        if (!isInsideFolder(folderPath, imagePath)) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("systemShare", ""));
                            return;
                        }
                    }
                    Activity currentActivity = MainApplication.currentActivity;
                    if (currentActivity != null) {
                        // No business code is passed here, unlike the other two entry points.
                        CTShare cTShare = new CTShare(currentActivity, null);
                        // decodeFile returns null for a missing or undecodable file, and that null
                        // bitmap goes into the model unchanged.
                        Bitmap decodeFile = BitmapFactory.decodeFile(imagePath);
                        CTShareModel cTShareModel = new CTShareModel(title, text, linkUrl, decodeFile);
                        if (!StringUtil.emptyOrNull(miniProgramPath)) {
                            cTShareModel.setMiniProgramPath(miniProgramPath, miniProgramId);
                        }
                        cTShare.doCommonShare(cTShareModel, CRNSharePlugin.this.getShareListener(callback));
                    }
                } catch (Exception unused) {
                    // Any failure, including JSON errors and an IOException from the folder check,
                    // reports a failed callback with an empty message.
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("systemShare", ""));
                }
            }
        });
    }

    /**
     * When reached from customShare this runs on the UI thread. A null context or array does
     * nothing and no callback fires. A meta string that is not valid JSON only prints the error,
     * and the result toast stays on.
     */
    public void callShareAction(Context context, JSONArray jSONArray, String meta, String businessCode, Callback callback) {
        if (context != null && jSONArray != null) {
            int shareTypeMask = SharePlugin2.getShareTypeMask(jSONArray);
            boolean disableResultToast = false;
            if (!StringUtil.isEmpty(meta)) {
                try {
                    disableResultToast = new JSONObject(meta).optBoolean("isDisableShareResultToast");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                CTShare cTShare = new CTShare(context, businessCode);
                ArrayList<CTShareCustomItem> customItems = getCustomItems(jSONArray);
                // Custom items are attached only when at least one entry has the custom share
                // type.
                if (customItems != null && customItems.size() > 0) {
                    cTShare.setCustomShare(customItems);
                }
                // SharePlugin2 builds the data-source listener from the same array and toast flag.
                // Any Throwable from creating or starting the share is swallowed, and then no
                // callback fires.
                cTShare.doCustomShare(SharePlugin2.createDataSourceListener(jSONArray, disableResultToast), getShareListener(callback), shareTypeMask);
            } catch (Throwable unused) {
            }
        }
    }

    private static boolean isInsideFolder(String folder, String path) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before comparing, so
        // "folder/../other" does not count as inside; an IOException from this propagates to the
        // caller, which reports failure.
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator keeps a sibling with the same prefix from matching: with base
        // /a/b, /a/bc/x.png is rejected while /a/b/x.png passes.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private CTShare.CTShareResultListener getShareListener(final Callback callback) {
        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult cTShareResult, CTShare.CTShareType cTShareType, String message) {
                WritableNativeMap writableNativeMap = new WritableNativeMap();
                // Every result, success or not, also sends the numeric result and share type as
                // strings in a second map.
                writableNativeMap.putString("shareResult", String.valueOf(cTShareResult.getValue()));
                writableNativeMap.putString("shareType", String.valueOf(cTShareType.getValue()));
                switch (cTShareResult) {
                    // Cancel and parameter errors get fixed messages; any other non-success result
                    // forwards the library's message.
                    case CTShareResultSuccess:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(""), writableNativeMap);
                        return;
                    case CTShareResultCancel:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("", "分享被取消"), writableNativeMap);
                        return;
                    case CTShareResultParamError:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("", "分享参数有错误"), writableNativeMap);
                        return;
                    default:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("", message), writableNativeMap);
                        return;
                }
            }
        };
    }

    private ArrayList<CTShareCustomItem> getCustomItems(JSONArray jSONArray) {
        CTShareCustomItem cTShareCustomItem;
        ArrayList<CTShareCustomItem> arrayList = new ArrayList<>();
        // Each entry is checked on its own; one that is not an object or lacks shareType prints
        // the error and is skipped without stopping the rest.
        for (int i = 0; i < jSONArray.length(); i++) {
            try {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                // An entry is kept only when its shareType equals the custom type's name and the
                // whole entry parses into a CTShareCustomItem; the returned list is never null but
                // may be empty.
                if (CTShare.CTShareType.CTShareTypeCustom.getName().equals(jSONObject.getString("shareType")) && (cTShareCustomItem = JsonUtils.parse(jSONObject.toString(), CTShareCustomItem.class)) != null) {
                    arrayList.add(cTShareCustomItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    @Override
    public String getPluginName() {
        return "Share";
    }
}
