package ctrip.android.pay.view.sdk.base;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.view.sdk.ordinarypay.PayOrdinaryTransactionUtilKt;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

/**
 * Hands the result of a payment made on a CtripPayBaseActivity2 page to its caller (ICtripPayCallBack), with the
 * result bundle of the submitted order. A third-party result waits until the page is in the foreground again.
 */
public class BaseResponseManager {
    protected CtripPayBaseActivity2 mActivity;
    protected ICtripPayCallBack mCtripPayCallBack;
    protected LogTraceViewModel mLogModel;
    protected OrderSubmitPaymentModel mSubmitModel;

    public BaseResponseManager(CtripPayBaseActivity2 activity, ICtripPayCallBack ctripPayCallBack) {
        mActivity = activity;
        mCtripPayCallBack = ctripPayCallBack;
    }

    protected void ctripPaySuccess() {
        if (mCtripPayCallBack != null) {
            mCtripPayCallBack.ctripPaySuccess(mActivity, PayOrdinaryTransactionUtilKt.buildResultBundle(mSubmitModel));
        }
    }

    /**
     * True when the caller handled the failure.
     */
    protected boolean ctripPayFailed(int errorCode, String errorMsg) {
        return mCtripPayCallBack != null
                && mCtripPayCallBack.ctripPayFailed(mActivity, PayOrdinaryTransactionUtilKt.buildResultBundle(mSubmitModel), errorCode, errorMsg);
    }

    /**
     * Delivers a third-party result (0 paid, 1 failed, 2 cancelled) once the page is resumed, checking every
     * 100 ms; at once when there is no page (or it is gone). Must be called on a thread with a Looper.
     */
    protected void blockingWaitForActive(final int resultCode) {
        Lifecycle.State state = mActivity == null ? Lifecycle.State.DESTROYED : mActivity.getLifecycle().getCurrentState();
        if (state == Lifecycle.State.DESTROYED || state.isAtLeast(Lifecycle.State.RESUMED)) {
            sendThirdCallback(resultCode);
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blockingWaitForActive(resultCode);
            }
        }, 100);
    }

    private void sendThirdCallback(int resultCode) {
        if (mCtripPayCallBack == null) {
            return;
        }
        switch (resultCode) {
            case 0:
                mCtripPayCallBack.thirdPaySuccess(mActivity, PayOrdinaryTransactionUtilKt.buildResultBundle(mSubmitModel));
                break;
            case 1:
                mCtripPayCallBack.thirdPayFail(mActivity, PayOrdinaryTransactionUtilKt.buildResultBundle(mSubmitModel));
                break;
            case 2:
                mCtripPayCallBack.thirdPayCancel(mActivity, PayOrdinaryTransactionUtilKt.buildResultBundle(mSubmitModel));
                break;
        }
    }
}
