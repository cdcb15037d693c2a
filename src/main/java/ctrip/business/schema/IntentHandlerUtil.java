package ctrip.business.schema;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.pay.extra.R;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentHandlerUtil {

    public static final String VERSION_UPDATE = "ctrip://wireless/main_app_version_update";

    /**
     * @param url 跳转的URL
     * @return 是否成功
     */
    public static boolean isJumpByUrl(String url) {
        // Empty input is reported as not handled.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The scheme and host test uses this decoded parse, while the later dispatch reparses the
        // original url string.
        Uri uri = Uri.parse(Uri.decode(url));

        // 判断URL版本号是否支持
        if (!isSupportCurrentApp(url)) {
            // A link that needs a newer app is reported as handled, so the caller does not try it
            // elsewhere.
            return true;
        }

        // CRN URLs open directly, before any scheme check.
        if (CtripURLUtil.isCRNURL(url)) {
            CtripH5Manager.openUrl(FoundationContextHolder.getCurrentActivity(), url, null);
            return true;
        }

        if (uri == null) {
            return false;
        }
        // Unlike CtripSchemaURL, this test is case-sensitive on both scheme and host.
        boolean validURL = "ctrip".equals(uri.getScheme()) && "wireless".equals(uri.getHost());

        // 目的地页面处理逻辑
        String uuri = uri.toString();
        String inputURLHead = "ctrip://wireless/destination";
        if (inputURLHead != null &&
                !StringUtil.emptyOrNull(uuri) &&
                !StringUtil.emptyOrNull(inputURLHead) &&
                uuri.startsWith(inputURLHead)) {
            validURL = true;
        }

        if (validURL) {
            Activity currentActivity = FoundationContextHolder.getCurrentActivity();
            if (currentActivity != null) {
                // The destination prefix is tested against the raw url here, and the link goes to
                // the destination module over Bus.
                if (!StringUtil.emptyOrNull(url) && url.startsWith(inputURLHead)) {
                    Bus.callData(currentActivity, "destination/h5_to_native_action", url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    handleUri(currentActivity, intent, false);
                }
            } else {
                // With no foreground activity, the link is relayed through
                // IntentUriHandlerActivity, started as a new task because the application context
                // is not an activity.
                Intent mIntent = new Intent(FoundationContextHolder.getContext(), IntentUriHandlerActivity.class);
                mIntent.setData(Uri.parse(url));
                mIntent.setFlags(mIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (FoundationContextHolder.getContext() != null) {
                    FoundationContextHolder.getContext().startActivity(mIntent);
                }
            }

        } else {
            return false;
        }

        return true;

    }


    /**
     * Jump by given url.
     *
     * @param url
     */
    public static void jumpByUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Any url that starts with http, including https, opens in the H5 container; anything else
        // goes through isJumpByUrl, and its result is ignored.
        if (url.startsWith("http")) {
            CtripH5Manager.goToH5Container(FoundationContextHolder.getContext(), url, "");
        } else {
            isJumpByUrl(url);
        }
    }

    /**
     * Hands the pending URI to the login flow through setUri; handleUri returns true right after
     * this call.
     */
    private static void loginForUri(Activity activity, Uri uri) {
        CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(2, "");
        loginModelBuilder = new CtripLoginModel.LoginModelBuilder(1, "");
        loginModelBuilder.setBWithExtraTask(true).setUri(uri);
        CtripLoginManager.goLogin(loginModelBuilder.creat(), activity);
    }

    /**
     * 处理等待跳转的URI
     *
     * @param activity
     * @param intent
     * @param isFromOutSide
     * @return
     */
    public static boolean handleUri(Activity activity, Intent intent, boolean isFromOutSide) {

        Uri uri = intent.getData();

        // An intent without data is reported as not handled.
        if (uri == null) {
            return false;
        }

        // 获取URL
        String full_url = uri.toString();

        // 如果是默认的ctrip:// 则不做处理
        if ("ctrip://".equalsIgnoreCase(full_url)) {
            return true;
        }

        // 判断URL版本号是否支持
        if (!isSupportCurrentApp(full_url)) {
            return true;
        }

        // 判定URL
        CtripSchemaURL schemaUrl = new CtripSchemaURL(uri);
        String formatedPageName = schemaUrl.getFormatedPageName();
        String formatedURL = schemaUrl.getFormatedURL();
        // 为false时交给flight/handleSchemeUrlByPageInfo兜底处理
        boolean hasHandle = true;
        // 获取URL中的参数
        HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);
        // adUrl carries the full original link along with the query values to the flight fallback.
        paramMap.put("adUrl", full_url);
        boolean bHandle = false;
        // 判断是否需要登录
        if (schemaUrl.isNeedLogin()) {
            // 登陆
            loginForUri(activity, uri);
            return true;
        }

        // 检查UID是否与当前登陆用户一致
        if (!schemaUrl.isUidMatched()) {
            // 提示当前用户登陆错误
            CommonUtil.showToast("已登录的用户验证失败，请重新登录");
            return true;
        }
        // Branches are tested top to bottom and the first matching prefix wins; prefixes compare
        // case-sensitively against the mapped page name.
        if (!StringUtil.emptyOrNull(formatedURL) && !StringUtil.emptyOrNull(formatedPageName)) {
            LogUtil.e("jump url==" + formatedURL);
            String inputURLHead = ("ctrip://wireless/destination");
            if (formatedURL.startsWith(inputURLHead)) {
                Bus.callData(activity, "destination/h5_to_native_action", formatedURL);
                bHandle = true;
            } else if (formatedPageName.startsWith("hotel")) {
                Object hotelHandleRet = Bus.callData(activity, "hotel/handleURL", uri);
                // A null reply from the hotel module counts as handled; only an explicit false
                // does not.
                bHandle = hotelHandleRet == null || (boolean) hotelHandleRet;
            } else if (formatedPageName.startsWith("call")) {
                // 动态模板-Call-URL
                Bus.callData(activity, "call/handleURL", uri);
                bHandle = true;
            } else if (formatedPageName.startsWith("livechat")) {
                // 动态模板-chat
                Bus.callData(activity, "customerservice/h5", uri);
                bHandle = true;
            } else if (formatedPageName.startsWith("chat")) {
                // 动态模板-ctrip://wireless/chat/*
                Bus.callData(activity, "chat/handleURL", uri);
                bHandle = true;
            } else if (formatedPageName.startsWith("search")) {
                // 统一搜索支持
                Bus.callData(activity, "search/handleURL", uri);
                bHandle = true;
            } else if ("h5".equalsIgnoreCase(formatedPageName)) {
                // H5
                bHandle = CtripH5Manager.goToH5PageContainer(activity, formatedURL);
                // H5容器未处理时, 尝试按编码参数跳转
                if (!bHandle) {
                    // Only the exact page name h5 reaches this fallback, which runs after the H5
                    // container declines.
                    bHandle = handleEncodedJump(uri, activity);
                }
            } else if (formatedPageName.startsWith("myctrip") || formatedPageName.startsWith("widget")) {
                // 5个登陆页面都归属于：Widget_
                try {
                    // A null or non-boolean reply throws on the cast; the catch leaves bHandle
                    // false, and the home screen then opens below. The home and ctripar branches
                    // behave the same way.
                    bHandle = (boolean) Bus.callData(activity, "myctrip/handleURL", uri);
                } catch (Exception e) {
                }
            } else if (formatedPageName.startsWith("home")) {
                try {
                    bHandle = (boolean) Bus.callData(activity, "home/handleURL", uri);
                } catch (Exception e) {
                }
            } else if (formatedPageName.startsWith("ctripar")) {
                // AR Map跳转处理
                try {
                    bHandle = (boolean) Bus.callData(activity, "ctripar/handleURL", uri);
                } catch (Exception e) {
                }
            } else if (formatedURL.equals(VERSION_UPDATE)) {
                // 消息中心，版本更新Push

                ActionLogger.logCode("c_push_update_msg");
                // Opens the home activity, whose class comes from Bus, with the version-update URL
                // set as the intent action.
                Intent actionIntent = new Intent(activity.getApplicationContext(), (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
                actionIntent.setAction(formatedURL);
                activity.startActivity(actionIntent);
                bHandle = true;
            } else if (formatedPageName.startsWith("schedule")) {
                Bus.callData(activity, "schedule/handleURL", uri);
                bHandle = true;
            } else if (formatedPageName.startsWith("train")) {
                // 火车票
                try {
                    // Returns the train module's answer directly, skipping both the fallback and
                    // the home screen; if the call throws, bHandle stays false and home opens.
                    return (boolean) Bus.callData(activity, "train/handleURL", schemaUrl, uri);
                } catch (Exception e) {
                }
            } else if (formatedPageName.startsWith("flight")) {
                // Preset to true, so a throw or a failed cast keeps the page handled; only an
                // explicit false from the flight module triggers the fallback.
                bHandle = true;
                try {
                    // 机票
                    Object obj = Bus.callData(activity, "flight/handleURL", formatedPageName, uri);
                    bHandle = (boolean) obj;
                } catch (Exception e) {
                }
                hasHandle = bHandle;
            } else if (formatedPageName.startsWith("tour")) {
                // 跟团游
                Bus.callData(activity, "tour/handleURL", schemaUrl, uri);
                bHandle = true;
            } else if (formatedPageName.startsWith("common")) {
                // 扫二维码
                if (formatedPageName.equals("common_show_qrcode_scan_page")) {
                    Bus.callData(activity, "qrcode/handleUrl", uri);
                    bHandle = true;
                }
            } else if (formatedPageName.startsWith("ticket")) {
                //ticket:
                HashMap<String, String> paraMap = CtripURLUtil.getValueMap(uri);
                String urlString = "";
                if (formatedPageName.equals("ticket_inquire")) {
                    //门票主页
                    urlString = "/ticket/index.html#/index";
                } else if (formatedPageName.equals("ticket_list")) {
                    //门票列表
                    urlString = "/ticket/index.html#/dest/k-keyword-0/s-tickets?keyword=" + paraMap.get("c1");
                } else if (formatedPageName.equals("ticket_detail")) {
                    //门票详情页
                    urlString = "/ticket/index.html#/dest/t" + paraMap.get("c1") + ".html";
                }
                CtripH5Manager.openUrl(activity.getApplicationContext(), urlString, "");
                Map<String, Object> para = new HashMap<String, Object>();//参数Map
                para.put("oldUrl", full_url);
                para.put("newUrl", urlString);
                // Records both the original and the rewritten URL under o_ctrip_url_mapping.
                ActionLogger.logTrace("o_ctrip_url_mapping", para);
                bHandle = true;
            } else if (formatedPageName.startsWith("message")) {
                // Every message page opens this same fixed CRN path, and the link's own parameters
                // are not passed on.
                String message = "/rn_message/crn_config?CRNModuleName=orderDetail_Compoment&CRNType=1";
                CtripH5Manager.openUrl(activity.getApplicationContext(), message, "");
                bHandle = true;
            } else if ((formatedPageName.startsWith("crn")) && (full_url.length() > 20)) {
                //"ctrip://wireless/crn/path?k1=v1&k2=v2"
                String crn_subUrl = full_url.substring(20, full_url.length());
                int crn_queryIndex = crn_subUrl.indexOf("?");
                String paramter = (crn_queryIndex >= 0 ? crn_subUrl.substring(0, crn_queryIndex) : crn_subUrl)
                        + "/_crn_config?CRNModuleName=CtripApp&CRNType=1"
                        + (crn_queryIndex >= 0 ? "&" + crn_subUrl.substring(crn_queryIndex + 1) : "");
                CtripH5Manager.openUrl(activity.getApplicationContext(), paramter, "");
                bHandle = true;
            } else if (formatedPageName.startsWith("login")) {
                if (full_url.startsWith("ctrip://wireless/login/openMiniProgram")) {
                    String userName = paramMap.get("username");
                    String path = paramMap.get("path");
                    String type = paramMap.get("type");
                    String isNeedToken = paramMap.get("isNeedToken");
                    // When StringUtil.toInt returns -1 for type or isNeedToken, 0 is passed
                    // instead.
                    Bus.callData(activity, "login/openMiniProgram", userName, path,
                            StringUtil.toInt(type) == -1 ? 0 : StringUtil.toInt(type),
                            StringUtil.toInt(isNeedToken) == -1 ? 0 : StringUtil.toInt(isNeedToken));
                    bHandle = true;
                } else if (full_url.endsWith("loginOut")) {
                    Bus.callData(null, "login/logOutAndClear");
                    bHandle = true;
                }
            } else {
                // Package-style links are checked before pay_qrcode and return their own result,
                // skipping the fallback and the home screen.
                if (isH5PackageUri(full_url, paramMap)) {
                    return handleMarketUri(activity, uri, paramMap);
                }
                if ("pay_qrcode".equals(formatedPageName)) {
                    Bus.callData(activity, "payment/pay_qrcode", formatedURL);
                    bHandle = true;
                } else {
                    // No branch matched, so hasHandle false hands the page to the flight fallback.
                    hasHandle = false;
                    bHandle = false;
                }
            }
        }

        // Runs only when a page name exists and no branch claimed it; a throw or non-boolean reply
        // leaves bHandle false.
        if (!StringUtil.emptyOrNull(formatedPageName) && !hasHandle) {
            try {
                Object obj = Bus.callData(activity, "flight/handleSchemeUrlByPageInfo", formatedPageName, paramMap, uri, isFromOutSide);
                bHandle = (boolean) obj;
            } catch (Exception e) {
            }
        }

        // Anything still not handled opens the home screen from this activity.
        if (!bHandle) {
            Intent back = new Intent(activity, (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
            activity.startActivity(back);
        }

        // An empty page name also reports true, after the home screen has already been opened
        // above.
        return bHandle || StringUtil.isEmpty(formatedPageName);

    }

    private static boolean isH5PackageUri(String full_url, HashMap<String, String> paramMap) {
        // h5Type=1的时候表示H5的链接，走m站
        return full_url.startsWith("ctrip://wireless/")
                && (!StringUtil.isEmpty(paramMap.get("hyPkgName"))
                || !StringUtil.isEmpty(paramMap.get("rnPkgName"))
                || StringUtil.equals("1", paramMap.get("h5Type")));
    }

    private static boolean handleMarketUri(Activity activity, Uri uri, HashMap<String, String> paramMap) {
        boolean bHandle = false;
        String full_url = uri.toString();
        LogUtil.d("handleMarketUri", "enter handleMarketUri1");
        // The checks run in priority order: h5Type=1 first, then hyPkgName, then rnPkgName.
        if (StringUtil.equals(paramMap.get("h5Type"), "1")) {
            // 走原生的H5承载页
            String newOpenUrl = full_url.replace("ctrip://wireless/", "https://m.ctrip.com/");
            LogUtil.d("handleMarketUri", "h5Type---" + newOpenUrl);
            CtripH5Manager.openUrl(activity.getApplicationContext(), newOpenUrl, "");
            return true;
        }
        if (!StringUtil.isEmpty(paramMap.get("hyPkgName"))) {
            String hyPkgName = paramMap.get("hyPkgName");
            String hy_subUrl = full_url.replace("ctrip://wireless/webapp/", "")
                    .replace("ctrip://wireless/html5/", "")
                    .replace("ctrip://wireless/", "");
            StringBuffer hy_newOpenUrl = new StringBuffer();
            String hy_path = hy_subUrl.contains("?") ? hy_subUrl.substring(0, hy_subUrl.indexOf("?")) : hy_subUrl;
            if (hy_path.contains("/")) {
                hy_newOpenUrl.append("/").append(hyPkgName).append("/index.html#").
                        append(hy_path.substring(hy_path.indexOf("/")));

            } else {
                hy_newOpenUrl.append("/").append(hyPkgName).append("/index.html");
            }
            String query = uri.getQuery();
            if (!StringUtil.isEmpty(query)) {
                hy_newOpenUrl.append("?");
                hy_newOpenUrl.append(query);
            }
            LogUtil.d("handleUriMarket", "hy_newOpenUrl=" + hy_newOpenUrl.toString());
            CtripH5Manager.openUrl(activity.getApplicationContext(), hy_newOpenUrl.toString(), "");
            return true;
        }

        if (!StringUtil.isEmpty(paramMap.get("rnPkgName"))) {
            String rnPkgName = paramMap.get("rnPkgName");
            StringBuffer rn_newOpenUrl = new StringBuffer();
            // For example, ?rnPkgName=rn&a=1 becomes
            // /rn/_crn_config?CRNType=1&CRNModuleName=CtripApp&rnPkgName=rn&a=1.
            rn_newOpenUrl.append("/").append(rnPkgName).append("/_crn_config?CRNType=1&CRNModuleName=CtripApp");
            String query = uri.getQuery();
            if (!StringUtil.isEmpty(query)) {
                rn_newOpenUrl.append("&").append(query);
            }
            LogUtil.d("handleUriMarket", "rn_newOpenUrl=" + rn_newOpenUrl.toString());
            CtripH5Manager.openUrl(activity.getApplicationContext(), rn_newOpenUrl.toString(), "");
            return true;
        }
        return bHandle;
    }

    /**
     * Decodes the Base64 url parameter and jumps according to the numeric type parameter. It
     * returns false when the uri or activity is null, when decoding throws, or for a digit type
     * outside 1 to 5. A missing url or type, or a type that is not all digits, returns true
     * without any jump.
     */
    private static boolean handleEncodedJump(Uri uri, Activity activity) {
        boolean bObResult = true;
        if (uri != null && activity != null) {
            Pair<String, String> urlObj = null;
            String urlString = uri.toString();

            // 本地调试可以使用加号传递参数
            if (LogUtil.xlgEnabled() && (!Env.isProductEnv() || !ctrip.android.basebusiness.env.Package.isMCDPackage())
                    && !TextUtils.isEmpty(urlString) && urlString.indexOf("+type") > 0) {
                uri = Uri.parse(urlString.replace("+url=", "&url=")
                        .replace("+type=", "&type=")
                        .replace("+needguid=", "&needguid=")
                        .replace("+GUID=", "&GUID="));
            }

            // Values come back percent-encoded, exactly as written in the query text.
            String query = getQueryValue("url", uri);
            String type = getQueryValue("type", uri);
            String needguid = getQueryValue("needguid", uri);
            String guid = getQueryValue("GUID", uri);
            if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(type)) {
                try {
                    // url参数为BASE64编码
                    byte[] bytes = Base64.decode(query, Base64.DEFAULT);
                    if (bytes != null) {
                        String encodedUrl = new String(bytes, "UTF-8");

                        // GUID默认放到最后
                        if ("1".equals(needguid)) {
                            // A decoded /a/b?x=1 with needguid=1 and GUID=g becomes
                            // /a/b?x=1&GUID=g, and one without ? gets ?GUID=g. A missing GUID
                            // appends the text null.
                            encodedUrl = encodedUrl + (encodedUrl.contains("?") ? "&" : "?") + "GUID=" + guid;
                        }

                        urlObj = new Pair<String, String>(encodedUrl, type);
                    }
                } catch (Throwable e) {
                    bObResult = false;
                }
            }

            if (urlObj != null && TextUtils.isDigitsOnly(urlObj.second)) {
                switch (Integer.parseInt(urlObj.second)) {
                    /**
                     * 跳闭环或者类h5页，可能包含某些统计参数
                     */
                    case 1:
                        //举例为http/ttt/index.html?isForceSysCheckout=1&isHandleError=1&isFirstPage=1
                        String innerPage = urlObj.first;
                        if (innerPage != null && innerPage.startsWith("/")) {
                            // The leading slash is dropped because the hybrid folder path is
                            // prefixed directly.
                            innerPage = innerPage.substring(1);
                        }
                        CtripH5Manager.goToH5Container(activity, H5URL.getHybridModleFolderPath() + innerPage, "");
                        break;
                    /**
                     * 跳在线页面
                     */
                    case 2:
                        // Under the same environment condition as the + rewrite, any non-empty URL
                        // opens without validation.
                        if (LogUtil.xlgEnabled() && (!Env.isProductEnv() || !ctrip.android.basebusiness.env.Package.isMCDPackage())) {
                            if (!StringUtil.isEmpty(urlObj.first)) {
                                CtripH5Manager.goToH5Container(activity, urlObj.first, "");
                                break;
                            }
                        }
                        // 验证url
                        if (StringUtil.isCtripURL(urlObj.first)) {
                            CtripH5Manager.goToH5Container(activity, urlObj.first, "");
                        } else {
                            showUrlWarningDialog(urlObj.first, activity);
                        }
                        break;
                    /**
                     * 调Schema（ctrip://wireless/，ctrip://crn/
                     */
                    case 3:
                        String path = Uri.parse(urlObj.first).getPath();
                        // Skipping a decoded link whose path is /h5 keeps it from re-entering the
                        // h5 branch and this method again.
                        if (!"/h5".equals(path)) { // 避免递归
                            isJumpByUrl(urlObj.first);
                        }
                        break;
                    /**
                     * 调App store 的 reserve 协议或者其他URL协议
                     */
                    case 4:
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(urlObj.first));
                        // 试探性调用
                        PackageManager packageManager = activity.getPackageManager();
                        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                        // The activity starts only if something resolves the intent, so an unknown
                        // scheme does nothing instead of throwing ActivityNotFoundException.
                        if (resolveInfos.size() != 0) {
                            activity.startActivity(intent);
                        }
                        break;
                    /**
                     * 跳CRN
                     */
                    case 5:
                        // A non-CRN URL is silently ignored, and the result stays true.
                        if (CtripURLUtil.isCRNURL(urlObj.first)) {
                            CtripH5Manager.openUrl(activity, urlObj.first, "");
                        }
                        break;
                    default:
                        // Digit types other than 1 to 5 report failure.
                        bObResult = false;
                        break;
                }
            }
        } else {
            bObResult = false;
        }
        return bObResult;
    }

    private static void showUrlWarningDialog(final String url, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // requestFeature must come before content is added, which is why setContentView is called
        // last.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.pay_common_bg_alert);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.common_url_warning_layout, null);
        TextView text = (TextView) contentView.findViewById(R.id.content_text);
        text.setText(url);
        // The left button only dismisses the dialog; the right button opens the URL in the H5
        // container and then dismisses.
        contentView.findViewById(R.id.lef_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        contentView.findViewById(R.id.right_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.goToH5Container(activity, url, "");
                        dialog.dismiss();
                    }
                }
        );
        dialog.setContentView(contentView);
        dialog.show();
    }

    private static String getQueryValue(String inKey, Uri inURI) {
        // This is deliberately lax with empty value checking: e.g., "foo="
        // returns "" rather than null (no value), but "foo" returns null.

        String query = inURI.getEncodedQuery();
        if (query == null) {
            return null;
        }
        // The key is encoded before comparing because the query is scanned in its raw encoded
        // form; the first matching pair wins.
        String encodedKey = Uri.encode(inKey, null);

        int queryLength = query.length();
        int encodedKeyLength = encodedKey.length();
        int start = 0;
        // For a=1&url=xyz&type=2 with key url: the first pair has its = at 1, giving a name of
        // length 1, not 3. start moves to 4, the = is at 7, and 7-4=3 matches, so xyz is returned.
        do {
            int next = query.indexOf('&', start);
            int end = (next != -1) ? next : queryLength;
            int separator = query.indexOf('=', start);
            // An = past this pair's & belongs to a later pair, so this name runs to the &.
            if (separator > end || separator == -1) {
                separator = end;
            }
            if (separator - start == encodedKeyLength && query.regionMatches(start, encodedKey, 0, encodedKeyLength)) {
                if (separator == end) {
                    return "";
                } else {
                    // Only the first = splits name from value, so Base64 padding such as abc==
                    // survives in the value.
                    return query.substring(separator + 1, end);
                }
            }
            // Move start to end of name.
            if (next != -1) {
                start = next + 1;
            } else {
                break;
            }
        } while (true);
        return null;
    }

    /**
     * 判断URL中配置的minAppVersion是不是大于当前App版本，大于的话就返回false, 提示用户升级
     *
     * @param inURL inURL
     * @return
     */
    public static boolean isSupportCurrentApp(String inURL) {
        if (TextUtils.isEmpty(inURL)) {
            return true;
        }
        boolean supported = true;

        // The search and the lookup both use a lower-cased copy, so MinAppVer=... also counts.
        String lowerCaseURL = inURL.toLowerCase();
        if (lowerCaseURL != null && lowerCaseURL.contains("minappver")) {
            Uri uri = Uri.parse(lowerCaseURL);
            String minAppVer = uri.getQueryParameter("minappver");

            if (!TextUtils.isEmpty(minAppVer)) {
                String currentVer = "807.001";

                // For example, minappver=900.0 against 807.001: both have three digits before the
                // dot, and the string compare finds 8 less than 9, so the link is unsupported and
                // is logged.
                if (compareVersion(currentVer, minAppVer) < 0) {
                    supported = false;

                    Map<String, Object> para = new HashMap<String, Object>();//参数Map
                    para.put("url", inURL);
                    para.put("minAppver", minAppVer);
                    para.put("currentVer", currentVer);
                    ActionLogger.logTrace("o_schema_not_support_app", para);
                }
            }
        }
        return supported;
    }

    public static int compareVersion(String a, String b) {
        // The text before the first dot is compared by its length, and a value with no dot uses
        // its full length.
        int aMajor = a.indexOf('.') < 0 ? a.length() : a.indexOf('.');
        int bMajor = b.indexOf('.') < 0 ? b.length() : b.indexOf('.');
        if (aMajor != bMajor) {
            // 10.0 against 9.5 gives 2-1=1, so the longer major wins no matter which digits it
            // has.
            return aMajor - bMajor;
        }
        // With equal major lengths the whole strings compare character by character; 807.001
        // against 807.1 is negative because 0 is less than 1. Only the sign of the result is
        // meaningful.
        return a.compareTo(b);
    }

}
