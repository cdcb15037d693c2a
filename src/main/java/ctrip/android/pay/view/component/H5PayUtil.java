/*
 * Turns a payment page address into a URL and loads it into an H5Fragment's web view, adding the
 * client ID as a request header when one is available. Addresses that do not start with "http" are
 * first rebuilt by buildURL into a local hybrid path made of the module folder, the module name
 * and the rest of the address. Outside the production environment every step is also written to
 * the payment file log, and both the final URL and any reason for not loading are sent to
 * ActionLogger.
 */
package ctrip.android.pay.view.component;

import android.os.Build;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * H5支付工具类
 *
 */
public class H5PayUtil {

    /***
     * 加载URL进H5
     */
    public static void loadUrl(H5Fragment h5Fragment, String data){
        // The header map is sent only on the branch where SDK_INT is 8 or higher, and it stays
        // empty when ClientID has no value.
        HashMap<String, String> additionalHTTPHeaders = new HashMap<String, String>();
        String mClientID = ClientID.getClientID();
        if (!StringUtil.emptyOrNull(mClientID))
            additionalHTTPHeaders.put("mClientID", mClientID);

        if (!Env.isProductEnv()){
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | URL_BUILD | 页面跳转，传进的URL是：" +data);
        }

        // A rebuilt address can come back null, for example when it contains no "webapp" segment,
        // and the check below then reports " url null".
        if(!data.startsWith("http")){
            data = buildURL(data);
        }

        if(StringUtil.emptyOrNull(data) || h5Fragment == null || h5Fragment.mWebView == null || !h5Fragment.mWebView.isEnabled()){

            // Only the first failing condition is reported, checked in the same order as the if
            // above.
            String error = StringUtil.emptyOrNull(data) ?
                    " url null" : (h5Fragment == null ? " h5Fragment null" : (h5Fragment.mWebView == null ? " h5Fragment.mWebView null" :
                            (!h5Fragment.mWebView.isEnabled() ? " h5Fragment.mWebView not Enabled" : "")));
            if (!Env.isProductEnv()){
                PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | URL_BUILD | 没有加载loadurl的原因：" +error);
            }
            ActionLogger.logTrace("o_pay_hybrid_loadUrl_failed_cause", error);
            return;
        }

        if (!Env.isProductEnv()){
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | URL_BUILD | loadUrl是：" +data);
        }
        ActionLogger.logTrace("o_pay_hybrid_final_loadUrl", data);

        // Devices at SDK level 8 or higher get the overload that takes the header map, while older
        // ones load the URL without headers.
        if (Build.VERSION.SDK_INT >= 8) {
            h5Fragment.mWebView.loadUrlWithPackageCheck(data, additionalHTTPHeaders);
        } else {
            h5Fragment.mWebView.loadUrlWithPackageCheck(data);
        }

    }

    /**
     * Returns null for empty input or when no module name can be cut out after "webapp". Example:
     * "/webapp/pay/detail#x" gives module "pay" and tail "/detail#x", and the "#" rewrite turns
     * the tail into "/index.html#x".
     */
    private static String buildURL(String data) {
        String url = null;

        if (!StringUtil.emptyOrNull(data)){

            // Collapsing "//" to "/" means the slash searches below never stop on an empty
            // segment.
            data = data.replaceAll("//", "/");

            /***
             * 回调的参数必须包含webapp，这样我们才能取出moduleName和moduleURL
             */
            int firstIndex = data.indexOf("webapp");
            if (firstIndex < 0)
                return null;

            /**
             * 取出moduleName的值
             */

            firstIndex = data.substring(firstIndex).indexOf("/") + firstIndex + 1;
            int nextIndex = data.substring(firstIndex).indexOf("/");

            // A module name must be followed by another "/", otherwise there is no module URL to
            // take.
            if (nextIndex < 0)
                return null;
            
            nextIndex += firstIndex;

            String moduleName = data.substring(firstIndex, nextIndex);

            /**
             * 取值moduleURL
             */

            String moduleURL = data.substring(nextIndex);
            /**
             * 对于moduleURL以#号的处理
             */
            if (moduleURL.contains("#")) {
                String suffixUrl = "index.html";
                moduleURL = "/" + suffixUrl + moduleURL.substring(moduleURL.indexOf("#"));
            }

            url = H5URL.getHybridModleFolderPath() + moduleName + moduleURL;
        }

        if (!Env.isProductEnv()){
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | URL_JUMP | 页面跳转，最终处理过的URL是：" +url);
        }

        return url;
    }

    /**
     * Gives the separator to put before a new query parameter: "&" when the URL already has a "?",
     * "?" otherwise, and "" for an empty or null URL.
     */
    public static String buildLastSymbolForURL(String url){
        if (StringUtil.emptyOrNull(url))
            return "";
        if (url.contains("?"))
            return "&";
        else
            return "?";
    }

}
