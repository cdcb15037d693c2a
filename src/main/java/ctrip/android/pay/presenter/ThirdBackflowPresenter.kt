package ctrip.android.pay.presenter

import androidx.fragment.app.Fragment

import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.business.comm.SotpClient

/**
 * Back from a third-party pay app without its answer: asks the pay server how the order stands,
 * and hands the result code (0 paid, 1 failed, 4 unknown) to the cashier.
 */
class ThirdBackflowPresenter(private val fragment: Fragment?, private val cacheBean: PaymentCacheBean?) {

    /**
     * The cashier's side: takes the result code of the query.
     */
    interface BuCallback {
        fun call(payResult: Int)
    }

    private var buCallback: BuCallback? = null

    fun setBuCallback(buCallback: BuCallback?) {
        this.buCallback = buCallback
    }

    /**
     * @param isAliPay Alipay tells the server on its own, so the server is asked to wait for it
     */
    fun queryPayResult(isAliPay: Boolean) {
        val bean = cacheBean ?: return
        if (fragment == null || !fragment.isAdded) {
            return
        }
        PaymentSOTPClient.sendQueryPayResult(bean, 0, true, object : PaySOTPCallback<PaymentQueryPayResultResponse> {
            override fun onSucceed(response: PaymentQueryPayResultResponse) {
                buCallback?.call(PayTransationWorker.OPERATION_CODE_PAY_SUCCESS)
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                // A null error is the server's answer "not paid"; the query itself failing leaves
                // the result unknown.
                val notPaid = error == null && bean.mThirdPayResult == PayTransationWorker.OPERATION_CODE_PAY_FAIL
                buCallback?.call(if (notPaid) PayTransationWorker.OPERATION_CODE_PAY_FAIL else PayTransationWorker.OPERATION_CODE_PAY_UNKNOWN)
            }
        }, fragment.fragmentManager, isAliPay)
    }
}
