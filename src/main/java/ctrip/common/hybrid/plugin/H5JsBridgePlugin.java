/*
 * Bridges a hybrid web page to native Android actions: page script calls the methods marked
 * JavascriptInterface with a command string, which is parsed into an H5URLCommand. Most handlers
 * then post their work to mHandler and, with some exceptions, finish by calling callBackToH5 with
 * the command's callback tag. The init methods register the plugin as the fragment's or web view's
 * util event listener. runAsyncJs and setValue form a round trip: a fresh sequence id is mapped to
 * a waiting listener, a wrapped script runs in the page, and the page passes its result back to
 * setValue, which hands it to that listener. buildImagePayload is a static helper that compresses
 * picked images and returns them as base64 strings alongside their original paths.
 */
package ctrip.common.hybrid.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.login.util.ShareUtil;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.URLDispatcherH5ToCRN;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.common.MainApplication;
import ctrip.common.component.gallery.GalleryLauncher;
import ctrip.common.component.gallery.ImageItem;
import ctrip.common.hybrid.HybridRouter;
import ctrip.common.pic.imagepick.ImageCompressor;
import ctrip.common.pic.imagepick.ImagePicker;
import ctrip.common.schema.SchemeRouter;
import ctrip.common.wakeup.WakeUpManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class H5JsBridgePlugin extends H5Plugin implements H5UtilEventListener {
    // injected to global window object name
    public static String utilObjectName = "Util_a";

    /**
     * Action of the local broadcast sent by copyToClipboard, carrying the copied text in the
     * "copyString" extra.
     */
    public static final String COPY_STRING_BROADCAST_TAG = "TAG_COPY_STRING_BROADCAST";
    /**
     * openUrl in target mode 1 compares the url against this case-insensitively; on a match it
     * jumps through SchemeRouter and finishes the current activity.
     */
    private static final String WIRELESS_URL_PREFIX = "ctrip://wireless/";

    /**
     * Maps a sequence id string to the listener waiting for that script's result; runAsyncJs adds
     * entries and setValue removes them, both while holding the instance lock.
     */
    private HashMap<String, H5WebView.JavaScriptExecuteResultListener> pendingJsCallbacks = new HashMap<>();
    /**
     * Last sequence id handed out; it is only read and written inside the synchronized block in
     * runAsyncJs.
     */
    private long lastJsSeqId = 0;

    public H5JsBridgePlugin() {
        super();
    }

    public H5JsBridgePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5JsBridgePlugin(H5WebView view) {
        super(view);
    }

    @Override
    public void init(H5Fragment h5Fragment) {
        h5Fragment.setUtilEventListener(this);
    }

    @Override
    public void init(H5WebView h5WebView) {
        // Same registration as the fragment variant, for a bare web view.
        h5WebView.setUtilEventListener(this);
    }

    /**
     * Reads openUrl, targetMode and the flags, then routes the url: CRN urls are handled first
     * whatever the mode, and other urls go through processUrl and the targetMode switch. Each path
     * sends one callback with a null result, including when an exception is caught.
     */
    @JavascriptInterface
    public void openUrl(String cmdString) {
        writeLog(cmdString);
        final H5URLCommand command = new H5URLCommand(cmdString);
        // Android calls JavascriptInterface methods on a WebView background thread, so the
        // navigation work is posted to mHandler instead of running here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argsDict = command.getArgumentsDict();
                try {
                    String url = argsDict.optString("openUrl", "");
                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("url", url);
                    // The trace records the url as the page sent it, before processUrl or the
                    // offline-package prefix change it.
                    LogUtil.logTrace("o_h5_openurl", logMap);

                    // optInt yields 0 when targetMode is missing, so such calls take case 0 and
                    // load into the current web view.
                    int targetMode = argsDict.optInt("targetMode");
                    String expand = argsDict.optString("pageName", "");
                    // Defaults to true; it travels on as the "show_loading" intent extra or as an
                    // argument to openHybridPage.
                    boolean isShow = argsDict.optBoolean("isShowLoadingPage", true);
                    JSONObject meta = argsDict.optJSONObject("meta");
                    String title;
                    boolean isHideNavBar = false;
                    boolean isDeletePage = false;
                    boolean closeCurrentPage = false;
                    boolean hasMetaValue = false;
                    String tips = "";

                    // A present meta object sets hasMetaValue, and only then are tipsMessage and
                    // isDeleteCurrentPage read below; closeCurrentPage is set solely by the url
                    // check that follows.
                    if (meta != null) {
                        isHideNavBar = meta.optBoolean("isHideNavBar");
                        hasMetaValue = true;
                    }

                    if (hasMetaValue && meta != null) {
                        tips = meta.optString("tipsMessage");
                        isDeletePage = meta.optBoolean("isDeleteCurrentPage");
                        closeCurrentPage = false;
                    }

                    // Case-insensitive substring match: a url containing "?CloseCurrentPage=YES"
                    // sets closeCurrentPage, which finishes the activity in the CRN, 1, 2 and 4
                    // paths.
                    if (!StringUtil.emptyOrNull(url)
                            && url.toLowerCase().contains("closecurrentpage=yes")) {
                        closeCurrentPage = true;
                    }

                    title = argsDict.optString("title", "");
                    // CRN urls skip processUrl and the switch; the return sits after its own
                    // callback, so the page is still answered exactly once.
                    if (CtripURLUtil.isCRNURL(url)) {
                        HybridRouter.handleCRNURL(MainApplication.getInstance(), url, "Title");
                        // hybrid需要退出webview
                        if (isDeletePage || closeCurrentPage) {
                            if (h5Activity != null && !h5Activity.isFinishing()) {
                                h5Activity.finish();
                            }
                        }
                        callBackToH5(command.getCallbackTagName(), null);
                        return;
                    } else {
                        // processUrl runs before the offline-package folder is prefixed for mode
                        // 4, so it sees the relative url.
                        url = HybridRouter.processUrl(url);
                    }
                    if (4 == targetMode) {
                        //当 targetMode 等于 4 的时候，表示离线包内部页面，拼接离线包目录路径。
                        url = H5URL.getHybridModleFolderPath() + url;
                    }
                    switch (targetMode) {
                        case 0://target= "_self"
                            // h5Fragment's web view is preferred; hybridv3Fragment is used only
                            // when h5Fragment is null, and with neither nothing loads although the
                            // callback is still sent.
                            if (h5Fragment != null) {
                                h5Fragment.mWebView.loadUrlWithPackageCheck(url, null);
                            } else if (hybridv3Fragment != null) {
                                hybridv3Fragment.mWebview.loadUrl(url, null);
                            }
                            break;

                        case 1://target= "_blank"
                            // H5跳CRN，则直接获取h5ToCRN中转地址跳转CRN
                            String h5ToCRNUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
                            if (!StringUtil.isEmpty(h5ToCRNUrl) && CtripURLUtil.isCRNURL(h5ToCRNUrl)) {
                                Bus.callData(h5Activity, "reactnative/START_CRN_CONTAINER",
                                        h5ToCRNUrl);
                                break;
                            }

                            // In this mode only urls with this scheme prefix open anything; other
                            // urls reach the break with only the final callback sent.
                            if (url.startsWith("ctrip")) {
                                if (url.equalsIgnoreCase(WIRELESS_URL_PREFIX)) {
                                    LogUtil.e("HOME_CTRIP_WIRELESS");
                                    SchemeRouter.jumpToUrl(WIRELESS_URL_PREFIX);
                                    if (h5Activity != null && !h5Activity.isFinishing()) {
                                        h5Activity.finish();
                                    }
                                } else {
                                    if (h5Activity != null) {
                                        // The intent is handed to SchemeRouter rather than started
                                        // directly; the activity is finished afterwards only when
                                        // a delete or close flag is set.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        boolean finishCurrentPage = isDeletePage || closeCurrentPage;
                                        intent.putExtra("show_loading", isShow);
                                        SchemeRouter.handleIntent(h5Activity, intent, false);
                                        if (finishCurrentPage && h5Activity != null && !h5Activity.isFinishing()) {
                                            h5Activity.finish();
                                        }
                                    }
                                }
                            }
                            break;


                        case 2:
                            // The ".pdf" test is case-sensitive, so "a.PDF" takes the hybrid-page
                            // route; matching urls go to the system viewer in a new task.
                            if (StringUtil.isNotEmpty(url) && url.endsWith(".pdf")) {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.putExtra("show_loading", isShow);
                                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (h5Activity != null) {
                                    h5Activity.startActivity(intent);
                                }
                            } else {
                                HybridRouter.openHybridPage(mContext, url, title, expand, isHideNavBar, isShow, tips);
                                boolean finishCurrentPage = isDeletePage || closeCurrentPage;
                                if (finishCurrentPage && h5Activity != null && !h5Activity.isFinishing()) {
                                    h5Activity.finish();
                                }
                            }
                            break;

                        case 4://InnerNavigation
                            HybridRouter.openHybridPage(mContext, url, title, expand, isHideNavBar, isShow, tips);
                            boolean finishCurrentPage = isDeletePage || closeCurrentPage;
                            if (finishCurrentPage && h5Activity != null && !h5Activity.isFinishing()) {
                                h5Activity.finish();
                            }
                            break;
                        case 5:
                            // Like mode 4 this prefixes the offline-package folder, but it loads
                            // into the current web view instead of opening a new page.
                            String cmpUrl = H5URL.getHybridModleFolderPath() + url;
                            if (h5Fragment != null) {
                                h5Fragment.mWebView.loadUrlWithPackageCheck(cmpUrl, null);
                            } else if (hybridv3Fragment != null) {
                                hybridv3Fragment.mWebview.loadUrl(cmpUrl, null);
                            }
                            break;
                        // Covers mode 3 and every other unlisted value, including negative ones.
                        default:
                            if (url.startsWith("weixin")) {
                                ShareUtil.getInstance(MainApplication.getInstance()).sendInfo2OfficalAccount();
                            } else {
                                Intent intent;
                                if (url.startsWith("file://")) {
                                    intent = new Intent(Intent.ACTION_VIEW, FileUtil.getFileUri(new File(url.substring("file://".length()))));
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                }
                                intent.putExtra("show_loading", isShow);
                                if (h5Activity != null) {
                                    h5Activity.startActivity(intent);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Stores callbackString in the global H5Global field, which outlives this activity, then
     * finishes the activity; no callback is sent to the page.
     */
    @JavascriptInterface
    public void backToLast(String cmdString) {
        writeLog(cmdString);
        final H5URLCommand command = new H5URLCommand(cmdString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isDeletePage = false;
                JSONObject argumentsDict = command.getArgumentsDict();
                if (argumentsDict != null) {
                    String callbackStr = argumentsDict.optString("callbackString", "");
                    isDeletePage = argumentsDict.optBoolean("isDeleteH5Page", false);
                    H5Global.h5WebViewCallbackString = callbackStr;
                }
                if (h5Activity != null) {
                    h5Activity.finish();

                    if (isDeletePage) {
                        // Called after finish so that, for isDeleteH5Page, the closing transition
                        // is replaced by none.
                        h5Activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    /**
     * The command is always logged, but only in the test environment are log and result appended,
     * each with a newline, to the fragment's console text; no callback is sent.
     */
    @JavascriptInterface
    public void h5Log(String cmdString) {
        writeLog(cmdString);
        if (!Env.isTestEnv()) {
            return;
        }
        JSONObject argumentsDict = new H5URLCommand(cmdString).getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Empty or missing values are skipped by the emptyOrNull checks, and any
                    // exception here is silently dropped.
                    String log = argumentsDict.optString("log");
                    String result = argumentsDict.optString("result");

                    if (!StringUtil.emptyOrNull(log)) {
                        h5Fragment.consoleText.append(log + "\n");
                    }

                    if (!StringUtil.emptyOrNull(result)) {
                        h5Fragment.consoleText.append(result + "\n");
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Unlike the other handlers this one does not call writeLog.
     */
    @JavascriptInterface
    public void logMarketPagePerformance(String cmdString) {
        final H5URLCommand command = new H5URLCommand(cmdString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argsDict = command.getArgumentsDict();
                try {
                    // getString and getJSONObject throw JSONException when buType, pageCode or
                    // extData is missing, which sends "failed"; otherwise extData is converted
                    // with fastjson to a Map of strings and reported, then "success" is sent.
                    String buType = argsDict.getString("buType");
                    String pageCode = argsDict.getString("pageCode");
                    JSONObject extData = argsDict.getJSONObject("extData");
                    WakeUpManager.getInstance().reportPerformance(buType, pageCode, JSON.parseObject(extData.toString(), new TypeReference<Map<String, String>>() {
                    }));
                    H5JsBridgePlugin.this.callBackToH5(command.getCallbackTagName(), "success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    H5JsBridgePlugin.this.callBackToH5(command.getCallbackTagName(), "failed");
                }
            }
        });
    }


    @JavascriptInterface
    public void copyToClipboard(String cmdString) {
        writeLog(cmdString);
        final H5URLCommand command = new H5URLCommand(cmdString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argsDict = command.getArgumentsDict();
                try {
                    String copyString = argsDict.optString("copyString");
                    // Uses the android.text ClipboardManager, whose setText stores plain text.
                    ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clip != null) {
                        clip.setText(copyString);
                    }
                    // optString never returns null, so the local broadcast is sent even when the
                    // page omitted copyString.
                    if (copyString != null) {
                        Intent intentCopyString = new Intent(COPY_STRING_BROADCAST_TAG);
                        intentCopyString.putExtra("copyString", copyString);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentCopyString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Stores the command in the inherited urlCommand field and only asks the fragment to check
     * CALL_PHONE with request code 6; the dialing itself is done by callPhoneAfterPermission, and
     * with no fragment nothing happens.
     */
    @JavascriptInterface
    public void callPhone(String cmdString) {
        writeLog(cmdString);
        urlCommand = new H5URLCommand(cmdString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5Fragment != null) {
                    h5Fragment.checkPermissions(6, new String[]{Manifest.permission.CALL_PHONE});
                }
            }
        });
    }

    /**
     * Receives the JSON built by the wrapper in runAsyncJs, holding va and seqId. Under the
     * instance lock the listener is looked up and removed at once, before the posted onResult
     * runs, so a second result with the same id finds nothing; unknown ids are ignored and
     * malformed JSON is printed.
     */
    @JavascriptInterface
    public void setValue(String arg) {
        synchronized (this) {
            try {
                final JSONObject value = new JSONObject(arg);
                // The wrapper writes seqId as a number; optString turns it back into text, so 1001
                // becomes "1001" and matches the map key.
                String seqId = value.optString("seqId", "");
                final H5WebView.JavaScriptExecuteResultListener listener = pendingJsCallbacks.get(seqId);
                LogUtil.d("js check", "async js execute:" + arg);
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // va falls back to an empty string when the script result was
                            // undefined and so left out of the JSON.
                            String result = value.optString("va", "");
                            writeLog("MLog async js execute:" + result);
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                    });
                    pendingJsCallbacks.remove(seqId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void asyncExecuteJS(String js, H5WebView.JavaScriptExecuteResultListener javaScriptExecuteResultListener) {
        // Delegates to runAsyncJs with the same script and listener.
        runAsyncJs(js, javaScriptExecuteResultListener);
    }

    /**
     * Allocates an id, registers the listener under it, and posts a wrapper script to the web
     * view; the result returns asynchronously through setValue.
     */
    public void runAsyncJs(final String js, H5WebView.JavaScriptExecuteResultListener javaScriptExecuteResultListener) {
        // the timestamp serves as seqId; setValue() matches the result back to the listener
        String currentUrl = "";
        if(h5Fragment != null){
            currentUrl = h5Fragment.getLoadURL();
        }
        // When the fragment's loaded url contains this marker, the script is dropped and no
        // listener is registered; the check only applies when h5Fragment is set.
        if(currentUrl != null && currentUrl.contains("x1e_o28")){
            LogUtil.e("x1e_o28: return async execute js:" + js);
            return;
        }
        synchronized (H5JsBridgePlugin.this) {
            // Taking the larger of the clock and last id plus one keeps ids strictly increasing:
            // two calls in the same millisecond 5000 get 5000 and 5001.
            lastJsSeqId = Math.max(System.currentTimeMillis(), lastJsSeqId + 1);
            final String seqId = "" + lastJsSeqId;
            // A null listener still runs the script; its result is just not routed anywhere.
            if (javaScriptExecuteResultListener != null) {
                pendingJsCallbacks.put(seqId, javaScriptExecuteResultListener);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (h5Fragment != null && h5Fragment.mWebView != null) {
                        // JSONObject.quote turns the script into a JavaScript string literal,
                        // escaping quotes and newlines for eval, while seqId is inserted unquoted
                        // as a number.
                        String functionStrs = "window." + utilObjectName + ".setValue((function(){try {ret={}; ret.va=eval(" + JSONObject.quote(js) + ");ret.seqId=" + seqId + "; return JSON.stringify(ret);}catch(exception) { return {}}})())";
                        functionStrs = "javascript:" + functionStrs;
                        h5Fragment.mWebView.executeJS(functionStrs);
                    } else if (mWebView != null) {
                        String functionStrs = "window." + utilObjectName + ".setValue((function(){try {ret={}; ret.va=eval(" + JSONObject.quote(js) + ");ret.seqId=" + seqId + "; return JSON.stringify(ret);}catch(exception) { return {}}})())";
                        functionStrs = "javascript:" + functionStrs;

                        mWebView.executeJS(functionStrs);
                    }
                }
            });
        }
    }


    @Override
    public void callPhoneAfterPermission(final H5URLCommand command) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argsDict = command.getArgumentsDict();
                String phone = "";
                String codePageid = "";
                String businessCode = "";
                if (argsDict != null) {
                    phone = argsDict.optString("phone", "");
                    codePageid = argsDict.optString("pageId", "");
                    businessCode = argsDict.optString("businessCode", "");
                }
                if (h5Activity != null) {
                    Bus.callData(h5Activity, "call/goCall", h5Activity, phone, businessCode, codePageid);
                }

                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }


    /**
     * Resolves path to a module URL and appends param as-is, so a module url plus "?id=3" ends in
     * "?id=3"; the result loads into the fragment's web view, errors are printed, and the callback
     * is always sent.
     */
    @Override
    public void crossPackageJumpUrl(String cmdString) {
        writeLog(cmdString);
        final H5URLCommand command = new H5URLCommand(cmdString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject args = command.getArgumentsDict();
                try {
                    String moduleName = args.optString("path");
                    String paramsStr = args.optString("param");
                    String tmpUrl = H5URL.getHybridModuleURL(moduleName);
                    // 跨离线包跳转完整的URL
                    tmpUrl += paramsStr;
                    h5Fragment.mWebView.loadUrlWithPackageCheck(tmpUrl, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    @Override
    public void startScanQRCode(H5URLCommand urlCommand) {

    }

    @Override
    public void startLiveNessFromCallback(H5URLCommand urlCommand, boolean setLive) {

    }

    /**
     * Builds one ImageItem per photoList entry, stores shareDataList and businessCode in static
     * GalleryLauncher fields so the gallery can read them, then opens the thumbnail or detail
     * view.
     */
    @JavascriptInterface
    public void showPhotoBroswer(String cmdString) {
        writeLog(cmdString);
        final H5URLCommand command = new H5URLCommand(cmdString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argsDict = command.getArgumentsDict(); // 解析js传来的数据
                JSONArray photoList = argsDict.optJSONArray("photoList");
                ArrayList<ImageItem> imageList = new ArrayList<>();
                // The null check sits in the loop condition, so a missing photoList gives an empty
                // list and the gallery still opens.
                for (int i = 0; photoList != null && i < photoList.length(); i++) {
                    JSONObject json = photoList.optJSONObject(i);
                    ImageItem imageItem = new ImageItem();
                    imageItem.category = json.optString("category", "");
                    imageItem.description = json.optString("imageDescription", "");
                    imageItem.name = json.optString("imageTitle", "");
                    imageItem.largeUrl = json.optString("imageUrl", "");
                    imageItem.smallUrl = json.optString("imageThumbnailUrl", "");
                    imageList.add(imageItem);
                }
                JSONArray shareDataList = argsDict.optJSONArray("shareDataList");
                // Used only by the detail view; it defaults to the first photo.
                int showPhotoIndex = argsDict.optInt("showPhotoIndex", 0);
                JSONObject meta = argsDict.optJSONObject("meta");
                boolean isThumbnailModel = false;
                String businessCode = "";
                if (meta != null) {
                    isThumbnailModel = meta.optBoolean("isThumbnailModel", false);
                    businessCode = meta.optString("businessCode", "");
                }

                // These static fields are overwritten by each call, so the latest page's data
                // replaces any earlier one.
                GalleryLauncher.cachedJsonImages = shareDataList; // 缓存网页传来的数据
                GalleryLauncher.businessCode = businessCode; // 缓存网页传来的数据
                if (h5Activity != null) {
                    if (isThumbnailModel) {
                        GalleryLauncher.startGallery(h5Activity,imageList);
                    } else {
                        GalleryLauncher.startGalleryDetail(h5Activity, imageList, showPhotoIndex);
                    }
                }
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Needs FoundationContextHolder.context to be set. The h5ImageCache folder under the cache
     * directory is deleted if present and recreated, then each image is compressed into it, read
     * back and base64-encoded without line breaks; an empty input list gives two empty arrays.
     */
    public static JSONObject buildImagePayload(ArrayList<ImagePicker.ImageInfo> imageInfoList) {
        JSONArray photoList = new JSONArray();
        JSONArray pathList = new JSONArray();
        String compressPath = FoundationContextHolder.context.getCacheDir().getAbsolutePath() + "/h5ImageCache";
        File file = new File(compressPath);
        if (file.exists()) {
            file.delete();
        }
        file.mkdirs();


        for (int i = 0; i < imageInfoList.size(); i++) {
            String path = imageInfoList.get(i).imagePath;
            // Every original path is recorded whether or not compression succeeds.
            pathList.put(path);
            // The nanoTime and millisecond parts keep file names distinct within one call; the
            // third argument passed to compress is 200 * 1024 = 204800.
            String compressedPath = compressPath + "/" + System.nanoTime() + "_" + System.currentTimeMillis();
            ImageCompressor.compress(path, compressedPath, 200 * 1024);
            byte[] bytes = FileUtil.readBinaryFromFile(compressedPath);
            String value = null;
            if (bytes != null) {
                try {
                    value = Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only non-empty encodings are added, so the arrays can differ in length: with three
            // images and the second unreadable, photoList has 2 entries and imagePathList 3.
            if (!StringUtil.emptyOrNull(value)) {
                photoList.put(value);
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("photoList", photoList);
            json.put("imagePathList", pathList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }
}
