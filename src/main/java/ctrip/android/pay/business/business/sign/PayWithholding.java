package ctrip.android.pay.business.business.sign;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ctrip.android.pay.business.listener.OnResultByNumber;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.business.share.wxapi.WXAppConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * Opens the third-party app where the user signs a withholding agreement (pay without leaving the app next time):
 * WeChat's pay-score or contract page, or Alipay's agreement page, each with the signature the server gave. The
 * signing's outcome is asked of the server again when the app comes back.
 */
public class PayWithholding {

    /** The signing was asked for by fast pay. */
    public static final int SOURCE_FROM_FAST_PAY = 1;

    /**
     * WeChat pay-score signing; the callback hears -1 at once when WeChat could not be opened.
     */
    public static void openWechatPaymentPointWithholding(String signature, int source, OnResultByNumber callback) {
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = "wxpayScoreEnable";
        req.query = signature == null ? "" : signature;
        boolean sent = sendToWeChat(req, source);
        if (!sent && callback != null) {
            callback.onResult(-1);
        }
    }

    /**
     * WeChat contract signing: the signature is the contract page's address.
     */
    public static void openWechatWithholding(String signature, int source) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = signature == null ? "" : signature;
        sendToWeChat(req, source);
    }

    /**
     * Alipay agreement signing: the signature goes to Alipay's agreement page.
     */
    public static void openAlipayWithholding(Activity activity, String signature, int source) {
        if (activity == null || StringUtil.emptyOrNull(signature)) {
            return;
        }
        String params;
        try {
            params = URLEncoder.encode(signature, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            params = signature;
        }
        PayLogTraceUtil.logTrace("o_pay_open_alipay_withholding_" + source);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?appId=60000157&sign_params=" + params));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PayLogTraceUtil.logTrace("o_pay_alipay_withholding_not_opened");
        }
    }

    private static boolean sendToWeChat(BaseReq req, int source) {
        PayLogTraceUtil.logTrace("o_pay_open_wechat_withholding_" + source);
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(FoundationContextHolder.getContext(), WXAppConfig.appId);
            api.registerApp(WXAppConfig.appId);
            return api.sendReq(req);
        } catch (Exception e) {
            PayLogTraceUtil.logTrace("o_pay_wechat_withholding_not_opened");
            return false;
        }
    }
}
