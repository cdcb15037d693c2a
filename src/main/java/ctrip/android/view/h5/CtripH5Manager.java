/*
 * Routes requests to open web content to the right screen: a CRN container reached through Bus,
 * the Hybridv3Manager path handler, the H5Container activity, or an activity class looked up in
 * containerMap. Several entry points first ask URLDispatcherH5ToCRN for a replacement url, then
 * run urlHandler and urlFilter, then build an explicit Intent carrying the url, title and display
 * flags as string-keyed extras. After starting the screen they apply transition rules read from
 * the url itself (disableanimation=yes, jumpanimation=fade) and may finish the caller through
 * closeCurrentPage. openUrl is the general dispatcher that picks a route by url scheme and logs
 * whether the url was handled, while the many overloads only fill in default arguments.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.bus.Bus;
import ctrip.android.login.util.ShareUtil;
import ctrip.android.network.tcphttp.CtripAppHttpSotpManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.URLDispatcherH5ToCRN;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.hybrid3.Hybridv3Manager;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtripH5Manager {
    public static final int H5HOTELTYPE = 1;
    public static final int H5TRAINTYPE = 3;
    public static final int H5MYCTRIPTYPE = 5;
    public static final int H5TRAVELTYPE = 6;
    public static final int H5PAYTYPE = 7;
    public static final int H5CALLCENTERTYPE = 9;
    /**
     * Maps a url's container query parameter to an activity class name; while it is null, every
     * container parameter is ignored and the default H5Container route is taken.
     */
    private static HashMap<String, String> containerMap = null;
    
    /**
     * notify HTML5 that native env updated
     * @param context
     * @param userInfo
     */
    public static void notifyHTML5(Activity context, JSONObject userInfo) {
        // Nothing is sent without a context; the broadcast still goes out when userInfo is null,
        // only without the userInfo extra.
        if (context != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("update web view");
            if (userInfo != null) {
                // The JSON travels as its string form, so a receiver has to parse it back into an
                // object.
                broadcastIntent.putExtra("userInfo", userInfo.toString());
            }
            context.sendBroadcast(broadcastIntent);
        }
    }

    public static void notifyHTML5(Activity context) {
        notifyHTML5(context, null);
    }

    /**
     * 跳转到统一H5容器
     * urlTemplate:
     * ctrip://wireless/h5?path=&page=&title=&fullscreen=
     * 
     * @param activity
     * @param urlTemplate
     * */
    public static boolean goToH5PageContainer(Context activity, String urlTemplate) {
        return goToH5PageContainer(activity, urlTemplate, false);
    }

    /**
     * 跳转到统一H5容器
     * urlTemplate:
     * ctrip://wireless/h5?path=&page=&title=&fullscreen=
     * 
     * @param activity
     * @param urlTemplate
     * */
    public static boolean goToH5PageContainer(Context activity, String urlTemplate, boolean isStartActivityAnim) {
        // A blank template or missing context is rejected before any parsing; a true urlFilter
        // result counts as handled, so true is returned without opening anything.
        if (StringUtil.emptyOrNull(urlTemplate) || activity == null) return false;
    	urlTemplate = urlHandler(urlTemplate);
        if(urlFilter(urlTemplate)) return true;

        Uri uri = Uri.parse(urlTemplate);
        HashMap<String, String> paramsMap = CtripURLUtil.getValueMap(uri);
        String path = paramsMap.get("path");
        String page = paramsMap.get("page");
        if (StringUtil.emptyOrNull(page) || StringUtil.emptyOrNull(path)) return false;
        String title = paramsMap.get("title");

        //generate url
        String url = H5URL.getHybridModuleURL(path) + page;
        // The page is appended to the module base url from H5URL, and every other query parameter
        // except page and path is carried over, each pair prefixed with an ampersand.
        String parms = "";
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // remove params for url
            if (key.equalsIgnoreCase("page") || key.equalsIgnoreCase("path")) continue;
            parms = parms + "&" + key + "=" + value;
        }
        // For path=hotel&page=index.html&title=T&fullscreen=1, parms is first
        // &title=T&fullscreen=1 and then title=T&fullscreen=1; the pair order follows HashMap
        // iteration, not the order in the template.
        if (parms.startsWith("&")) parms = parms.substring(1, parms.length());
        if (!StringUtil.emptyOrNull(parms)) url = url + "?" + parms;
        // The dispatcher may map the url to another one: a CRN url is handed to the CRN container
        // through Bus and counts as handled, while any other non-empty result replaces the url and
        // goes on to H5Container.
        String crnUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
        if (!StringUtil.isEmpty(crnUrl)) {
            if (CtripURLUtil.isCRNURL(crnUrl)) {
            	Bus.callData(activity, "reactnative/START_CRN_CONTAINER", crnUrl);
                return true;
            }
            url = crnUrl;
        }
        if (!StringUtil.emptyOrNull(url)) {
            // NEW_TASK is needed because the caller may pass a non-Activity Context, such as the
            // application, which cannot start an activity in its own task.
            Intent allBtripH5Intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
            allBtripH5Intent.putExtra("load url", url);
            allBtripH5Intent.setFlags(allBtripH5Intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!StringUtil.emptyOrNull(title)) allBtripH5Intent.putExtra("url title", title);
           	activity.startActivity(allBtripH5Intent);
           	// Here an explicit animation request wins over disableanimation=yes in the url;
           	// overridePendingTransition only affects the transition when called right after
           	// startActivity, which is why both branches follow it.
           	if (isStartActivityAnim && activity instanceof Activity) {
		        showAnimFromActivity((Activity) activity);
	        } else if (disableAnimation(url) && activity instanceof Activity) {
		         ((Activity) activity).overridePendingTransition(0, 0);
	        }
            // The caller is finished only after the new screen has been started, and only when the
            // url carries closecurrentpage=yes.
            closeCurrentPage(url, activity);
            return true;
        }

        return false;
    }

    public static void goToH5AdvContainer(Context context, String url, String title, String pageName, boolean isRightSideBtn) {
        // Defaults to showing the loading indicator and no start animation.
        goToH5AdvContainer(context, url, title, pageName, isRightSideBtn, true,false);
    }

    /**
     * 
     *  @see {@link #goToH5AdvContainer(Context, String, String, String, boolean, boolean, boolean)}
     *  @param showLoading 是否显示Loading
     *  
     */
    public static void goToH5AdvContainer(Context context, String url, String title, String pageName,
            boolean isRightSideBtn, boolean showLoading) {
    	goToH5AdvContainer(context, url, title, pageName,
                isRightSideBtn, showLoading,false);
	}
        
    /**
     * 打开轻应用(H5)
     * 
     * @param context 上下文
     * @param url 打开地址
     * @param title
     * @param pageName 传入pagename
     * @param isRightSideBtn 隐藏标题栏
     * @param showLoading 是否显示Loading
     * @param isStartActivityAnim 跳转的时候有没有动画
     */
    public static void goToH5AdvContainer(Context context, String url, String title, String pageName,
            boolean isRightSideBtn, boolean showLoading, boolean isStartActivityAnim) {
        // This path never consults URLDispatcherH5ToCRN or Hybridv3Manager, so the url goes
        // straight to H5Container unless urlFilter claims it.
        if (context != null && !StringUtil.emptyOrNull(url)) {
            url = urlHandler(url);
            if (urlFilter(url)) return;
            Intent allbtripIntent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
            allbtripIntent.setFlags(allbtripIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            allbtripIntent.putExtra("load url", url);
            allbtripIntent.putExtra("page name", pageName);
            allbtripIntent.putExtra("show_loading", showLoading);
            // 是否隐藏导航栏
            allbtripIntent.putExtra("hide nav bar flag", isRightSideBtn);
            Uri uri = Uri.parse(url);
            HashMap<String, String> paramsMap = CtripURLUtil.getValueMap(uri);
            // An explicit title wins; otherwise the url's title query parameter is used, and no
            // title extra is added when both are empty.
            if (StringUtil.emptyOrNull(title)) {
                title = paramsMap.get("title");
            }
            if (!StringUtil.emptyOrNull(title)) {
                allbtripIntent.putExtra("url title", title);
            }
            // A disable_sotp_over_http value in the url is written to the shared preferences from
            // CtripAppHttpSotpManager before the screen starts, so it outlives this page; apply
            // commits the write asynchronously.
            String disableSotpOverHttpStr = paramsMap.get("disable_sotp_over_http");
            if (!StringUtil.emptyOrNull(disableSotpOverHttpStr)) {
                // 保存url中的 disable_sotp_over_http 参数
                LogUtil.d("disable_sotp_over_http", "disable_sotp_over_http=" + disableSotpOverHttpStr);
                CtripAppHttpSotpManager.getHttpOverTcpSP().edit().putString("disable_sotp_over_http", disableSotpOverHttpStr).apply();
            }
            context.startActivity(allbtripIntent);
            // Same precedence as goToH5PageContainer: the requested alpha animation first,
            // otherwise no animation when the url disables it.
            if (isStartActivityAnim && context instanceof Activity) {
            	showAnimFromActivity((Activity)context);
			} else if (disableAnimation(url) && context instanceof Activity) {
                ((Activity)context).overridePendingTransition(0, 0);
            }
            closeCurrentPage(url, context);
        }
    }

    public static void goToH5Container(Context activity, String url, String titleName, String action,
            boolean isRightSideBtn) {
    	// Defaults showToast to true.
    	goToH5Container(activity,url,titleName,action,isRightSideBtn,true);
    }

    /**
     * 默认startActivity不带动画 如果需要带上Anim效果则 调用
     * CtripH5Manager#goToH5Container(Context, String, String, String, boolean,
     * boolean, true)
     * 
     * @param activity
     * @param url
     * @param titleName
     * @param action
     * @param isRightSideBtn
     * @param showToast
     */
    public static void goToH5Container(Context activity, String url, String titleName, String action,
            boolean isRightSideBtn, boolean showToast) {
    	goToH5Container(activity,url,titleName,action,isRightSideBtn,showToast,"");
    }

    public static void goToH5Container(Context activity, String url, String titleName,String action, boolean isRightSideBtn, boolean showToast,String loadingTips) {
        // Start animation is off unless the eight-argument overload is called directly.
        goToH5Container(activity, url, titleName, action, isRightSideBtn, showToast, false,loadingTips);
    }

    /**
     * 打开轻应用(H5)
     * 
     * @param activity 上下文
     * @param url 打开地址
     * @param titleName 标题
     * @param action 动作
     * @param isRightSideBtn 隐藏右侧navigationBar
     * @param showToast 是否显示加载动画
     * @param isActivityAnim 跳转是否有动画(#showAnimFromActivity(Activity))
     */
    public static void goToH5Container(Context activity, String url, String titleName,String action, boolean isRightSideBtn, boolean showToast,boolean isActivityAnim,String loadingTips) {
        if (activity == null || StringUtil.emptyOrNull(url)) return;
        // A CRN result is launched through Bus and ends the call; any other non-empty result
        // replaces the url for the routing below.
        String crnUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
        if (!StringUtil.isEmpty(crnUrl)) {
            if (CtripURLUtil.isCRNURL(crnUrl)) {
            	Bus.callData(activity, "reactnative/START_CRN_CONTAINER", crnUrl);
                return;
            }
            url = crnUrl;
        }

        // Urls that Hybridv3Manager supports skip urlHandler, urlFilter and the Intent entirely;
        // the manager handles the path and the caller is not finished here.
        if (Hybridv3Manager.getInstance().isSupportHybrid3(url)) {
            Hybridv3Manager.getInstance().handlePath(url);
        } else {
            url = urlHandler(url);
            if (urlFilter(url)) return;
            Intent allbtripIntent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
            allbtripIntent.setFlags(allbtripIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            allbtripIntent.putExtra("load url", url);
            allbtripIntent.putExtra("show_loading", showToast);
            allbtripIntent.putExtra("page name", action);
            allbtripIntent.putExtra("hide nav bar flag", isRightSideBtn);
            allbtripIntent.putExtra("LOADING_TIPS",loadingTips);
            Uri uri = Uri.parse(url);
            HashMap<String, String> paramsMap = CtripURLUtil.getValueMap(uri);
            if (StringUtil.emptyOrNull(titleName)) {
                titleName = paramsMap.get("title");
            }
            // A container query parameter redirects to a class from containerMap; if the map has
            // no entry for it, goToBuNewContainer starts nothing and this method still returns, so
            // H5Container is not opened either.
            String container = paramsMap.get("container");

            if (!StringUtil.isEmpty(container) && containerMap != null) {
                String newContainer = containerMap.get(container);

                goToBuNewContainer(activity, newContainer, url, titleName, showToast, isRightSideBtn, loadingTips);
                return;
            }

            // The title extra is added only on the default route; the container route passes
            // titleName to goToBuNewContainer itself.
            if (!StringUtil.emptyOrNull(titleName)) {
                allbtripIntent.putExtra("url title", titleName);
            }
            activity.startActivity(allbtripIntent);
            // Precedence is reversed from goToH5AdvContainer: disableanimation=yes in the url wins
            // over isActivityAnim.
            if (disableAnimation(url) && activity instanceof Activity) {
                ((Activity)activity).overridePendingTransition(0, 0);
            } else if (isActivityAnim && activity instanceof Activity) {
                showAnimFromActivity((Activity)activity);
            }
            closeCurrentPage(url, activity);
        }
    }


    /**
     * Opens H5Container with ONLY_USE_WEBVIEW_HISTORY_BACK set and the nav bar shown; pageName
     * becomes the displayed title, falling back to the url's title parameter.
     */
    public static void goToH5AdvContainerWithWebviewHistoryBack(Context context, String url,String pageName) {
        if (context != null && !StringUtil.emptyOrNull(url)) {
            url = urlHandler(url);
            if(urlFilter(url)) return;
            Intent allbtripIntent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
            allbtripIntent.setFlags(allbtripIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            allbtripIntent.putExtra("load url", url);
            allbtripIntent.putExtra("ONLY_USE_WEBVIEW_HISTORY_BACK", true);
            allbtripIntent.putExtra("hide nav bar flag", false);
            Uri uri = Uri.parse(url);
            HashMap<String, String> paramsMap = CtripURLUtil.getValueMap(uri);
            if (StringUtil.emptyOrNull(pageName)) {
                pageName = paramsMap.get("title");
            }

            if (!StringUtil.emptyOrNull(pageName)) {
                allbtripIntent.putExtra("url title", pageName);
            }

            context.startActivity(allbtripIntent);

            // There is no start-animation option here, so only disableanimation=yes changes the
            // transition.
            if (disableAnimation(url) && context instanceof Activity) {
                ((Activity)context).overridePendingTransition(0, 0);
            }

            closeCurrentPage(url, context);
        }

    }

    /**
     * 跳转到H5 内嵌广告页
     * 
     * @param context
     * @param url
     */

    public static void goToH5AdvContainer(Context context, String url) {
        // Empty title and page name, nav bar not hidden; loading shown and no animation come from
        // the five-argument overload.
        goToH5AdvContainer(context, url, "", "", false);
    }

    /**
     * 跳转到内嵌H5页面
     * @param context
     * @param url
     * @param titleName
     * @param pageName
     */
    public static void goToH5Container(Context context, String url, String titleName, String pageName) {
        if (StringUtil.emptyOrNull(url))
            return;

        // Same CRN and Hybridv3 routing as the eight-argument overload, but without the container
        // redirect or loading and nav bar extras; titleName and pageName are put in as given, even
        // when null.
        String crnUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
        if (!StringUtil.isEmpty(crnUrl)) {
            if(CtripURLUtil.isCRNURL(crnUrl)) {
            	Bus.callData(context, "reactnative/START_CRN_CONTAINER", crnUrl);
                return;
            }
            url = crnUrl;
        }

        if (Hybridv3Manager.getInstance().isSupportHybrid3(url)) {
            Hybridv3Manager.getInstance().handlePath(url);
        } else {
            url = urlHandler(url);
            if(urlFilter(url)) return;
            Intent allbtripIntent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
            allbtripIntent.setFlags(allbtripIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            allbtripIntent.putExtra("load url", url);
            allbtripIntent.putExtra("url title", titleName);
            allbtripIntent.putExtra("page name", pageName);
            context.startActivity(allbtripIntent);
            if (disableAnimation(url) && context instanceof Activity) {
                ((Activity)context).overridePendingTransition(0, 0);
            }
            closeCurrentPage(url, context);
        }
    }

    /**
     * 跳转到native端内嵌H5页面
     * @param context
     * @param url
     * @param titleName
     */
    public static void goToH5Container(Context context, String url, String titleName) {
        // Passes a null page name.
        goToH5Container(context, url, titleName, null);
    }

    /**
     * 跳转到 轻应用页面
     * 
     * @param activity
     * @param url
     * @param titleName
     */
    public static void goToLocalHybridPage(Context activity, String url, String titleName) {
        goToLocalHybridPage(activity, url, titleName, false);
    }

    public static void goToLocalHybridPage(Context activity, String url, String titleName, boolean hideNavBar) {
        goToLocalHybridPage(activity, url, titleName, hideNavBar, true);
    }

    public static void goToLocalHybridPage(Context activity, String url, String titleName, boolean hideNavBar,
            boolean showLoading) {
        goToLocalHybridPage(activity, url, titleName, hideNavBar,showLoading,false);
    }

    public static void goToLocalHybridPage(Context activity, String url, String titleName, boolean hideNavBar,
                                          boolean showLoading,boolean isStartActivityAnim) {
        if (activity == null || StringUtil.emptyOrNull(url))
            return;
        // The url is treated as relative to the hybrid module base: /index.html becomes
        // H5URL.getHybridModuleURL(null) followed by /index.html, which then goes through the full
        // goToH5Container routing with an empty page name and loading tips.
        url = H5URL.getHybridModuleURL(null) + url;
        goToH5Container(activity, url, titleName, "", hideNavBar, showLoading,isStartActivityAnim,"");
    }


    /**
     * 打开url
     * @param context
     * @param url 一般为url
     * @param title
     * @param isShowTaostAfterClicking 是否显示Loading
     * @param isRightSideBtn whether hide the navi bar
     * @return
     */
    public static boolean openUrl(Context context, String url, String title, boolean isShowTaostAfterClicking, boolean isRightSideBtn) {
    	return openUrl(context, url, title, isShowTaostAfterClicking, isRightSideBtn, null);
    }

    public static boolean openUrl(Context context, String url, String title, boolean isShowTaostAfterClicking, boolean isRightSideBtn, String initParams) {
    	return openUrl(context, url, title, isShowTaostAfterClicking, isRightSideBtn, false, initParams);
    }

    public static boolean openUrl(Context context, String url, String title, boolean isShowTaostAfterClicking, boolean isRightSideBtn, boolean isStartActivityAnim, String initParams) {
        // An empty url is the only input rejected outright; true is returned early when urlFilter
        // claims the url or a container redirect is taken.
        if (StringUtil.emptyOrNull(url)) {
            return false;
        }

        // The CRN result is not launched here; it only replaces the url, and the isCRNURL branch
        // below launches it together with initParams.
        String crnUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
        if (!StringUtil.isEmpty(crnUrl)) {
            url = crnUrl;
        }

        url = urlHandler(url);
        if (urlFilter(url)) return true;

        Uri parsedUri = Uri.parse(url);
        boolean isHandleUrl = false;
        String lowerCase = url.toLowerCase();
        boolean isStartActivity = false;
        // isStartActivity ends up true when the url asks for jumpanimation=fade or the caller
        // passes isStartActivityAnim, unless the url also contains disableanimation=yes; e.g.
        // ...?jumpanimation=fade&disableanimation=yes gives false. Both tests use the lowercased
        // url, so they ignore case.
        if ((parsedUri != null && lowerCase.contains("jumpanimation=fade")) || isStartActivityAnim) {
            isStartActivity = true;
        }
        if (isStartActivity) {
            if (!lowerCase.contains("disableanimation=yes")) {
                isStartActivity = true;
            } else {
                isStartActivity = false;
            }
        }

        // The raw substring test for container is only a pre-check; the redirect happens when the
        // parsed container parameter is non-empty and containerMap is set, and true is returned
        // even if the map holds no class for it.
        if (parsedUri != null && url.contains("container")) {
            HashMap<String, String> paramsMap = CtripURLUtil.getValueMap(parsedUri);

            String container = paramsMap.get("container");
            if (!StringUtil.isEmpty(container) && containerMap != null) {
                String newContainer = containerMap.get(container);

                goToBuNewContainer(context, newContainer, url, title, isShowTaostAfterClicking, isRightSideBtn,"");

                return true;
            }
        }
        // Branches are tried in order, so a CRN url never reaches the scheme checks below. The Bus
        // result counts as handled only when it is a Boolean true; null or any other type gives
        // false.
        if (CtripURLUtil.isCRNURL(url)) {
            Object ret = Bus.callData(context, "reactnative/START_CRN_CONTAINER", url,initParams);
            if((context instanceof Activity) && isStartActivity) {
                CtripH5Manager.showAnimFromActivity((Activity) context);
            }

            if(ret != null && ret instanceof Boolean ) {
            	isHandleUrl = (Boolean)ret;
            }else {
            	isHandleUrl = false;
            }
            
        } else if (lowerCase.startsWith("ctrip://")) {
        	isHandleUrl = IntentHandlerUtil.isJumpByUrl(url);
        } else if (parsedUri != null && lowerCase.startsWith("http") && !StringUtil.emptyOrNull(parsedUri.getPath())
                && parsedUri.getPath().endsWith(".pdf")) {
            // http urls whose path ends in .pdf open through the two-argument goToH5AdvContainer,
            // which drops the title, nav bar, loading and animation options.
            if (context != null) {
                CtripH5Manager.goToH5AdvContainer(context, url);
                isHandleUrl = true;
            }
        } else if (lowerCase.startsWith("http")) {
            // Remaining http and https urls go to goToH5AdvContainer with all options; with a null
            // context nothing opens and the url counts as unhandled.
            if (context != null) {
                CtripH5Manager.goToH5AdvContainer(context, url, title, "", isRightSideBtn, isShowTaostAfterClicking, isStartActivity);
                isHandleUrl = true;
            }
        } else if (lowerCase.startsWith("/")) {
        	// Hybridv3 support is tested on the lowercased url but the original url is handed
        	// over; other relative paths become local hybrid pages under the module base url.
        	if (Hybridv3Manager.getInstance().isSupportHybrid3(lowerCase)) {
	            Hybridv3Manager.getInstance().handlePath(url);
	            isHandleUrl = true;
        	} else if (context != null) {
                CtripH5Manager.goToLocalHybridPage(context, url, title, isRightSideBtn, isShowTaostAfterClicking, isStartActivity);
                isHandleUrl = true;
            }
        } else if (url.startsWith("weixin")) {
            // weixin urls are not opened as pages; the official-account share is sent instead and
            // the url counts as handled.
            ShareUtil.getInstance(FoundationContextHolder.getApplication()).sendInfo2OfficalAccount();
            isHandleUrl = true;
        }
        
        // Every url that reaches this point is logged under o_openurl with value 1 when handled
        // and 0 otherwise; the early returns for urlFilter and the container redirect skip this
        // metric.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("url", url);
        LogUtil.logMetric("o_openurl", isHandleUrl? 1 : 0, hashMap);

        return isHandleUrl;
    }

    /**
      * 跳转到H5页面
      *
      * @param context
      * @param url
      * @param title
      */
    public static boolean openUrl(Context context, String url, String title) {
        return openUrl(context, url, title, true, false);
    }

    public static boolean openUrl(Context context, String url, String title, boolean isRightSideBtn) {
        return openUrl(context, url, title, true, isRightSideBtn);
    }

    public static String urlHandler(String url) {
    	// For urls containing webapp/cchat/location, navBarStyle=white is appended, joined with an
    	// ampersand when a query already exists; e.g. .../location?id=1 becomes
    	// .../location?id=1&navBarStyle=white. Other urls come back unchanged. A null url would
    	// throw here, which is why every caller in this class checks for empty first.
    	if (url.trim().contains("webapp/cchat/location")) {
			if (url.contains("?")) {
				url = url + "&navBarStyle=white";
			} else {
				url = url + "?navBarStyle=white";
			}
		}

    	return url;
    }
    
    public static boolean urlFilter(String url) {
    	// Each navigation method treats a true result as already handled and stops before opening
    	// anything.
    	return false;
    }

    /**
     * 在H5页面展示指定字符串
     * @param context
     * @param title
     * @param stringToDisplay
     */
    public static void showTextInH5Container(Context context, String title, String stringToDisplay) {
        if (context == null) {
            return;
        }
        // Nothing opens when the text is empty; the text itself travels in STRING_DATA_TO_LOAD,
        // beside a fixed load url.
        if (!StringUtil.emptyOrNull(stringToDisplay)) {
            Intent allbtripIntent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
            allbtripIntent.setFlags(allbtripIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            allbtripIntent.putExtra("load url", "http://dev-text2show.unused.me");
            allbtripIntent.putExtra("STRING_DATA_TO_LOAD", stringToDisplay);
            allbtripIntent.putExtra("show_loading", false);
            if (!StringUtil.emptyOrNull(title)) {
                allbtripIntent.putExtra("url title", title);
            }

            context.startActivity(allbtripIntent);
        }
    }

    /**
     * 在H5页面加载HTML数据
     * @param context
     * @param title
     * @param htmlData
     */
    public static void showHTMLDataInH5Container(Context context, String title, String htmlData) {
        // Unlike showTextInH5Container, this sets no NEW_TASK flag and starts the screen even when
        // htmlData is empty.
        Intent allbtripIntent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
        allbtripIntent.putExtra("load url", "http://dev-text2show.unused.me");
		allbtripIntent.putExtra("HTML_DATA_TO_LOAD", htmlData);
		allbtripIntent.putExtra("show_loading", false);
		if (!StringUtil.emptyOrNull(title)) {
		    allbtripIntent.putExtra("url title", title);
		}

		context.startActivity(allbtripIntent);
    }

    /**
     * 通过 disableAnimation=yes 的方式禁用切换动画 url 中带有该参数的, 动画不会执行
     * 
     * @param url
     * @return 动画是否被禁用
     */
    public static boolean disableAnimation(String url) {
        // Case-insensitive substring match, so DisableAnimation=YES also counts; an empty url
        // yields false.
        if (!StringUtil.isEmpty(url) && url.toLowerCase().contains("disableanimation=yes")) {
            return true;
        }
        return false;
    }
    
    /**
     * start activity with anim
     *
     * @param activity
     */
    private static void showAnimFromActivity(Activity activity) {
        // Uses the alpha in and out animations from the pay extra resources; it takes effect only
        // when run right after startActivity.
        activity.overridePendingTransition(ctrip.android.pay.extra.R.anim.common_anim_home_alpha_in, ctrip.android.pay.extra.R.anim.common_anim_home_alpha_out);
    }

    /**
     * 通过 closecurrentpage=yes 的方式关闭当前H5页面 closecurrentpage=yes
     * 
     * @param url
     */
    public static void closeCurrentPage(String url, Context context) {
        try {
            // The closecurrentpage=yes check ignores case; a non-Activity context is never
            // finished and an Activity already finishing is left alone. Any exception is printed,
            // not thrown, so the screen just started stays open.
            if (context != null && context instanceof Activity && !StringUtil.emptyOrNull(url) && url.toLowerCase().contains("closecurrentpage=yes")) {
                if (((Activity)context).isFinishing()) return;
                ((Activity)context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void goToBuNewContainer(Context context, String newContainer, String url, String title, boolean isShowTaostAfterClicking, boolean isRightSideBtn, String loadingTips) {
		// Does nothing when no class name was found; setClassName makes the Intent explicit, so
		// the named class has to be an activity the app declares. A failed start, such as an
		// unknown class, is logged and skips the animation and close steps.
		if (!StringUtil.isEmpty(newContainer) && context != null) {
			Intent intent = new Intent();
			intent.putExtra("load url", url);
			intent.putExtra("url title", title);
			intent.putExtra("show_loading", isShowTaostAfterClicking);
			intent.putExtra("hide nav bar flag", isRightSideBtn);
			intent.putExtra("LOADING_TIPS",loadingTips);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(context, newContainer);

			try {
				context.startActivity(intent);
				if (disableAnimation(url) && context instanceof Activity) {
					((Activity)context).overridePendingTransition(0, 0);
				}
				closeCurrentPage(url, context);
			} catch (Exception e) {
				LogUtil.d("CtripH5Manager", "goToBuNewContainer error:" + e.getMessage());
			}
		}
	}
    
    public static boolean getAboutHy3SwitchConfig() {
    	// Defaults to true: a missing MyCtripSwitch config, empty content, unparsable JSON or an
    	// absent AboutHy3Switch key (getBoolean throws) all leave the result true.
    	boolean result = true;
    	CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MyCtripSwitch");
    	if(model != null && !StringUtil.emptyOrNull(model.configContent)){
    		try{
    			JSONObject obj = model.configJSON();
    			result = obj.getBoolean("AboutHy3Switch");
    		}catch(Exception e){
    			LogUtil.e("error in json", e);
    		}
    	} 
    	return result;
    }
}
