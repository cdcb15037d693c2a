/*
 * Gathers inputs for a discount alert through setters, then shows the alert with a callback that
 * logs each user choice before passing it to the caller's DiscountCallback. The setters must run
 * before showDiscountAlert, since it reads the fields at that moment. A source of 1 or 2 selects
 * the commit-payment or SMS-send trace keys. Any other or unset source logs nothing but still
 * forwards the choice. Without a callback, the choice is logged and then dropped.
 */
package ctrip.android.pay.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.android.pay.view.utils.showDiscountAlert

class PayDiscountPresenter : CommonPresenter<PayTypeFragment>() {

    private var discounts: ArrayList<PDiscountInformationModel>? = null
    private var message: CharSequence? = null
    private var callback: PayDiscountPresenter.DiscountCallback? = null
    private var source: Int? = null
    private var payTypeName: String? = null
    private var logModel: LogTraceViewModel? = null
    private var errorCode: Int? = -1

    fun setDiscounts(discounts: ArrayList<PDiscountInformationModel>?) {
        this.discounts = discounts
    }

    fun setMessage(msg: CharSequence?) {
        message = msg
    }

    fun setCallback(callback: DiscountCallback) {
        this.callback = callback
    }

    fun setPayTypeName(payTypeName: String?) {
        this.payTypeName = payTypeName
    }

    fun setSource(source: Int) {
        this.source = source
    }

    fun setLogModel(logModel: LogTraceViewModel?) {
        this.logModel = logModel
    }

    fun setErrorCode(errorCode: Int? = -1) {
        this.errorCode = errorCode
    }

    fun showDiscountAlert() {
        // A discount is preselected only when the list has exactly one entry; null, empty or
        // longer lists give no selection.
        val selected = if (discounts?.size == 1) {
            discounts!![0]
        } else {
            null
        }
        showDiscountAlert(view, discounts, selected, message?.toString(), object : DiscountCallback {
            override fun onContinue() {
                when (source) {
                    1 -> logTrace("o_pay_commit_payment_discount_invalid_then_continue")
                    2 -> logTrace("o_pay_sms_send_discount_invalid_then_continue")
                }
                callback?.onContinue()
            }

            // The trace key depends on whether any discounts were offered: a null or empty list
            // logs "invalid then cancel", a non-empty one logs "unselected other available". Both
            // cases then forward onCancel.
            override fun onCancel() {
                if (CommonUtil.isListEmpty(discounts)) {
                    when (source) {
                        1 -> logTrace("o_pay_commit_payment_discount_invalid_then_cancel")
                        2 -> logTrace("o_pay_sms_send_discount_invalid_then_cancel")
                    }
                    callback?.onCancel()
                } else {
                    when (source) {
                        1 -> logTrace("o_pay_commit_payment_discount_unselected_other_available")
                        2 -> logTrace("o_pay_sms_send_discount_unselected_other_available")
                    }
                    callback?.onCancel()
                }
            }

            override fun onChooseDiscount(discount: PDiscountInformationModel?) {
                when (source) {
                    1 -> logTrace("o_pay_commit_payment_discount_selected_other_available")
                    2 -> logTrace("o_pay_sms_send_discount_selected_other_available")
                }
                callback?.onChooseDiscount(discount)
            }
        })
    }

    /**
     * Passes the stored logModel, which may still be null if setLogModel was never called.
     */
    private fun logTrace(CTPayEnums: String) {
        PayLogTraceUtil.logTrace(logModel, CTPayEnums)
    }

    /**
     * Supplies a no-op onCancel, so subclasses need only implement onContinue and
     * onChooseDiscount.
     */
    abstract class DiscountCallbackAdapter : DiscountCallback {
        override fun onCancel() {}
    }

    interface DiscountCallback {
        fun onContinue()
        fun onCancel()
        fun onChooseDiscount(discount: PDiscountInformationModel?)
    }
}
