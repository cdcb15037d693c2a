/*
 * Sends the fast-pay submit request and routes its special result codes. build() first sets the
 * selected card's status to 1, then passes the cache bean, page model, a loading text and the
 * inner handler's SOTP callback to FastPaySOTPClient. The inner handler shares the outer context
 * and listener. It turns result codes into listener calls or error dialogs, and returns true only
 * for codes 23 and 51.
 */
package ctrip.android.pay.fastpay.sender;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.server.BaseRequest;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.listener.FastPaySubmitListener;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 快捷支付，提交请求封装
 */
public class FastPaySubmitRequest extends BaseRequest {

    private FastPayCacheBean mCacheBean;
    private Context mContext;
    private FastPaySubmitListener mListener;
    private BankCardPageModel mViewPageModel;
    private FastPaySubmitHandler.FastPaySubmitConfig mHandler;

    public FastPaySubmitRequest(Context mContext, FastPayCacheBean mCacheBean, BankCardPageModel mViewPageModel,
                                FastPaySubmitListener mListener, FastPaySubmitHandler.FastPaySubmitConfig mHandler) {
        this.mCacheBean = mCacheBean;
        this.mContext = mContext;
        this.mListener = mListener;
        this.mViewPageModel = mViewPageModel;
        this.mHandler = mHandler;
    }

    @Override
    protected void build() {
        mCacheBean.selectedPayInfo.wrapSelectedCardModel.setCardStatus(1);//修改卡状态

        // The context is cast to CtripBaseActivity for its fragment manager, so this request must
        // be built with that kind of activity or the cast throws.
        FastPaySOTPClient.INSTANCE.sendFastPaySubmit(
                ((CtripBaseActivity) mContext).getSupportFragmentManager(), mCacheBean,
                mViewPageModel, mContext.getString(R.string.pay_loading_default_text),
                new CardInfoCompleteHandler(mHandler).getSOTPCallBack(), null);
    }

    /**
     * Declared as a non-static inner class so it can read the outer mListener and mContext; the
     * constructor also registers mListener with the base handler.
     */
    private class CardInfoCompleteHandler extends FastPaySubmitHandler {
        private CardInfoCompleteHandler(@NotNull FastPaySubmitConfig fastPaySubmitConfig) {
            super(fastPaySubmitConfig);
            setSubmitListener(mListener);
        }

        @Override
        public boolean handleSpecificResultCode(int resultCode, @NotNull String errorMsg) {
            // Starts as handled; the risk-control cases and any unknown code reset it to false
            // before returning.
            boolean result = true;
            switch (resultCode) {
                case 23://优惠券失效
                    if (mListener != null) {
                        mListener.onDiscountCantUse(errorMsg);
                    }
                    break;
                // The listener is told at once, with no dialog, yet the method still returns
                // false.
                case 16://被风控
                    if (mListener != null) {
                        mListener.onRiskControl();
                    }
                    result = false;
                    break;
                // Unlike code 16, onRiskControl is called only after the user confirms the error
                // dialog, through its callback.
                case 17://风控
                    AlertUtils.showErrorInfo((FragmentActivity) mContext, errorMsg,
                            mContext.getString(R.string.pay_btn_confirm),
                            "MiniPayErrorDialog", new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    if (mListener != null) {
                                        mListener.onRiskControl();
                                    }
                                }
                            });
                    result = false;
                    break;
                // The dialog has no callback and the result stays true, so nothing else is
                // notified of this code.
                case 51://错误弹窗
                    AlertUtils.showErrorInfo((FragmentActivity) mContext, errorMsg,
                            mContext.getResources().getString(R.string.pay_determine),
                            "FAST_PAY_ERROR_ALERT_TAG");
                    break;
                default:
                    result = false;
            }
            return result;
        }

        /**
         * Answers false to the base handler's error-alert question; the dialogs this class needs
         * are raised in handleSpecificResultCode.
         */
        @Override
        public boolean isAlertErrorMessage() {
            return false;
        }
    }
}
