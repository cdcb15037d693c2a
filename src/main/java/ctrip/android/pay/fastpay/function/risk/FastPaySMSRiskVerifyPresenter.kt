/*
 * Adapts the shared SMS risk verification presenter for fast pay by fixing its page id and
 * reporting it as not unified.
 */
package ctrip.android.pay.fastpay.function.risk

import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.risk.verify.sms.RiskVerifyPresenter
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo

class FastPaySMSRiskVerifyPresenter : RiskVerifyPresenter {

    constructor(requestInfo: RiskSubmitRequestInfo?, subType: RiskSubtypeInfo?) : super(requestInfo, subType) {
    }

    override fun pageID(): String {
        return "pay_fast_pay_sms"
    }

    override fun isUnified(): Boolean {
        return false
    }
}
