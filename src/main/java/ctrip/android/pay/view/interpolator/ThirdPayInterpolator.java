package ctrip.android.pay.view.interpolator;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * Base of the third-party pay ways (Alipay, WeChat, QQ wallet, Baidu wallet): goPay starts the
 * way's own app or SDK, and its answer comes back through handleResponse, which tells the
 * listener the outcome.
 */
public abstract class ThirdPayInterpolator {

    protected ThirdPayResponseListener mListener;
    protected boolean mIsShowToast;

    public ThirdPayInterpolator(ThirdPayResponseListener listener, boolean isShowToast) {
        mListener = listener;
        mIsShowToast = isShowToast;
    }

    /** Starts the pay in the third party. */
    public void goPay() {
        goThirdPay();
    }

    protected abstract void goThirdPay();

    /** Takes the third party's answer (a Message, an Intent or the SDK's response, or null). */
    public abstract void handleResponse(Object response);

    /** Shows the text when this pay shows toasts; an empty text shows nothing. */
    protected void toast(String text) {
        if (mIsShowToast && !StringUtil.emptyOrNull(text)) {
            CommonUtil.showToast(text);
        }
    }

    protected String getString(int resId) {
        return FoundationContextHolder.getContext().getString(resId);
    }
}
