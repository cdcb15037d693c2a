package ctrip.android.pay.view.utils;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * The cashier's guard against paying an order twice through a third party, and its way out of
 * the pay.
 */
public class PayReSubmitUtil {

    /** Leaves the pay from the cashier: the caller hears it was cancelled, and the page closes. */
    public static void goBack(Fragment fragment) {
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity instanceof CtripPayBaseActivity) {
            ((CtripPayBaseActivity) activity).leavePay(0);
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Whether a new submit must wait: a third-party pay of this order was started and its app has
     * not answered yet. Then the payer is asked (the server's repeat-submit text) and true is
     * returned.
     */
    public static boolean isInterceptThirdReSubmit(PaymentCacheBean cacheBean, Fragment fragment) {
        if (cacheBean == null || !PayUtil.IS_FROM_THIRD_PAY || PayUtil.HAS_THIRD_PAY_RESP) {
            return false;
        }
        showReSubmitDialog(fragment, cacheBean.thirdPayRepeatSubmitContent, true, cacheBean);
        return true;
    }

    /**
     * Asks whether the order was paid already (content, or a default text): "pay again" lets the
     * payer submit again, "paid" leaves the pay.
     */
    public static void showReSubmitDialog(final Fragment fragment, String content, boolean isThirdPay, PaymentCacheBean cacheBean) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        String text = TextUtils.isEmpty(content) ? "该订单可能已支付，请确认是否继续支付" : content;
        AlertUtils.showExcute(fragment, text, "已完成支付", "继续支付", "tag_third_pay_resubmit",
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        goBack(fragment);
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        PayUtil.IS_FROM_THIRD_PAY = false;
                    }
                });
    }
}
