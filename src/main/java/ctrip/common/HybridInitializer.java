/*
 * Configures the hybrid web layer through initHybridView. It first installs a page-ID provider,
 * then passes three config objects to HybridConfig.init: one for dialogs and layouts, one for
 * business hooks and one for URL handling. The page-ID provider names H5Container activities by
 * their loaded URL or by their package sandbox. The business hooks build the JavaScript plugin set
 * for each web view, make sure start parameters are never null, and fetch the payment job through
 * Bus. No state is kept between calls, and each addPlugins call creates new plugin objects.
 */
package ctrip.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.HybridDefaultBusinessConfig;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5DownloaderPlugin;
import ctrip.android.view.h5.plugin.H5EncryptPlugin;
import ctrip.android.view.h5.plugin.H5EventPlugin;
import ctrip.android.view.h5.plugin.H5FilePlugin;
import ctrip.android.view.h5.plugin.H5NetworkPlugin;
import ctrip.android.view.h5.plugin.H5PagePlugin;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5StoragePlugin;
import ctrip.android.view.h5.plugin.H5UBTPlugin;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.view.Hybridv3Fragment;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.common.hybrid.plugin.H5BusinessPlugin;
import ctrip.common.hybrid.plugin.H5JsBridgePlugin;
import ctrip.common.hybrid.plugin.H5LocatePlugin;
import ctrip.common.hybrid.plugin.AppInfoPlugin;
import ctrip.common.hybrid.plugin.SharePlugin;
import ctrip.common.hybrid.plugin.WebViewPlugin;
import ctrip.common.hybrid.plugin.ServiceJsPlugin;
import ctrip.common.hybrid.plugin.SharePlugin2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HybridV2 and Hybridv3 Configer
 */
public class HybridInitializer {

    public static void initHybridView() {
        // Page IDs come only from H5Container activities; every other activity gives null.
        FoundationContextHolder.setActivityPageIDProviders(new FoundationContextHolder.ActivityPageIDProvider() {
            @Override
            public String getPageIDForActivity(Activity activity) {
                if (activity instanceof H5Container) {
                    H5Container cta = (H5Container) activity;
                    String loadurl = cta.getLoadURL();
                    if (loadurl.startsWith("http")) {
                        try {
                            if (loadurl.contains(loadurl))
                                return loadurl.split("\\?")[0];
                            return loadurl;
                        } catch (Exception e) {
                            return null;
                        }
                    } else {
                        // Non-http URLs are mapped through PackageFilePath to a sandbox name.
                        return PackageFilePath.getSandboxNameByPageURL(loadurl);
                    }
                }
                return null;
            }
        });
        HybridConfig.init(new HybridConfig.HybridViewConfig() {

            @Override
            public void showDialog(Fragment fragment, String title, String content,
                                   String positiveStr, String negativeStr,
                                   final HybridConfig.DialogClickListener listener) {
                // With no fragment, no dialog is shown and the listener is never called.
                if (fragment == null) {
                    return;
                }
                // Builds an EXCUTE-type dialog from the caller's title, message and button texts.
                // Each button callback checks the listener for null before forwarding to it.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, title);
                builder.setDialogContext(content).setPostiveText(positiveStr).setNegativeText(negativeStr);
                CtripDialogCallBackContainer callBackContainer = new CtripDialogCallBackContainer();
                callBackContainer.negativeClickCallBack = new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                };

                callBackContainer.positiveClickCallBack = new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                };
                // The dialog is shown through the fragment's FragmentManager, and only the
                // positive and negative callbacks are set in the container.
                CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), builder.creat(), callBackContainer, null, null);
            }

            @Override
            public int getHybridErrorLayoutResId() {
                return -1;
            }

            @Override
            public int getHybridLoadingLayoutResId() {
                return -1;
            }
        }, new HybridDefaultBusinessConfig() {

            @Override
            public Activity getCurrentActivity() {
                // The current activity is whatever FoundationContextHolder tracks at the moment of
                // the call; nothing is cached here.
                return FoundationContextHolder.getCurrentActivity();
            }

            @Override
            public JSONObject getHybridInitParams(Context context) {
                // Starts from the parent's parameters and uses an empty object if they are null,
                // so callers always receive a non-null JSONObject whether or not a context is
                // given.
                JSONObject params = super.getHybridInitParams(context);
                if (params == null) {
                    params = new JSONObject();
                }
                if (context == null) {
                    return params;
                }
                return params;
            }

            @Override
            public void downloadFile(String url, String contentDescription, String mimeType) {
                //TODO 业务实现下载文件
            }

            @Override
            public void putUserData(Context viewContext, String key, String value) {
                //TODO 业务实现同步userInfo到UBT
            }

            @Override
            public void commonShare(Activity currentActivity, String shareString, String title,
                                    String subTitle, String url) {
                //TODO 业务实现分享
            }

            @Override
            public boolean getEnableWebviewZoom() {
                //TODO 业务实现 WebView 是否允许网页缩放
                return false;
            }

            @Override
            public boolean isMemberLogin() {
                //TODO 业务实现源标登录态
                return true;
            }

            @Override
            public boolean isHomeCreated() {
                //TODO 业务返回主页面是否初始化完成
                return true;
            }

            @Override
            public String useragentAppName() {
                return super.useragentAppName();
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public Class getH5TestClazz() {
                return null;
            }

            // Called for each web view. It creates a new instance of every plugin, exposes each
            // one to page JavaScript under a name, then refills pluginList with those same
            // instances and binds the attach view to the web view. Because the exposed objects and
            // the list entries are the same objects, any state a plugin keeps is shared between
            // script calls and the native code that holds the list.
            @Override
            public void addPlugins(Object attachView, H5WebView webView, List<H5Plugin> pluginList) {
                H5FilePlugin filePlugin = new H5FilePlugin();
                H5DownloaderPlugin downloader = new H5DownloaderPlugin();
                H5PagePlugin pagePlugin = new H5PagePlugin();
                H5StoragePlugin storagePlugin = new H5StoragePlugin();
                H5EventPlugin JS_EventPlugin = new H5EventPlugin();
                H5UBTPlugin UBTPlugin = new H5UBTPlugin();
                H5EncryptPlugin cryptPlugin = new H5EncryptPlugin();
                H5BaseUtilPlugin utilPlugin = new H5BaseUtilPlugin();
                H5BusinessPlugin businessPlugin = new H5BusinessPlugin();
                AppInfoPlugin appInfoPlugin = new AppInfoPlugin();
                SharePlugin sharePlugin = new SharePlugin();
                WebViewPlugin webViewPlugin = new WebViewPlugin();
                H5LocatePlugin locatePlugin = new H5LocatePlugin();
                ServiceJsPlugin serviceJsPlugin = new ServiceJsPlugin();
                SharePlugin2 share2Plugin = new SharePlugin2();
                H5JsBridgePlugin jsBridgePlugin = new H5JsBridgePlugin();
                //添加JS target
                webView.addJavascriptInterface(filePlugin, filePlugin.TAG);
                // Most plugins are exposed under their TAG or a static name constant. The
                // business, app info, share, web view and second share plugins use fixed strings,
                // so changing those strings changes the names page scripts must call.
                webView.addJavascriptInterface(downloader, downloader.TAG);
                webView.addJavascriptInterface(pagePlugin, pagePlugin.TAG);
                webView.addJavascriptInterface(storagePlugin, storagePlugin.TAG);
                webView.addJavascriptInterface(JS_EventPlugin, JS_EventPlugin.TAG);
                webView.addJavascriptInterface(UBTPlugin, UBTPlugin.TAG);
                webView.addJavascriptInterface(cryptPlugin, cryptPlugin.TAG);
                webView.addJavascriptInterface(utilPlugin, H5BaseUtilPlugin.TAG);
                webView.addJavascriptInterface(businessPlugin, "Business_a");
                webView.addJavascriptInterface(appInfoPlugin, "HyApp_a");
                webView.addJavascriptInterface(sharePlugin, "HyShare_a");
                webView.addJavascriptInterface(webViewPlugin, "HyWebView_a");
                webView.addJavascriptInterface(locatePlugin, H5LocatePlugin.locateTag);
                webView.addJavascriptInterface(serviceJsPlugin, ServiceJsPlugin.TAG);
                webView.addJavascriptInterface(share2Plugin, "Share_a");
                webView.addJavascriptInterface(jsBridgePlugin, H5JsBridgePlugin.utilObjectName);

                // The network plugin is created and exposed after the others but placed fourth in
                // pluginList. The list order differs from the exposure order, which also applies
                // to the share2 and service plugins.
                H5NetworkPlugin networkPlugin = new H5NetworkPlugin();
                webView.addJavascriptInterface(networkPlugin, networkPlugin.TAG);

                if (pluginList == null) {
                    pluginList = new ArrayList<>();
                }

                //重置插件列表
                pluginList.clear();
                // The clear above removes any plugins the caller had already put in the list, so
                // afterwards it holds exactly these seventeen, in this order.
                pluginList.add(filePlugin);
                pluginList.add(downloader);
                pluginList.add(pagePlugin);
                pluginList.add(networkPlugin);
                pluginList.add(storagePlugin);
                pluginList.add(JS_EventPlugin);
                pluginList.add(UBTPlugin);
                pluginList.add(cryptPlugin);
                pluginList.add(utilPlugin);
                pluginList.add(businessPlugin);
                pluginList.add(appInfoPlugin);
                pluginList.add(sharePlugin);
                pluginList.add(webViewPlugin);
                pluginList.add(locatePlugin);
                pluginList.add(share2Plugin);
                pluginList.add(serviceJsPlugin);
                pluginList.add(jsBridgePlugin);

                Activity activity = null;
                if (attachView instanceof Fragment) {
                    activity = ((Fragment) attachView).getActivity();
                } else if (attachView instanceof Activity) {
                    activity = (Activity) attachView;
                } else {
                    webView.getContext();
                }

                // The attach view, whether a Fragment, an Activity or anything else, is passed on
                // unchanged together with the web view.
                webView.addPluginAttachedView(attachView, webView);
                LogUtil.d("JS", "PluginList: " + pluginList.toString());
            }

            /*Hybridv3 配置*/
            @Override
            public void initHybridv3ViewPlugins(Hybridv3Fragment hybridv3Fragment, ArrayList<H5Plugin> plugins, Map<String, H5Plugin> pluginMap) {

            }

            @Override
            public void initHybridv3Plugins(ArrayList<H5Plugin> plugins, Map<String, H5Plugin> pluginMap) {

            }

            @Override
            public String getExtSourceId() {
                //TODO 提供web端需要的ExtSourceId
                return "";
            }

            @Override
            public void clearMessageBoxMsg() {
                //TODO 提供清除消息中心最后一条消息方法实现
            }

            @Override
            public void getMessageBoxMsgStatus(Context context, boolean isScroll, HybridConfig.MessageBoxStatusCallback callback) {
                //TODO 提供获取消息中心消息面板信息的实现
            }

            @Override
            public void checkToSetCookie() {
                //TODO 提供业务cookie同步方法
            }

            @Override
            public void openImageChooser(Activity activity, final ValueCallback<Uri[]> fileUriCallback) {
                //TODO 提供选取照片的能力
            }

            @Override
            public H5BusinessJob getBusinessJob(int type) {
                // Only type 4 has a job, fetched from the payment module over Bus and cast to
                // H5BusinessJob. Every other type, and a null bus answer, gives null.
                if (type == 4) {
                    return (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                }
                return null;
            }

            @Override
            public boolean defaultHideNavBar() {
                return false;
            }

            @Override
            public boolean handleWebViewSSLError(SslErrorHandler handler, boolean isCookieError) {
                // Leaves SSL error handling, and its return value, to the default business config.
                return super.handleWebViewSSLError(handler, isCookieError);
            }
        }, new HybridConfig.HybridUrlConfig() {
            @Override
            public void goToH5Container(Context viewContext, String url, String params) {
                //TODO 业务H5Container context 跳转方法
            }

            @Override
            public boolean jumpByUrl(String url) {
                //TODO 业务路由分发
                return false;
            }

            @Override
            public void openUrl(Context currentActivity, String url, String title) {
                //TODO 业务URL解码实现，跳转逻辑
            }

            @Override
            public void startNetDiagnose(String diagnoseNet) {
                //TODO 业务网络诊断方法
            }

            @Override
            public boolean webviewUrlHandler(String url) {
                //TODO webViewClient跳转Filter
                return false;
            }
        });
    }
}
