package ctrip.android.pay.foundation.thirdpay;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.business.share.wxapi.WXAppConfig;
import ctrip.foundation.FoundationContextHolder;

/**
 * What the device offers for third-party pay: whether the WeChat app is installed.
 */
public class ThirdPay {
    private static final ThirdPay INSTANCE = new ThirdPay();

    public static ThirdPay getInstance() {
        return INSTANCE;
    }

    public boolean isWeChatInstalled() {
        return WXAPIFactory.createWXAPI(FoundationContextHolder.getContext(), WXAppConfig.appId).isWXAppInstalled();
    }
}
