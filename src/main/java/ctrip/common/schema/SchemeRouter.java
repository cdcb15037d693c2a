/*
 * Routes deep-link URLs in the app's own scheme to the screen or module that handles them.
 * jumpToUrl and openUrl take plain strings, filter them by minimum app version and scheme, then
 * start a handler activity, post to the Bus, or wrap the URL in an ACTION_VIEW intent for
 * handleIntent. handleIntent parses the Uri with CtripSchemaURL, checks login and user match, then
 * picks a handler by the prefix of the page name, mostly through Bus.callData keys. Page names
 * that nothing claims go to a page-info lookup and, if still unhandled, to the home activity. The
 * "h5" page name goes through handleTypedUri, which reads a Base64 target and a numeric type from
 * the query and can call jumpToUrl again.
 */
package ctrip.common.schema;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.view.h5.url.H5URL;
import ctrip.common.MainApplication;
import ctrip.business.schema.CtripSchemaURL;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.schema.IntentUriHandlerActivity;
import ctrip.common.ResourceIds;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SchemeRouter {
    /**
     * Prefix for destination links, which both jumpToUrl and handleIntent send to the
     * "destination/h5_to_native_action" Bus key instead of the normal dispatch.
     */
    private static final String destinationScheme = "ctrip://wireless/destination";

    /**
     * handleIntent matches this by exact string equality against the formatted URL, then sets it
     * as the action of an intent that starts the home activity.
     */
    public static final String mainAppVersionUpdateScheme = "ctrip://wireless/main_app_version_update";

    /**
     * Returns false only for an empty URL or one outside the accepted schemes, so a caller can try
     * another route. A URL failing the version gate returns true with nothing opened, which
     * reports it as consumed.
     */
    public static boolean jumpToUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The decoded form is used only to read scheme, host and prefix; every later step parses
        // the undecoded url again.
        Uri uri = Uri.parse(Uri.decode(url));
        if (!isAppVersionSupported(url)) {
            return true;
        }
        if (ctrip.foundation.util.CtripURLUtil.isCRNURL(url)) {
            HybridRouter.openPageUrl(FoundationContextHolder.getCurrentActivity(), url, null);
            return true;
        }
        boolean isAhead8 = false;
        if (uri != null) {
            isAhead8 = "ctrip".equals(uri.getScheme()) && "wireless".equals(uri.getHost());
            if ((!StringUtil.emptyOrNull(uri.toString()) && !StringUtil.emptyOrNull(destinationScheme) && uri.toString().startsWith
                    (destinationScheme))) {
                isAhead8 = true;
            }
        }
        if (!isAhead8) {
            return false;
        }
        Activity current = MainApplication.currentActivity;
        // With no foreground activity the URL is handed to IntentUriHandlerActivity. The NEW_TASK
        // flag is needed because the activity is started from a non-activity context.
        if (current == null) {
            Intent intent = new Intent(FoundationContextHolder.getContext(), IntentUriHandlerActivity.class);
            intent.setData(Uri.parse(url));
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (FoundationContextHolder.getContext() != null) {
                FoundationContextHolder.getContext().startActivity(intent);
            }
        } else if (!StringUtil.emptyOrNull(url) && url.startsWith(destinationScheme)) {
            Bus.callData(current, "destination/h5_to_native_action", url);
        } else {
            // Any other accepted URL reaches handleIntent with isOpenURLAfterVerify false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            handleIntent(current, intent, false);
        }
        return true;
    }

    /**
     * URLs starting with "http" (so https too) open as web pages; everything else goes to
     * jumpToUrl, whose result is dropped.
     */
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            HybridRouter.openWebUrl(FoundationContextHolder.getContext(), url, "");
        } else {
            jumpToUrl(url);
        }
    }

    /**
     * Starts the login flow and attaches the original Uri to the login request.
     */
    private static void loginAndJump(Activity activity, Uri data) {
        CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(2, "");
        builder = new CtripLoginModel.LoginModelBuilder(1, "");
        builder.setBWithExtraTask(true).setUri(data);
        CtripLoginManager.goLogin(builder.creat(), activity);
    }

    public static boolean handleIntent(Activity activity, Intent intent, boolean isOpenURLAfterVerify) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        String url = data.toString();

        if ("ctrip://".equalsIgnoreCase(url)) {
            return true;
        }

        if (!isAppVersionSupported(url)) {
            return true;
        }
        HashMap<String, String> paramsMap = CtripURLUtil.getValueMap(data);

        // Adds the full original URL to the parameter map under "adUrl", so the page-info handler
        // receives it with the query values.
        paramsMap.put("adUrl", url);
        CtripSchemaURL schemeUri = new CtripSchemaURL(data);
        boolean handled = false;
        String appScheme = schemeUri.getFormatedPageName();
        String jumpUrl = schemeUri.getFormatedURL();
        // The login check runs before the user-match check, so a link that needs login never
        // reaches the mismatch toast.
        if (schemeUri.isNeedLogin()) {
            loginAndJump(activity, data);
            return true;
        }
        if (!schemeUri.isUidMatched()) {
            CommonUtil.showToast("已登录的用户验证失败，请重新登录");
            return true;
        }

        boolean iterceptUrlProcessed = false;
        // Branches test the page name by prefix in order, so the first match wins; for example
        // "hotel_detail" goes to the hotel handler. The destination check uses jumpUrl, not the
        // page name, and the version-update case matches jumpUrl exactly.
        if (!StringUtil.emptyOrNull(jumpUrl) && !StringUtil.emptyOrNull(appScheme)) {
            LogUtil.e("jump url==" + jumpUrl);
            if (jumpUrl.startsWith(destinationScheme)) {
                Bus.callData(activity, "destination/h5_to_native_action", jumpUrl);
                handled = true;
                iterceptUrlProcessed = true;
            } else if (appScheme.startsWith("hotel")) {
                Object result = Bus.callData(activity, "hotel/handleURL", data);
                iterceptUrlProcessed = true;
                // A null result from the hotel handler also counts as handled.
                handled = result == null || (boolean) result;
            } else if (appScheme.startsWith("call")) {
                Bus.callData(activity, "call/handleURL", data);
                handled = true;
                iterceptUrlProcessed = true;
            } else if (appScheme.startsWith("livechat")) {
                Bus.callData(activity, "customerservice/h5", data);
                handled = true;
                iterceptUrlProcessed = true;
            } else if (appScheme.startsWith("chat")) {
                Bus.callData(activity, "chat/handleURL", data);
                handled = true;
                iterceptUrlProcessed = true;
            } else if ("h5".equalsIgnoreCase(appScheme)) {
                // HybridRouter gets the first try; only if it declines is the query decoded by
                // handleTypedUri.
                handled = HybridRouter.tryOpenUrl(activity, jumpUrl);
                if (!handled) {
                    handled = handleTypedUri(data, activity);
                }
                iterceptUrlProcessed = true;
            } else if (appScheme.startsWith("myctrip") || appScheme.startsWith("widget")) {
                // The Bus result is cast to boolean. If the call throws, the catch marks the name
                // processed and handled stays false, so the home activity opens below.
                try {
                    handled = (boolean) Bus.callData(activity, "myctrip/handleURL", data);
                    iterceptUrlProcessed = true;
                } catch (Exception e) {
                    iterceptUrlProcessed = true;
                }
            } else if (appScheme.startsWith("home")) {
                try {
                    handled = (boolean) Bus.callData(activity, "home/handleURL", data);
                    iterceptUrlProcessed = true;

                } catch (Exception e) {
                    iterceptUrlProcessed = true;
                }
            } else if (appScheme.startsWith("ctripar")) {
                try {
                    handled = (boolean) Bus.callData(activity, "ctripar/handleURL", data);
                    iterceptUrlProcessed = true;
                } catch (Exception e) {
                    iterceptUrlProcessed = true;
                }
            } else if (jumpUrl.equals(mainAppVersionUpdateScheme)) {
                Class cls = (Class) Bus.callData(null, "home/GET_HOME_CLASSNAME");
                Intent cintent = new Intent(activity.getApplicationContext(), cls);
                cintent.setAction(jumpUrl);
                activity.startActivity(cintent);
                iterceptUrlProcessed = true;
                handled = true;
            } else if (appScheme.startsWith("schedule")) {
                Bus.callData(activity, "schedule/handleURL", data);
                iterceptUrlProcessed = true;
                handled = true;
            } else if (appScheme.startsWith("train")) {
                try {
                    // The train handler's result is returned at once, skipping the page-info
                    // fallback and the home activity. Only a thrown exception continues below,
                    // with handled false.
                    return (boolean) Bus.callData(activity, "train/handleURL", schemeUri, data);
                } catch (Exception ignored) {
                    iterceptUrlProcessed = true;
                    handled = false;
                }
            } else if (appScheme.startsWith("flight")) {
                // Set before the call, so if the flight handler throws, both flags stay true and
                // the link counts as handled.
                iterceptUrlProcessed = true;
                try {
                    iterceptUrlProcessed = (boolean) Bus.callData(activity, "flight/handleURL", appScheme, data);
                } catch (Exception e) {

                }
                // a false result leaves the page-info fallback below enabled
                handled = iterceptUrlProcessed;
            } else if (appScheme.startsWith("tour")) {
                Bus.callData(activity, "tour/handleURL", schemeUri, data);
                iterceptUrlProcessed = true;
                handled = true;
            } else if (appScheme.startsWith("common")) {
                // Only the QR scan page is handled; any other "common" name is marked processed
                // but unhandled, so it ends on the home activity.
                if (appScheme.equals("common_show_qrcode_scan_page")) {
                    Bus.callData(activity, "qrcode/handleUrl", data);
                    iterceptUrlProcessed = true;
                    handled = true;
                } else {
                    iterceptUrlProcessed = true;
                }
            } else if (appScheme.startsWith("ticket")) {

                // Each ticket page name maps to a fixed H5 path, with the "c1" query value as
                // keyword or id. For example, ticket_detail with c1=12 gives
                // "/ticket/index.html#/dest/t12.html". Any other ticket name opens an empty path.
                HashMap<String, String> params = CtripURLUtil.getValueMap(data);
                String newH5Url = "";
                if (appScheme.equals("ticket_inquire")) {
                    newH5Url = "/ticket/index.html#/index";
                } else if (appScheme.equals("ticket_list")) {
                    String id = params.get("c1");
                    newH5Url = "/ticket/index.html#/dest/k-keyword-0/s-tickets?keyword=" + id;
                } else if (appScheme.equals("ticket_detail")) {
                    String id = params.get("c1");
                    newH5Url = "/ticket/index.html#/dest/t" + id + ".html";
                }
                HybridRouter.openPageUrl(activity.getApplicationContext(), newH5Url, "");

                Map<String, String> pMap = new HashMap<>();
                pMap.put("oldUrl", url);
                pMap.put("newUrl", newH5Url);


                iterceptUrlProcessed = true;
                handled = true;

            } else if (appScheme.startsWith("message")) {
                String newH5URl = "/rn_message/crn_config?CRNModuleName=orderDetail_Compoment&CRNType=1";
                HybridRouter.openPageUrl(activity.getApplicationContext(), newH5URl, "");

                iterceptUrlProcessed = true;
                handled = true;
            } else if (appScheme.startsWith("crn") && url.length() > 20) {

                String crnSubUrl = url.substring(20, url.length());
                int crnQueryIndex = crnSubUrl.indexOf("?");
                String newH5URl = (crnQueryIndex >= 0 ? crnSubUrl.substring(0, crnQueryIndex) : crnSubUrl)
                        + "/_crn_config?CRNModuleName=CtripApp&" + "CRNType=1"
                        + (crnQueryIndex >= 0 ? "&" + crnSubUrl.substring(crnQueryIndex + 1) : "");
                HybridRouter.openPageUrl(activity.getApplicationContext(), newH5URl, "");

                iterceptUrlProcessed = true;
                handled = true;
            } else if (appScheme.startsWith("login")) {
                if (url.startsWith("ctrip://wireless/login/openMiniProgram")) {
                    String user = paramsMap.get("username");
                    String path = paramsMap.get("path");
                    String miniProgramType = paramsMap.get("type");
                    // A missing or non-numeric "type" becomes 0, since StringUtil.toInt yields -1
                    // for it.
                    Bus.callData(null, "login/openMiniProgram", user, path,
                            StringUtil.toInt(miniProgramType) == -1 ? 0 : StringUtil.toInt(miniProgramType));
                    handled = true;
                    iterceptUrlProcessed = true;
                } else if (url.endsWith("loginOut")) {
                    Bus.callData(null, "login/logOutAndClear");
                    handled = true;
                    iterceptUrlProcessed = true;
                } else {
                    iterceptUrlProcessed = true;
                }
            } else if (isMarketUri(url, paramsMap)) {
                // Returned directly; isMarketUri only passes when one of the three parameters
                // openMarketUri tests is set, so this path returns true.
                return openMarketUri(activity, data, paramsMap);
            } else if ("pay_qrcode".equals(appScheme)) {
                Bus.callData(activity, "payment/pay_qrcode", jumpUrl);
                handled = true;
                iterceptUrlProcessed = true;
            }
        } else {
            // A link with no page name or no formatted URL is marked processed, so it skips the
            // page-info lookup and lands on the home activity below.
            iterceptUrlProcessed = true;
        }

        if (!StringUtil.emptyOrNull(appScheme) && !iterceptUrlProcessed) {
            try {
                // Runs only for page names that no branch above claimed. If the call throws or
                // returns null, handled keeps its earlier value.
                handled = (boolean) Bus.callData(activity, "flight/handleSchemeUrlByPageInfo", appScheme, paramsMap,
                        data, isOpenURLAfterVerify);
            } catch (Exception e) {
            }
        }

        // Unhandled links still open the home activity, so the user always lands somewhere.
        if (!handled) {
            activity.startActivity(new Intent(activity,
                    (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME")));
        }
        // With no page name, the home activity has already opened above, and the link is then
        // reported as handled.
        if (!handled && StringUtil.isEmpty(appScheme)) {
            handled = true;
        }
        return handled;
    }

    private static boolean isMarketUri(String url, HashMap<String, String> params) {
        return (url.startsWith("ctrip://wireless/") && (!StringUtil.isEmpty(params.get("hyPkgName"))
                || !StringUtil.isEmpty(params.get("rnPkgName"))
                || StringUtil.equals("1", params.get("h5Type"))));
    }

    /**
     * Tests h5Type first, then hyPkgName, then rnPkgName, so a URL carrying several is handled by
     * the first one.
     */
    private static boolean openMarketUri(Activity activity, Uri uri, HashMap<String, String> params) {
        String newOpenUrl = uri.toString();
        LogUtil.d("handleMarketUri", "enter handleMarketUri1");
        if (StringUtil.equals(params.get("h5Type"), "1")) {
            // Keeps path and query and only swaps the scheme-and-host prefix for an https web
            // host.
            String h5Url = newOpenUrl.replace("ctrip://wireless/", "https://m.ctrip.com/");
            LogUtil.d("handleMarketUri", "h5Type---" + h5Url);
            HybridRouter.openPageUrl(activity.getApplicationContext(), h5Url, "");
            return true;
        } else if (!StringUtil.isEmpty(params.get("hyPkgName"))) {
            String hyPkgName = params.get("hyPkgName");
            String hyModuleUrl = newOpenUrl.replace("ctrip://wireless/webapp/", "").replace("ctrip://wireless/html5/", "").replace("ctrip://wireless/", "");
            StringBuilder stringBuilder = new StringBuilder();
            String hyModulePath = hyModuleUrl.contains("?") ? hyModuleUrl.substring(0, hyModuleUrl.indexOf("?")) : hyModuleUrl;
            if (hyModulePath.contains("/")) {
                stringBuilder.append("/").append(hyPkgName).append("/index.html").append("#").append(hyModulePath.substring(hyModulePath.indexOf("/")));
            } else {
                stringBuilder.append("/").append(hyPkgName).append("/index.html");
            }
            if (!StringUtil.isEmpty(uri.getQuery())) {
                stringBuilder.append("?").append(uri.getQuery());
            }
            LogUtil.d("handleUriMarket", "hy_newOpenUrl=" + stringBuilder.toString());
            HybridRouter.openPageUrl(activity.getApplicationContext(), stringBuilder.toString(), "");
            return true;
        } else if (!StringUtil.isEmpty(params.get("rnPkgName"))) {
            String rnPkgName = params.get("rnPkgName");
            StringBuilder stringBuilder = new StringBuilder();
            // The whole original query, including rnPkgName itself, is appended as extra
            // parameters after the fixed CRN settings.
            stringBuilder.append("/").append(rnPkgName).append("/_crn_config?CRNType=1&CRNModuleName=CtripApp");
            if (!StringUtil.isEmpty(uri.getQuery())) {
                stringBuilder.append("&").append(uri.getQuery());
            }
            LogUtil.d("handleUriMarket", "rn_newOpenUrl=" + stringBuilder.toString());
            HybridRouter.openPageUrl(activity.getApplicationContext(), stringBuilder.toString(), "");
            return true;
        }
        return false;
    }

    /**
     * Returns true when url or type is missing, with nothing opened. It returns false when Base64
     * decoding throws or the type is an unknown number.
     */
    private static boolean handleTypedUri(Uri uri, Activity context) {

        if (uri == null || context == null) {
            return false;
        }

        boolean result = true;

        //if is not release env, fix + and & errors
        if (LogUtil.xlgEnabled() && (!Env.isProductEnv() || !Package.isMCDPackage())) {
            String uriQueryStr = uri.toString();
            if (!TextUtils.isEmpty(uriQueryStr) && uriQueryStr.indexOf("+type") > 0) {
                String newQueryStr = uriQueryStr.replace("+url=", "&url=")
                        .replace("+type=", "&type=")
                        .replace("+needguid=", "&needguid=")
                        .replace("+GUID=", "&GUID=");
                uri = Uri.parse(newQueryStr);
            }
        }

        // Values are read through getQueryParam, so they come back undecoded and "+" characters in
        // the Base64 url are kept.
        String url = getQueryParam("url", uri);
        String type = getQueryParam("type", uri);
        String needguid = getQueryParam("needguid", uri);
        String GUID_PARAM_ID = getQueryParam("GUID", uri);

        Pair<String, String> result_key_val = null;

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(type)) {
            result = false;
            String decodedUrl;
            try {
                byte[] temp = Base64.decode(url, Base64.DEFAULT);
                if (temp != null) {
                    decodedUrl = new String(temp, "UTF-8");
                    if ("1".equals(needguid)) {
                        boolean firstParameter = !decodedUrl.contains("?");
                        decodedUrl = decodedUrl + (firstParameter ? "?" : "&") + "GUID=" + GUID_PARAM_ID;
                    }
                    result_key_val = new Pair<>(decodedUrl, type);
                }
                result = true;
            } catch (Throwable e) {
            }
        }

        // A non-numeric type skips the switch, leaving result as set by the decoding step.
        if (result_key_val != null && TextUtils.isDigitsOnly(result_key_val.second)) {
            switch (Integer.parseInt(result_key_val.second)) {
                case 1:
                    // local hybrid module
                    String moduleName = result_key_val.first;
                    // A leading slash is removed so the module name joins the hybrid folder path
                    // without a doubled separator.
                    if (moduleName != null && moduleName.startsWith("/")) {
                        moduleName = moduleName.substring(1);
                    }
                    HybridRouter.openWebUrl(context, H5URL.getHybridModleFolderPath() + moduleName, "");
                    break;
                case 2:
                    // remote page, non-Ctrip hosts need confirmation
                    if (LogUtil.xlgEnabled() && (!Env.isProductEnv() || !Package.isMCDPackage()) && !StringUtil.isEmpty(result_key_val.first)) {
                        HybridRouter.openWebUrl(context, result_key_val.first, "");
                    } else {
                        // In release builds, only URLs that StringUtil.isCtripURL accepts open
                        // directly; any other URL first needs the user to confirm in the warning
                        // dialog.
                        if (StringUtil.isCtripURL(result_key_val.first)) {
                            HybridRouter.openWebUrl(context, result_key_val.first, "");
                        }
                        else {
                            showUrlWarningDialog(result_key_val.first, context);
                        }
                    }
                    break;
                case 3:
                    if (!"/h5".equals(Uri.parse(result_key_val.first).getPath())) {
                        jumpToUrl(result_key_val.first);
                    }
                    break;
                case 4:
                    // Component and selector are cleared so the system resolves the intent only by
                    // its data and the browsable category. It starts only if at least one activity
                    // matches, so no ActivityNotFoundException is thrown.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(result_key_val.first));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (context.getPackageManager().queryIntentActivities(intent, 1).size() != 0) {
                        context.startActivity(intent);
                    }
                    break;
                case 5:
                    // Type 5 opens only CRN URLs; any other decoded URL is ignored, though result
                    // stays true.
                    if (ctrip.foundation.util.CtripURLUtil.isCRNURL(result_key_val.first)) {
                        HybridRouter.openPageUrl(context, result_key_val.first, "");
                    }
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    /**
     * Shows the target URL with two buttons: the left one only closes the dialog, and the right
     * one opens the URL as a web page and then closes it.
     */
    private static void showUrlWarningDialog(final String url, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // requestFeature has to run before setContentView below, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(ResourceIds.DrawableIds.common_bg_alert);
        View view = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.common_url_warning_layout, null);
        TextView textView = (TextView) view.findViewById(ResourceIds.IdRes.content_text);
        textView.setText(url);
        view.findViewById(ResourceIds.IdRes.lef_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(ResourceIds.IdRes.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HybridRouter.openWebUrl(activity, url, "");
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Scans the raw encoded query for the first exact key match and returns its value still
     * encoded. It returns "" for a key with no "=", and null when the key is absent or there is no
     * query. For example, in "url=abc&type=2", the key "type" skips "url" because its length
     * differs, then matches at index 8 and returns "2".
     */
    private static String getQueryParam(String key, Uri uri) {
        String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery == null) {
            return null;
        }
        String encodedKey = Uri.encode(key, null);
        int encodedKeyLength = encodedKey.length();
        int encodedQueryLength = encodedQuery.length();
        int ampIndex = 0;
        do {
            int nextAmpIndex = encodedQuery.indexOf('&', ampIndex);
            if (nextAmpIndex == -1) {
                nextAmpIndex = encodedQueryLength;
            }
            int nextKeyValSep = encodedQuery.indexOf('=', ampIndex);
            // An "=" past the next "&" belongs to a later pair, so the key ends at the "&".
            if (nextKeyValSep > nextAmpIndex || nextKeyValSep == -1) {
                nextKeyValSep = nextAmpIndex;
            }
            if (nextKeyValSep - ampIndex == encodedKeyLength &&
                    encodedQuery.regionMatches(ampIndex, encodedKey, 0, encodedKeyLength)) {
                if (nextKeyValSep == nextAmpIndex) {
                    return "";
                }
                nextKeyValSep += 1;
                return encodedQuery.substring(nextKeyValSep, nextAmpIndex);
            }
            ampIndex = nextAmpIndex + 1;
        } while (ampIndex < encodedQueryLength);
        return null;
    }

    /**
     * The version every "minappver" link parameter is compared against.
     */
    private static final String localAppVersion = "824.000";

    /**
     * Returns false only when the URL carries a non-empty minappver value and
     * compareVersion(localAppVersion, value) is negative. URLs without that parameter, and empty
     * URLs, pass.
     */
    public static boolean isAppVersionSupported(String url) {
        String minappver = "minappver";
        if (!TextUtils.isEmpty(url)) {
            // Lowercasing lets the parameter name match in any case, such as "MinAppVer"; the
            // value is read from the lowercased URL too.
            String lowerUrl = url.toLowerCase();
            if (lowerUrl == null || !lowerUrl.contains(minappver)) {
                return true;
            }
            Uri uri = Uri.parse(lowerUrl);
            String appVer = uri.getQueryParameter(minappver);
            if (!TextUtils.isEmpty(appVer) && IntentHandlerUtil.compareVersion(localAppVersion, appVer) < 0) {
                Map<String, String> map = new HashMap<>();
                map.put("url", url);
                map.put("minAppver", appVer);
                map.put("currentVer", localAppVersion);
                return false;
            }
        }
        return true;
    }
}
