package ctrip.android.pay.view.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.interpolator.BaiduWalletInteropolator;
import ctrip.android.pay.view.interpolator.QQWalletInterpolator;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.foundation.FoundationContextHolder;

/**
 * The cashier's third-party pay ways: which pay types go through a third party's app (Alipay 4,
 * WeChat 8, Baidu wallet 256, QQ wallet 1024, Samsung Pay 2048, bank H5 8192, WeChat help pay
 * 16384, and the later ways 32768, 65536, 131072), and the interpolator that starts one.
 */
public class OrdinaryPayThirdUtils {
    private static final int THIRD_PAY_TYPES = 4 | 8 | 256 | 1024 | 2048 | 8192 | 16384 | 32768 | 65536 | 131072;
    private static final String PREFS_NAME = "ctrip_payment_setting";
    private static final String KEY_ALIPAY_SIGN_CONTRACT = "alipay_sign_contract_showed";

    public static boolean isThirdPay(int selectPayType) {
        return (selectPayType & THIRD_PAY_TYPES) != 0;
    }

    public static boolean isThirdPay(PayInfoModel payInfoModel) {
        return payInfoModel != null && isThirdPay(payInfoModel.selectPayType);
    }

    public static boolean isContainsAliPay(int selectPayType) {
        return PaymentType.containPayType(selectPayType, 4);
    }

    /** Whether the Alipay sign-and-pay prompt has been shown on this device. */
    public static boolean isShowedAliPaySignContract() {
        return prefs().getBoolean(KEY_ALIPAY_SIGN_CONTRACT, false);
    }

    public static void saveAliPaySignContract() {
        prefs().edit().putBoolean(KEY_ALIPAY_SIGN_CONTRACT, true).apply();
    }

    /**
     * The interpolator that pays the cache bean's selected third-party way with its pay request
     * (thirdPayRequestViewModel), answering the listener; null for a way no app pays here.
     */
    public static ThirdPayInterpolator getThirdPayInterpolator(ThirdPayResponseListener listener, PaymentCacheBean cacheBean,
                                                               FragmentActivity activity, boolean isShowToast) {
        if (cacheBean == null || cacheBean.thirdPayRequestViewModel == null) {
            return null;
        }
        int type = cacheBean.selectPayType;
        if (PaymentType.containPayType(type, 4)) {
            return new AliPayInterpolator(listener, cacheBean.thirdPayRequestViewModel, activity, isShowToast);
        } else if (PaymentType.containPayType(type, 8)) {
            return new WeChatPayInterpolator(listener, cacheBean.thirdPayRequestViewModel, isShowToast);
        } else if (PaymentType.containPayType(type, 256)) {
            return new BaiduWalletInteropolator(listener, cacheBean.thirdPayRequestViewModel, activity, isShowToast);
        } else if (PaymentType.containPayType(type, 1024)) {
            return new QQWalletInterpolator(cacheBean.thirdPayRepeatSubmitContent, listener, cacheBean.thirdPayRequestViewModel, activity, isShowToast);
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
