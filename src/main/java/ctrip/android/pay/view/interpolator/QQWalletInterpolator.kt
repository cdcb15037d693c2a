/*
 * Launches a QQ Wallet payment through QQPayWorker and maps the returned PayResponse code to
 * listener results. Construction registers this instance with QQPayWorker before goThirdPay passes
 * it the jump URL. handleResponse maps retCode 0 to 0; -1, -2, -100 and -101 to 2 with toasts; -3
 * to a dialog whose confirmation reports 0; and any other code to 1 with an error toast. Input
 * that is not a PayResponse is only traced.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import com.tencent.mobileqq.openpay.data.pay.PayResponse
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.listener.ThirdPayResponseListener
import ctrip.android.pay.view.utils.QQPayWorker
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

class QQWalletInterpolator(private val reSubmitText: String, listener: ThirdPayResponseListener, private val mRequestViewModel: ThirdPayRequestViewModel, private val mContext: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast) {

    init {
        // Registration happens in the constructor, so the worker already knows this instance
        // before goThirdPay runs.
        QQPayWorker.setInterpolator(this)
    }

    override fun goThirdPay() {
        QQPayWorker.goQQPay(mRequestViewModel.jumpUrl)
    }

    override fun handleResponse(o: Any) {
        if (o is PayResponse) {
            val payResp: PayResponse = o as PayResponse
            // Kept as text only for the trace messages below.
            val error_code = payResp.retCode.toString()
            when (payResp.retCode.toInt()) {
                -101, -100 -> {
                    CommonUtil.showToast(CtripPayInit.getApplication().getApplicationContext().getString(R.string.pay_network_error))
                    CommonUtil.showToast(CtripPayInit.getApplication().getApplicationContext().getString(R.string.pay_user_cancel))
                    PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_cancel errorCode : $error_code")
                    if (mListener != null) {
                        mListener!!.onResult(2)
                    }
                }
                -3 -> {
                    // For -3 the listener gets 0 only when the dialog's callback fires, and it
                    // hears nothing until then. reSubmitText is the dialog message.
                    PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_resubmit errorCode : $error_code")
                    AlertUtils.showErrorInfo(mContext, reSubmitText, getString(R.string.third_pay_repeat_submit_ok), "DIALOG_PAY_SUBMIT_SUCCESS", object : CtripDialogHandleEvent {
                        override fun callBack() {
                            if (mListener != null) {
                                mListener!!.onResult(0)
                            }
                        }
                    })
                }
                -2, -1 -> {
                    CommonUtil.showToast(CtripPayInit.getApplication().getApplicationContext().getString(R.string.pay_user_cancel))
                    PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_cancel errorCode : $error_code")
                    if (mListener != null) {
                        mListener!!.onResult(2)
                    }
                }
                0 -> {
                    PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_success errorCode : $error_code")
                    if (mListener != null) {
                        mListener!!.onResult(0)
                    }
                }
                else -> {
                    // Any unlisted code, for example -4, is reported as 1 and shows the
                    // unknown-error toast.
                    PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_failed errorCode : $error_code")
                    CommonUtil.showToast(CtripPayInit.getApplication().getApplicationContext().getString(R.string.pay_unknown_error))
                    if (mListener != null) {
                        mListener!!.onResult(1)
                    }
                }
            }
        } else {
            // The listener is not called here, so the caller receives no result for this input.
            PayLogTraceUtil.logTrace("o_pay_qqwallet_BaseResponse_is_not_PayResponse")
        }
    }
}
