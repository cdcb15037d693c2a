/*
 * Builds the web addresses that the payment flow opens in H5 views. makeUrl maps an int to
 * eH5PayURLType by ordinal. Depending on the type, it takes the bind-card address or appends a
 * hash route to the wallet hybrid module base, then adds an optional source suffix. makeH5AdvUrl
 * chooses a tips-page base, then appends a pathid query picked by the type. The base comes from a
 * stored database value, a per-environment default, or a separate host pair when
 * SMS-with-take-spend mode is on.
 */
package ctrip.android.pay.business.h5.url;

import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.StringUtil;

public class H5PayURL {

    public static final String SOURCE_NATIVE_PAY = "11";

    public static String makeUrl(int type) {
        return makeUrl(type, "");
    }

    public static String makeUrl(int type, String source) {
        // The int is an ordinal into eH5PayURLType, so values below 0 or above 11 throw
        // ArrayIndexOutOfBoundsException. Types with no case here, such as H5PayURLType_Cvv2_Help,
        // leave the builder empty, so only the source is returned.
        eH5PayURLType eType = eH5PayURLType.values()[type];
        StringBuilder sb = new StringBuilder();
        String walletModuleUrl = H5URL.getHybridModuleURL("wallet");
        switch (eType) {
            case H5PayURLType_FastPay_Standard_BindCard_Process:
            case H5PayURLType_RealName_BindCard:
                // The builder is replaced rather than appended to, so the wallet base is not used
                // for the two bind-card types.
                sb = H5PayURL.makeH5BindCardUrl();
                break;
            case H5PayURLType_FastPay_Set_Password:
                sb.append(walletModuleUrl);
                sb.append("index.html");
                sb.append("#setpaypassword");
                break;
            case H5PayURLType_WeChatRealName:
                sb.append(walletModuleUrl);
                sb.append("index.html");
                sb.append("#wechatrealname");
                break;
            case H5PayURLType_QRCode_Set_Password:
                sb.append(walletModuleUrl);
                sb.append("index.html");
                sb.append("#setpaypassword2");
                break;
            case H5PayURLType_QRCode_Pay_Set:
                sb.append(walletModuleUrl);
                sb.append("index.html");
                sb.append("#paymentset");
                break;
        }

        // The source is appended with no separator, so any delimiter has to be part of the source
        // string itself.
        if (!TextUtils.isEmpty(source)) {
            sb.append(source);
        }

        return sb.toString();
    }

    /**
     * 获取绑卡H5绑卡url
     */
    public static StringBuilder makeH5BindCardUrl() {
        StringBuilder sb = new StringBuilder();
        if (Env.isTestEnv()) {
            sb.append("https://secure-java-test.travelpay.example/webapp/wallet/walletmanicard");
        } else {
            sb.append("https://secure.travelpay.example/webapp/wallet/walletmanicard");
        }
        return sb;

    }

    /**
     * makeUrl indexes values() by position, so reordering or inserting constants changes which
     * address an existing int produces.
     */
    public enum eH5PayURLType {
        H5PayURLType_None,
        H5PayURLType_Credit_Security_Tip,
        H5PayURLType_Cvv2_Help,
        H5PayURLType_Cvv2_AMEX_Help,
        H5PayURLType_Card_Expire_Tip,
        H5PayURLType_Used_Card_Agreement,
        H5PayURLType_FastPay_Standard_BindCard_Process,
        H5PayURLType_FastPay_Set_Password,
        H5PayURLType_RealName_BindCard,
        H5PayURLType_WeChatRealName,
        H5PayURLType_QRCode_Set_Password,
        H5PayURLType_QRCode_Pay_Set
    }

    /**
     * 获取广告页的Url
     */
    public static String makeH5AdvUrl(eH5PayURLType type) {
        StringBuilder sb = new StringBuilder();
        // A non-empty stored value overrides the built-in base, and "?" is added so that pathid
        // can follow directly.
        String payTipUrl = PaymentDBUtil.getStringFromDBByKey("31000102-Manpages-Safety");
        if (StringUtil.emptyOrNull(payTipUrl)) {
            if (Env.isTestEnv()) {
                sb.append("https://secure-test.travelpay.example/webapp/payment2/paytips?");
            } else {
                sb.append("https://secure.travelpay.example/webapp/payment2/paytips?");
            }
        } else {
            sb.append(payTipUrl + "?");
        }

        // 闪付模式下使用另一组H5 URL
        if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
            sb = new StringBuilder();
            if (Env.isTestEnv()) {
                sb.append("https://jpay-test.travelpay.example/webapp/payment/paytips?");
            } else {
                sb.append("https://pay.travelpay.example/webapp/payment/paytips?");
            }
        }

        StringBuilder sbPathid = new StringBuilder("pathid=");
        switch (type) {
            case H5PayURLType_Credit_Security_Tip:
                sbPathid.append("tips_1");
                break;
            case H5PayURLType_Cvv2_Help:
                sbPathid.append("tips_2");
                break;
            case H5PayURLType_Card_Expire_Tip:
                sbPathid.append("tips_3");
                break;
            case H5PayURLType_Used_Card_Agreement:
                sbPathid.append("tips_4");
                break;
            case H5PayURLType_Cvv2_AMEX_Help:
                sbPathid.append("tips_5");
                break;
        }
        sbPathid.append("&navbarstyle=white");
        sb.append(sbPathid);

        return sb.toString();
    }
}
