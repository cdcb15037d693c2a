package ctrip.android.pay.view.utils

import ctrip.android.pay.business.risk.RiskCtrlProcProxy
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * Builds the risk check (an SMS code) that the server asks for on a cashier submit.
 */
object RiskManageHelper {

    /**
     * The code request of the risk check (the order, the amount still to pay, the phone the code goes to) and the
     * check's entry for the selected pay type (a card's check carries the card).
     */
    @JvmStatic
    fun buildHalfRiskData(cacheBean: PaymentCacheBean): Pair<RiskSubmitRequestInfo, RiskSubtypeInfo> {
        val card = cacheBean.selectPayInfo?.selectCardModel
        val isCard = PaymentType.containPayType(cacheBean.selectPayInfo?.selectPayType ?: 0, 2) && card != null
        val info = RiskSubmitRequestInfo()
        info.orderID = cacheBean.orderInfoModel.orderID
        info.requestID = cacheBean.requestID
        info.payToken = cacheBean.orderInfoModel.payOrderCommModel?.payToken ?: ""
        info.buzTypeEnum = cacheBean.busType
        info.payType = cacheBean.useEType
        info.amount.priceValue = cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue
        // A card pay's code goes to the phone the submit carried for the card (typed in the card form, else the
        // saved card's); a take-spend pay's to the phone of the take-spend account; other pay ways' to the user's
        // verify phone.
        val cardPhone = listOf(cacheBean.orderSubmitPaymentModel?.cardViewPageModel?.selectCreditCard?.phoneNO,
                cacheBean.cardViewPageModel?.selectCreditCard?.phoneNO, card?.phoneNO).firstOrNull { !it.isNullOrEmpty() }
        val isTakeSpend = PaymentType.containPayType(cacheBean.selectPayInfo?.selectPayType ?: 0, 512)
        info.phoneNumber = if (isCard && cardPhone != null) cardPhone
                else if (isTakeSpend) cacheBean.stageInfoModel.payPhone else cacheBean.myTripSMSVerifyPhone
        info.showPhoneNumber = info.phoneNumber
        if (isCard) {
            info.cardTypeCategory = card!!.cardTypeCategory
        }

        val payType = when {
            isCard -> BasicPayTypeEnum.Credit
            isTakeSpend -> BasicPayTypeEnum.OtherFncExPayway
            else -> BasicPayTypeEnum.Third
        }
        val subtype = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(payType)
        if (isCard) {
            subtype.selectBankCard = card
        }
        return Pair(info, subtype)
    }
}
