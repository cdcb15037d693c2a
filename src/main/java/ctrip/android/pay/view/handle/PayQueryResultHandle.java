/*
 * Decides what the back key does on a payment page, and runs pay-result queries whose answers lead
 * to a resubmit dialog, a go-back prompt or the CCB H5 result handling. The caller sets two public
 * flags, and these choose the back path. After a successful third-party request it queries the
 * result when mThirdPayResult is -1, and otherwise defers to PayReSubmitUtil. After a card request
 * it queries and then shows a resubmit dialog. In every other case it shows the go-back prompt.
 * Every query goes through sendQueryPayResult, which sends nothing when the fragment is null or
 * detached.
 */
package ctrip.android.pay.view.handle;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.business.comm.SotpClient.SotpError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PayQueryResultHandle {
    private PaymentCacheBean mCacheBean = null;
    public boolean mIsThirdPayRequestSuccess = false;
    public boolean mIsCardPayRequest = false;
    private Fragment mFragment = null;
    private ShowGoBackAlertHandle mShowGoBackAlertHandle = null;

    public PayQueryResultHandle(Fragment fragment, PaymentCacheBean cacheBean) {
        mFragment = fragment;
        mCacheBean = cacheBean;
    }

    /**
     * Returns false only without a cache bean; every other path consumes the key. For example,
     * with the third-pay flag set, mThirdPayResult not -1 and isInterceptThirdReSubmit returning
     * false, the call falls through to showGoBackPrompt and still returns true.
     */
    public boolean clickKeyBack() {
        if (null == mCacheBean) {
            return false;
        }
        // The third-pay flag is checked first, so when both flags are true the card branch is
        // never reached.
        if (mIsThirdPayRequestSuccess) {
            if (clickBackThirdPayHandle()) {
                return true;
            }
        } else if (mIsCardPayRequest) {
            // Text from the server text list wins, and the bundled resource string is used when it
            // is empty.
            String content = mCacheBean.getStringFromTextList("31000101-54");
            if (TextUtils.isEmpty(content)) {
                content = PayResourcesUtilKt.getString(R.string.pay_card_resubmit_tip);
            }
            // The card query shows a loading view (isHiddenLoading false), while the third-pay
            // query hides it.
            sendQueryPayResult(new GetPayResultHandleInterface(content, false), false);
            return true;
        }
        showGoBackPrompt();
        return true;
    }

    /**
     * @return true is intercept event or false otherwise
     */
    private boolean clickBackThirdPayHandle(){
        // A value of -1 means the outcome is unknown; handleCCBMobileWAPResponse sets it on error
        // code 2, so the next back press queries again.
        if (mCacheBean.mThirdPayResult == -1) {
            sendQueryPayResult(new GetPayResultHandleInterface(mCacheBean.thirdPayRepeatSubmitContent, true), true);
            return true;
        } else {
            // true is do not back; false is back
            return PayReSubmitUtil.isInterceptThirdReSubmit(mCacheBean, mFragment);
        }
    }

    public void sendQueryPayResult(PaySOTPCallback<PaymentQueryPayResultResponse> callback, boolean isHiddenLoading) {
        if (mFragment == null || mFragment.isDetached()) {
            return;
        }
        // Always queries with 0 as the second argument, through the fragment's fragment manager.
        PaymentSOTPClient.sendQueryPayResult(mCacheBean, 0, isHiddenLoading, callback, mFragment.getFragmentManager());
    }


    /**
     * One instance is made per query, holding the dialog text and whether the resubmit concerns
     * third-party pay.
     */
    private class GetPayResultHandleInterface implements PaySOTPCallback<PaymentQueryPayResultResponse> {
        private String mContent = "";
        private boolean mIsThirdPay = false;

        public GetPayResultHandleInterface(String content, boolean isThirdPay) {
            mContent = content;
            mIsThirdPay = isThirdPay;
        }

        @Override
        public void onSucceed(@NotNull PaymentQueryPayResultResponse paymentQueryPayResultResponse) {
            // Drops the answer if the fragment has left its activity while the query ran.
            if (null != mFragment && !mFragment.isAdded()) {
                return;
            }
            PayReSubmitUtil.showReSubmitDialog(mFragment, mContent, mIsThirdPay, mCacheBean);
        }

        @Override
        public void onFailed(@Nullable SotpError sotpError) {
            // A non-null error ends here after its toast, so only a null error falls back to the
            // go-back prompt.
            if (isHandleNetWorkFail(sotpError)) {
                return;
            }
            showGoBackPrompt();
        }
    }

    public void sendQueryCCBH5PayResult() {
        sendQueryPayResult(mGetCCBH5PayResultInterface, true);
    }

    /**
     * Success and null-error failure both end in handleCCBMobileWAPResponse, which reads errorCode
     * from the cache bean, not from the response.
     */
    private PaySOTPCallback<PaymentQueryPayResultResponse> mGetCCBH5PayResultInterface = new PaySOTPCallback<PaymentQueryPayResultResponse>() {
        @Override
        public void onSucceed(@NotNull PaymentQueryPayResultResponse paymentQueryPayResultResponse) {
            if (null != mFragment && !mFragment.isAdded()) {
                return;
            }
            handleCCBMobileWAPResponse();
        }


        @Override
        public void onFailed(@Nullable SotpError sotpError) {
            if (isHandleNetWorkFail(sotpError)) {
                return;
            }
            handleCCBMobileWAPResponse();
        }
    };

    /**
     * Returns true, telling the caller to stop, when the fragment is no longer added or when any
     * error object exists, toasting its message if non-empty. It returns false only for a null
     * error.
     */
    private boolean isHandleNetWorkFail(SotpError error){
        if (null != mFragment && !mFragment.isAdded()) {
            return true;
        }
        if (null != error) {
            if (!TextUtils.isEmpty(error.errorInfo)) {
                CommonUtil.showToast(error.errorInfo);
            }
            return true;
        }
        return false;
    }

    public void handleCCBMobileWAPResponse() {
        // The controller may be null, so each use below is guarded.
        ThirdPayInterpolator payController = (ThirdPayInterpolator) GlobalDataController.getPayController(ThirdPayInterpolator.class.getName());
        /** 成功 */
        if (mIsThirdPayRequestSuccess) {

            // Code 0 forwards an intent with CCBPARAM set to SUCCESS=Y, code 1 forwards null, and
            // code 2 toasts and marks the result unknown. Any other code, or a false success flag,
            // does nothing.
            switch (mCacheBean.errorCode) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("CCBPARAM", "SUCCESS=Y");
                    if (null != payController) {
                        payController.handleResponse(intent);
                    }
                    break;
                case 2:
                    CommonUtil.showToast("网络不给力");
                    mCacheBean.mThirdPayResult = -1;
                    break;
                case 1:
                    if (null != payController) {
                        payController.handleResponse(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showGoBackPrompt() {
        // The prompt handler is created once and reused, so the text and labels it builds on the
        // first prompt stay for every later prompt.
        if (null == mShowGoBackAlertHandle) {
            mShowGoBackAlertHandle = new ShowGoBackAlertHandle(mFragment, LogTraceUtil.getLogTraceViewModel(mCacheBean));
        }
        mShowGoBackAlertHandle.showGoBackPrompt(mCacheBean.backTip);
    }

}
