/*
 * Builds a verification-code request to the bank from the payment cache bean and the card page
 * model, sends it, and turns the answer into calls on the attached SMS view. The same
 * PhoneVerifyCodeResultModel is handed to the request and later read in the callback, so the
 * outcome comes from that model except for vCodeStatus, which is read from the response itself.
 */
package ctrip.android.pay.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.risk.GetVerificationCodeRequest
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.PayOrderModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.business.comm.SotpClient

/**
 * Sends the bank's SMS code for the selected card of ordinary pay, and tells the attached SMS view
 * how it went. The reference id of a sent code goes onto the selected card.
 *
 * @param discount the discount the pay is made with
 */
class SmsSendPresenter(private val discount: PDiscountInformationModel?,
                       private val cacheBean: PaymentCacheBean?,
                       private val cardModel: CreditCardViewPageModel?,
                       private val operateEnum: PayCardOperateEnum?) : CommonPresenter<ISmsViewRole>() {

    fun sendSmsCode() {
        // With no cache bean nothing is sent and the view is never called.
        val bean = cacheBean ?: return
        val resultModel = PhoneVerifyCodeResultModel()
        GetVerificationCodeRequest.getInstance(resultModel, true)
                .buildRequestToBank(getPayOrderModel(bean), cardModel, cardModel?.selectCreditCard, operateEnum,
                        bean.orderInfoModel.payOrderCommModel.payToken)
                .sendVerificationCodeService(SendSmsCallback(resultModel))
    }

    /**
     * Copies only the order fields the bank request needs out of the cache bean; each call builds
     * a new model.
     */
    private fun getPayOrderModel(bean: PaymentCacheBean): PayOrderModel {
        return PayOrderModel().apply {
            useEType = bean.useEType
            orderID = bean.orderInfoModel.orderID
            requestID = bean.requestID
            busType = bean.busType
            mainOrderAmount = bean.orderInfoModel.mainOrderAmount
            mainCurrency = bean.orderInfoModel.mainCurrency
            lastGuranteeDay = bean.lastGuranteeDay
        }
    }

    private inner class SendSmsCallback(private val resultModel: PhoneVerifyCodeResultModel) : PaySOTPCallback<SendVerificationCodeResponse> {

        override fun onSucceed(response: SendVerificationCodeResponse) {
            // Only bit 0 of vCodeStatus is tested: a status of 3 (binary 11) clears the input,
            // while 2 (binary 10) does not.
            if (response.vCodeStatus and 1 == 1) {
                view?.clearSmsCode(true)
            }
            // The countdown starts on every answer that reaches this callback, even a failed
            // result; the branch below may reset it again at once.
            view?.startCountdown()
            // Result 0 keeps the reference id on the selected card for the pay that follows. Any
            // other result shows the message; result 4 then clears the input and leaves the
            // countdown running, while every other code resets the countdown.
            if (resultModel.result == 0) {
                cardModel?.selectCreditCard?.referenceID = resultModel.referenceID
            } else {
                CommonUtil.showToast(resultModel.reulstMessage)
                if (resultModel.result == 4) {
                    view?.clearSmsCode(false)
                } else {
                    view?.resetCountdownImmediately()
                }
            }
        }

        /**
         * A failed request shows the error text when there is an error and hides the progress
         * circle; the countdown is left as it was.
         */
        override fun onFailed(error: SotpClient.SotpError?) {
            if (error != null) {
                CommonUtil.showToast(error.errorInfo)
            }
            view?.hideProgressCircle()
        }
    }
}
