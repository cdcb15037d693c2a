package ctrip.android.pay.view.sdk.spendpay

import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.risk.verify.sms.RiskVerifyPresenter
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * The SMS check of a take-spend (stage) payment on the cashier: the risk SMS check of the order, by its pay token
 * when the order came with one.
 */
class SMSVerifyPresenter(private val cacheBean: PaymentCacheBean?, requestInfo: RiskSubmitRequestInfo?, subtypeInfo: RiskSubtypeInfo?) :
    RiskVerifyPresenter(requestInfo, subtypeInfo) {

    override fun isUnified(): Boolean = !cacheBean?.orderInfoModel?.payOrderCommModel?.payToken.isNullOrEmpty()
}
