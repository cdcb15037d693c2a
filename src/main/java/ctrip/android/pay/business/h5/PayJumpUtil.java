/*
 * Static helpers that open payment web, hybrid and React Native pages or build their URLs, for
 * card binding, password setup, real-name checks and agreements. Most URLs come from H5PayURL
 * keyed by an enum ordinal, get a query string appended here and are opened through
 * HybridRouter.openUrl. Others are fixed strings chosen by checking Env. buildAgreementUrl prefers
 * a URL stored in PaymentDBUtil and falls back to environment defaults only when that value is
 * empty.
 */
package ctrip.android.pay.business.h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.foundation.server.model.QuickPayRestrictEntityModel;
import ctrip.business.config.CtripConfig;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;

/**
 * 拉起H5页面
 */
public class PayJumpUtil {

    /**
     * 跳转至设置支付密码页面
     */
    public static void jumpToSetTradingPasswordPage(Activity activity){
        // The URL comes from a Bus call; when it returns null, no page opens.
        Object url = Bus.callData(null, "myctrip/h5_makeUrl", 25);
        if (url != null){
            HybridRouter.openUrl(activity, url.toString(), null);
        }
    }

    /**
     * 快捷审核绑卡
     */
    public static void jumpToFastPayBindCardPage(Activity activity, String businessType,
                                                 int toList, QuickPayRestrictEntityModel result,
                                                 long orderPrice, String transform){
        StringBuilder paramsString = new StringBuilder();
        paramsString.append("?bustype=").append(businessType)
                .append("&scene=8");
        paramsString.append("&isown=1");
        // tolist is included only when non-zero, so toList = 0 leaves it out of the query.
        if (toList != 0){
            paramsString.append("&tolist=").append(toList);
        }
        // catalogcode is read from result, so result must not be null. businessType and transform
        // are appended without URL encoding.
        paramsString.append("&source=").append("11")
                .append("&callback=").append("13001")
                .append("&from=").append("backtolastpage")
                .append("&catalogcode=").append(getWalletPayRestrict(result))
                .append("&orderprice=").append(orderPrice)
                .append("&transform=").append(transform);
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_FastPay_Standard_BindCard_Process, paramsString.toString());
    }

    public static void jumpCardAgreementPage(Activity activity){
        goToH5AdvContainer(activity, H5PayURL.eH5PayURLType.H5PayURLType_Used_Card_Agreement);
    }

    public static void jumpTakeSpendUserAgreementPage(Activity activity) {
        String headerHtml = "https://jr.partner.example/m/nano/ious/zhixing/protocol/protocolList?key=cashier&navbarstyle=white&isHideNavBar=YES";
        HybridRouter.openUrl(activity, headerHtml, "", true, false);
    }

    public static void jumpToRealNameBindCardPage(Activity activity, String bustype){
        String param = "?bustype=" + bustype + "&scene=8&bybind=1&source=" + "11"
                + "&callback=" + "18003" + "&from=" + "backtolastpage";
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_RealName_BindCard, param);
    }

    /**
     * 构建微信实名认证地址
     */
    public static String buildWechatRealNameUrl() {
        StringBuilder paramsString = new StringBuilder();
        String url = H5PayURL.makeUrl(H5PayURL.eH5PayURLType.H5PayURLType_WeChatRealName.ordinal());
        paramsString.append(url)
                .append("?source=" + "11")
                .append("&callback=" + "16001")
                .append("&from=" +"backtolastpage")
                .append("&origin="+"11");
        return paramsString.toString();
    }

    /**
     * 跳转 H5 页面
     */
    public static void goToH5Container(Context activity, H5PayURL.eH5PayURLType type, String param){
        String url = H5PayURL.makeUrl(type.ordinal());
        // param is appended as-is, so it must start with '?', as every caller in this class does;
        // an empty or null param opens the bare URL.
        if(!TextUtils.isEmpty(param)) url += param;
        HybridRouter.openUrl(activity, url, null);
    }

    /**
     * 跳转 使用H5模板
     */
    public static void goToH5AdvContainer(Context activity, H5PayURL.eH5PayURLType type){
        String url = H5PayURL.makeH5AdvUrl(type);
        HybridRouter.openUrl(activity, url, "", true, false);
    }

    public static String buildAgreementUrl(int businessType, long orderId, String title, long type, String agentID) {
        // A non-empty stored value wins, and the Env checks below run only when it is empty.
        String url = PaymentDBUtil.getStringFromDBByKey("31000102-Manpages-SafetyRN_QuickPay");
        if (StringUtil.isEmpty(url)) {
            if (Env.isProductEnv() || Env.isBaolei()) {
                url = "https://secure.travelpay.example/webapp/payment2/agreement";
            } else if (Env.isUAT()) {
                url = "https://secure.uat.qa.nt.corp.example/webapp/payment2/agreement";
            } else if (Env.isFAT()) {
                // The test path depends on a server address read from the SystemParams
                // preferences, defaulting to CtripConfig.PAYMENT_IP_TEST; one specific address
                // selects fat18, and any other selects fat103.
                SharedPreferences systemSp = FoundationContextHolder.context.getSharedPreferences("SystemParams", 0);

                String ip = systemSp.getString("iphone_payment_server_Ip", CtripConfig.PAYMENT_IP_TEST);
                String path = "fat103";
                if ("10.3.2.86".equals(ip)) {
                    path = "fat18";
                }

                url = "https://secure." + path + ".qa.nt.corp.example/webapp/payment2/agreement";
            }
        }
        // The title is URL-encoded with the platform default charset, and agid is added only for a
        // non-empty agentID. Example: businessType 1, orderId 5, title "a b", type 2 and no
        // agentID give ?bustype=1&oid=5&agtitle=a+b&agtype=2, followed by &navbarstyle=white.
        url += "?bustype=" + businessType + "&oid=" + orderId + "&agtitle=" + URLEncoder.encode(title) + "&agtype=" + type + (TextUtils.isEmpty(agentID) ? "" : ("&agid=" + agentID));

        url += "&navbarstyle=white";
        return url;
    }

    public static void jumpToFingerprintAgreementPage(Activity activity) {
        String url = "/rn_wallet/_crn_config?CRNModuleName=rn_wallet&CRNType=1&initialPage=obligation";
        String title = "";
        HybridRouter.openCrnPage(activity, url, title);
    }

    public static int getWalletPayRestrict(QuickPayRestrictEntityModel restrictEntityModel){
        // Bits 2 and 4 of subTypeBitMap decide the result. For example, 4 (only bit 4) gives 1, 2
        // (only bit 2) gives 2, and 6 (both) or 0 (neither) gives 0.
        if((restrictEntityModel.subTypeBitMap&2)==0&&(restrictEntityModel.subTypeBitMap&4)==4){
            return 1;
        }else if((restrictEntityModel.subTypeBitMap&4)==0&&(restrictEntityModel.subTypeBitMap&2)==2){
            return 2;
        }else{
            return 0;
        }
    }

    public static void fastPaySetPassword(Activity activity, String callback){
        StringBuilder paramsString = new StringBuilder();
        // The callback parameter is left out when callback is empty.
        paramsString.append("?source=" + "11")
                .append(TextUtils.isEmpty(callback) ? "" : "&callback=" + callback)
                .append("&from=backtolastpage");
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_FastPay_Set_Password,paramsString.toString());
    }

    public static void jumpAgreeWithHoldPage(Activity activity) {
        String url = null;
        // Any environment that is neither production nor Env.isBaolei falls through to the test
        // host.
        if (Env.isProductEnv()) {
            url = "https://secure.travelpay.example/webapp/payment2/withhodeagreement?source=" + "11";
        } else if (Env.isBaolei()) {
            url = "https://10.8.198.11/webapp/payment2/withhodeagreement?source=" + "11";
        } else {
            url = "https://secure.fat103.qa.nt.corp.example/webapp/payment2/withhodeagreement?source=" + "11";
        }
        HybridRouter.openUrl(activity, url, "", true, false);
    }

    public static String getAgreeWithHoldPageURL() {
        String url = null;
        // Chooses the URL with the same Env checks as jumpAgreeWithHoldPage, so the two stay in
        // step only if both are edited together.
        if (Env.isProductEnv()) {
            url = "https://secure.travelpay.example/webapp/payment2/withhodeagreement?source=" + "11";
        } else if (Env.isBaolei()) {
            url = "https://10.8.198.11/webapp/payment2/withhodeagreement?source=" + "11";
        } else {
            url = "https://secure.fat103.qa.nt.corp.example/webapp/payment2/withhodeagreement?source=" + "11";
        }
        return url;
    }

    /**
     * 拉起rn页面
     */
    public static boolean jumpToRNPage(Activity activity, String url) {

        // Passes an empty cusParams, so the URL opens unchanged.
        return jumpToRNPage(activity, url, "");
    }

    public static boolean jumpToRNPage(Activity activity, String url, String cusParams) {
        // cusParams is joined with '&', so url must already carry a query string. UTF-8 encoding
        // is tried first, and the default-charset encode is used if it throws.
        if (!StringUtil.emptyOrNull(cusParams)) {
            try {
                url = url + "&cusparams=" + URLEncoder.encode(cusParams, "UTF-8");
            } catch (Throwable e) {
                url = url + "&cusparams=" + URLEncoder.encode(cusParams);
            }
        }

        // Returns whatever HybridRouter.openUrl reports for the open attempt.
        return HybridRouter.openUrl(activity, url, "", true, true);
    }
}
