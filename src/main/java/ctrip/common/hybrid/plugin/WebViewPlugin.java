/*
 * JavaScript bridge handlers for the hybrid WebView container: show or hide the loading view, name
 * the page, pop back through the hybrid page stack, push a new hybrid or H5 page, and switch
 * swipe-back on or off. Each handler parses its argument string into an H5URLCommand, posts its
 * work to mHandler, and replies through callBackToH5 with a JSON object of ret, data, errmsg and
 * errcode under the command's callback tag. pop edits the shared list from
 * HybridPageStack.getPageList in place, finishing the activities of pages above the target. push
 * adds a navBarStyle parameter to the URL and opens it through HybridRouter.openPage.
 */
package ctrip.common.hybrid.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.common.hybrid.HybridPageInfo;
import ctrip.common.hybrid.HybridPageStack;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView容器相关插件
 */
public class WebViewPlugin extends H5Plugin {

    //日志标记
    public static final String TAG = "HyWebView_a";

    /**
     * H5页面显示的Loading对话框
     *
     * @param argJsonStr {"show":YES}
     */
    @JavascriptInterface
    public void showLoading(String argJsonStr) {
        writeLog(argJsonStr);
        // Without an H5 fragment the call ends with no reply.
        if (h5Fragment == null) return;

        final H5URLCommand command = new H5URLCommand(argJsonStr);

        mHandler.post(new Runnable() {
            public void run() {
                JSONObject args = command.getArgumentsDict();

                if (args != null) {
                    // optBoolean gives false when show is missing or unreadable, so such a call
                    // hides the loading view; a boolean true or the string "true" shows it.
                    Boolean show = args.optBoolean("show");

                    if (show) {
                        h5Fragment.showLoadingView();
                    } else {
                        h5Fragment.hideLoadingView();
                    }
                }

                //回调H5
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", true);
                    jsonObject.put("data", null);
                    jsonObject.put("errmsg", "");
                    jsonObject.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String callback = command.getCallbackTagName();
                callBackToH5(callback, jsonObject);
            }
        });
    }

    /**
     * 指定页面PageName
     *
     * @param argJsonStr {"name":"MyTrips-Order-List"}
     */
    @JavascriptInterface
    public void setName(String argJsonStr) {
        // No fragment means no reply; a missing arguments object below also ends without one.
        if (h5Fragment == null) return;

        final H5URLCommand command = new H5URLCommand(argJsonStr);

        JSONObject args = command.getArgumentsDict();
        if (args != null) {
            // An absent name becomes an empty string, which is then set as the page name.
            final String name = args.optString("name", "");

            mHandler.post(new Runnable() {
                public void run() {
                    h5Fragment.setPageName(name);

                    //回调H5
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ret", true);
                        jsonObject.put("data", null);
                        jsonObject.put("errmsg", "");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String callback = command.getCallbackTagName();
                    callBackToH5(callback, jsonObject);
                }
            });
        }
    }

    /**
     * 返回到指定pagename的Hybrid页面
     *
     * @param argJsonStr {"name":"","data":""}
     */
    @JavascriptInterface
    public void pop(String argJsonStr) {
        final H5URLCommand command = new H5URLCommand(argJsonStr);

        final JSONObject args = command.getArgumentsDict();

        mHandler.post(new Runnable() {
            public void run() {
                // optString gives an empty string for a missing key, so name and data are never
                // null here.
                String name = args != null ? args.optString("name") : "";
                String data = args != null ? args.optString("data") : "";

                ArrayList<HybridPageInfo> myH5Fragments = HybridPageStack.getPageList();

                //回调H5
                if (data != null) {
                    H5Global.setH5CallbackOnReceiveData(data);
                }

                // With no name, only the top page is closed, and this branch sends no reply to H5.
                if (StringUtil.emptyOrNull(name)) {
                    //未指定页面，关闭栈顶的Hybrid页面
                    int topIndex = myH5Fragments.size() - 1;
                    H5Fragment h5Fragment = myH5Fragments.get(topIndex).fragment;
                    if (h5Fragment != null) {
                        Activity fragmentActivity = h5Fragment.getActivity();
                        if (fragmentActivity != null) {
                            fragmentActivity.finish();
                            fragmentActivity.overridePendingTransition(0, 0);
                        }

                    }
                    myH5Fragments.remove(topIndex);
                } else {
                    //pop指定页面
                    int index = -1;
                    // Same search as PagePlugin.backToPage: the first case-insensitive match from
                    // the bottom wins and unnamed pages are skipped. Example: [A, B, C] and name
                    // "a" gives index 0.
                    for (int i = 0; i < myH5Fragments.size(); i++) {
                        HybridPageInfo pageInfo = myH5Fragments.get(i);

                        if (!StringUtil.emptyOrNull(pageInfo.pageName)) {
                            if (pageInfo.pageName.equalsIgnoreCase(name)) {
                                index = i;
                                break;
                            }
                        }
                    }

                    if (index >= 0) {
                        //关闭指定页面之上的页面
                        for (int i = myH5Fragments.size() - 1; i > index; i--) {
                            H5Fragment h5Fragment = myH5Fragments.get(i).fragment;
                            if (h5Fragment != null) {
                                Activity fragmentActivity = h5Fragment.getActivity();
                                if (fragmentActivity != null) {
                                    fragmentActivity.finish();
                                    fragmentActivity.overridePendingTransition(0, 0);
                                }
                            }

                            // The entry is removed even when its fragment or activity is gone.
                            myH5Fragments.remove(i);
                        }
                    }

                    JSONObject jsonObject = new JSONObject();

                    // When no page matches, nothing is closed and H5 gets ret false with the -201
                    // message.
                    if (index == -1) {
                        //没有找到pageName指定的页面
                        try {
                            jsonObject.put("ret", false);
                            jsonObject.put("data", null);
                            jsonObject.put("errmsg", "(-201)指定的PageName未找到");
                            jsonObject.put("errcode", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String callback = command.getCallbackTagName();
                        callBackToH5(callback, jsonObject);
                    } else {
                        //如果找到了pageName页面，应答成功
                        try {
                            jsonObject.put("ret", true);
                            jsonObject.put("data", null);
                            jsonObject.put("errmsg", "");
                            jsonObject.put("errcode", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String callback = command.getCallbackTagName();
                        callBackToH5(callback, jsonObject);
                    }
                }
            }

        });

    }

    /**
     * 打开Hybrid或H5页面
     * 1) 打开一个相对URL的Hybrid页面  格式为：/myctrip/myinfo?action=a
     * 2) 打开一个绝对URL的H5页面 格式为：以http开头的完整URL
     *
     * @param argJsonStr {"url":"/myctrip/myinfo","name":"MyInfo","animate":"slide-out",
     *                   "naviBar":{"type":"blue","title":"企业差旅经理"},"options":{"showLoading":false}}
     */
    @JavascriptInterface
    public void push(String argJsonStr) {

        final H5URLCommand command = new H5URLCommand(argJsonStr);

        mHandler.post(new Runnable() {
            public void run() {
                JSONObject args = command.getArgumentsDict();

                if (args != null) {
                    String url = "";
                    String title = "";
                    String navBarStyle = "";
                    String name = "";
                    String animate = "";
                    JSONObject naviBar = null;
                    JSONObject options = null;
                    boolean showLoading = false;
                    boolean hideNavBar = false;

                    // Missing url, name or animate fields become empty strings.
                    url = args.optString("url", "");
                    name = args.optString("name", "");
                    animate = args.optString("animate", "");

                    // getJSONObject throws when naviBar is missing or not an object; the catch
                    // leaves naviBar null, so style and title stay empty.
                    try {
                        naviBar = args.getJSONObject("naviBar");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (naviBar != null) {
                        navBarStyle = naviBar.optString("type");
                        title = naviBar.optString("title");
                    }

                    //type为none时关闭导航条
                    if (navBarStyle.equals("none")) {
                        hideNavBar = true;
                    } else {
                        //URL里已包含NavBarStyle字段时以URL中的设置为准
                        if (!url.toLowerCase().contains("navbarstyle")) {
                            String styleString = "";
                            if (navBarStyle.equals("classical-white")) {
                                styleString = "white";
                            } else if (navBarStyle.equals("classical-gray")) {
                                styleString = "gray";
                            } else {
                                styleString = "blue";
                            }

                            // Picks the separator. Example: "/myctrip/myinfo?action=a" with
                            // classical-gray becomes "/myctrip/myinfo?action=a&navBarStyle=gray",
                            // and "/myctrip/myinfo" with no naviBar becomes
                            // "/myctrip/myinfo?navBarStyle=blue".
                            if (url.contains("?")) {
                                url += "&navBarStyle=" + styleString;
                            } else {
                                url += "?navBarStyle=" + styleString;
                            }
                        }
                    }

                    options = args.optJSONObject("options");

                    if (options != null) {
                        // showLoading stays false when options is absent.
                        showLoading = options.optBoolean("showLoading");
                    }

                    //在新的webview中打开页面
                    if (url.toLowerCase().startsWith("/")) {
                        String realUrl = H5URL.getHybridModuleURL(null) + url;
                        HybridRouter.openPage(mContext, realUrl, title, name, hideNavBar, showLoading);
                    } else if (url.toLowerCase().startsWith("http")) {
                        HybridRouter.openPage(mContext, url, title, name, hideNavBar, showLoading);
                    }

                    //回调H5
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ret", true);
                        jsonObject.put("data", "");
                        jsonObject.put("errmsg", "");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String callback = command.getCallbackTagName();
                    callBackToH5(callback, jsonObject);
                }

            }
        });
    }


    /**
     * 禁用/启用左滑手势返回的功能
     *
     * @param argJsonStr {"enable":"false"} true：为开启手势返回功能；false：为关闭禁止手势返回功能
     */
    @JavascriptInterface
    public void enableBackGuesture(String argJsonStr) {
        final H5URLCommand command = new H5URLCommand(argJsonStr);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentDict = command.getArgumentsDict();
                if (argumentDict != null) {
                    // Only the exact string false turns swipe-back off; true, any other text or a
                    // missing key (an empty string) turns it on. A JSON boolean false also reads
                    // as "false" through optString.
                    String enableSwipe = argumentDict.optString("enable");
                    // The setting is written straight to the hosting activity's isSlideSwitch
                    // field.
                    h5Activity.isSlideSwitch = !(enableSwipe.equals("false"));

                    //回调
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ret", true);
                        jsonObject.put("data", "");
                        jsonObject.put("errmsg", "");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String callback = command.getCallbackTagName();
                    callBackToH5(callback, jsonObject);
                }
            }
        });

    }
}
