package ctrip.android.pay.view.sdk.ordinarypay

import android.content.Context
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum
import ctrip.android.pay.foundation.server.model.ClientInformationModel
import ctrip.android.pay.foundation.server.model.PassportInformationModel
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel
import ctrip.android.pay.foundation.server.model.SubmitCardInformationModel
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse
import ctrip.android.pay.foundation.server.service.UnifiedPaymentSubmitSearchRequest
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.payLogTraceTimeCost
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient
import ctrip.business.handle.PriceType

/**
 * The cashier's pay submit: the request (310 with the order in full, 311 by pay token) built from
 * the chosen pay way (card, third party), and the submit's answer written back into the pay data
 * (bill number, result code and text, the third party's pay signature).
 */
class PaymentSubmitServiceOperator(private val orderSubmitModel: OrderSubmitPaymentModel, private val cacheBean: PaymentCacheBean) {
    private var pageTypeBusiness = 0
    private var useType: BasicUseTypeEnum = BasicUseTypeEnum.Pay

    /** What only the 310 request carries: where the pay comes from and its use (pay or guarantee). */
    fun set310RequestDiffValues(context: Context?, pageTypeBusiness: Int, useType: BasicUseTypeEnum) {
        this.pageTypeBusiness = pageTypeBusiness
        this.useType = useType
    }

    fun makeSubmitPayRequest(): CtripBusinessBean? {
        return if (cacheBean.isUnifiedParams) make311Request() else make310Request()
    }

    private fun make311Request(): UnifiedPaymentSubmitSearchRequest {
        val request = UnifiedPaymentSubmitSearchRequest()
        val commModel = cacheBean.orderInfoModel.payOrderCommModel
        request.requestId = cacheBean.requestID
        request.orderId = cacheBean.orderInfoModel.orderID
        request.payToken = commModel?.payToken ?: ""
        request.foreignCardCharge = cacheBean.foreignCardCharge
        request.payEType = payEType()
        request.riskVerifyCode = riskVerifyCode()
        request.passportInformationModel = passport()
        request.cardInfoModel = buildCardInfo()
        request.thirdPartyInfoModel = buildThirdPartyInfo()
        request.clientInfoModel = buildClientInfo(cacheBean.stageCount)
        return request
    }

    private fun make310Request(): PaymentSubmitSearchRequest {
        val request = PaymentSubmitSearchRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.requestID = cacheBean.requestID
        request.businessEType = cacheBean.busType
        request.useEType = useType
        request.subUseEType = cacheBean.subUseEType
        request.subPayType = cacheBean.subPayType
        request.foreignCardCharge = cacheBean.foreignCardCharge
        request.payEType = payEType()
        request.payToken = cacheBean.orderInfoModel.payOrderCommModel?.payToken ?: ""
        request.riskVerifyCode = riskVerifyCode()
        request.orderInfoModel.businessEType = cacheBean.busType
        request.orderInfoModel.orderID = cacheBean.orderInfoModel.orderID
        request.orderInfoModel.orderIDExtend = cacheBean.orderInfoModel.orderID
        request.orderInfoModel.orderDesc = cacheBean.orderInfoModel.orderDesc
        request.orderInfoModel.currency = cacheBean.orderInfoModel.mainCurrency
        request.orderInfoModel.orderAmount = PriceType(cacheBean.orderInfoModel.mainOrderAmount.priceValue)
        request.orderInfoModel.participateDiscAmount = PriceType(cacheBean.participateDiscAmount)
        request.myAccoutInfoModel = cacheBean.myAccountInfo
        request.passportInformationModel = passport()
        request.cardInfoModel = buildCardInfo()
        request.thirdPartyInfoModel = buildThirdPartyInfo()
        return request
    }

    /** How the user proved the pay; a take-spend pay carries the password typed for it there. */
    private fun passport(): PassportInformationModel {
        val passport = cacheBean.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel
        if (orderSubmitModel.isUseTakeSpend && !orderSubmitModel.takeSpendOfPassword.isNullOrEmpty()) {
            passport.password = orderSubmitModel.takeSpendOfPassword
        }
        return passport
    }

    /** The code typed in the first passed risk check, "" when none. */
    private fun riskVerifyCode(): String =
            cacheBean.riskCtrlInfo.riskTypeInfoMap.values.firstOrNull { it.riskCtrlPassed && !it.verifyCodeFromInput.isNullOrEmpty() }
                    ?.verifyCodeFromInput ?: ""

    /** The pay types of the submit, by bit: 2 card, 4 third party, 512 take-spend. */
    private fun payEType(): Int {
        var type = 0
        if (orderSubmitModel.isUseCreditCard) type = type or 2
        if (orderSubmitModel.isUseThirdPay) type = type or 4
        if (orderSubmitModel.isUseTakeSpend) type = type or 512
        return type
    }

    private fun buildCardInfo(): SubmitCardInformationModel {
        val info = SubmitCardInformationModel()
        val page = orderSubmitModel.cardViewPageModel
        if (!orderSubmitModel.isUseCreditCard || page == null) {
            return info
        }
        val card = page.selectCreditCard
        if (card != null) {
            info.sCardInfoId = card.cardInfoId
            info.cardNo = card.cardNum ?: ""
            info.cardTypeID = card.cardTypeId
            info.expiryDate = card.expireDate ?: ""
            info.phoneNo = card.phoneNO
        }
        info.cardVerifyNo = page.cvvNo
        info.cardHolder = page.cardHolderName
        info.verifyCode = page.verifyNo
        page.idCard?.let {
            info.idType = it.iDCardType.toString()
            info.idNumber = it.iDCardNo ?: ""
        }
        return info
    }

    private fun buildThirdPartyInfo(): PayThirdPartyInformationModel {
        val model = PayThirdPartyInformationModel()
        val third = orderSubmitModel.thirdPayInfo
        if (orderSubmitModel.isUseThirdPay && third != null) {
            model.paymentWayID = third.paymentWayID
            model.brandId = third.brandId
            model.brandType = third.brandType
            model.channelId = third.channelId
            model.thirdAmount = PriceType(cacheBean.stillNeedToPay.priceValue)
        }
        return model
    }

    /**
     * Writes the answer into the pay data: result code and text, the bill number, and for a
     * third-party pay the signature its app is opened with; a refused submit drops the risk check's
     * code, so the next submit asks a new one. Runs off the main thread.
     */
    fun handlePaymentSubmitSucceed(response: PaymentSubmitSearchResponse, startTime: Long) {
        cacheBean.errorCode = response.result
        cacheBean.errorMessage = response.resultMessage
        if (response.result != 0) {
            cacheBean.riskCtrlInfo.reset()
        }
        orderSubmitModel.billNO = response.billNo
        val third = response.thirdPartyInfoModel
        if ((response.result == 0 || response.result == 12) && third != null && third.sigurature.isNotEmpty()) {
            if (cacheBean.thirdPayRequestViewModel == null) {
                cacheBean.thirdPayRequestViewModel = ThirdPayRequestViewModel(
                        LogTraceViewModel(cacheBean.orderInfoModel.orderID, cacheBean.requestID, cacheBean.busType))
            }
            cacheBean.thirdPayRequestViewModel.jumpUrl = third.sigurature
            cacheBean.thirdPayRequestViewModel.urlType = third.type
        }
        payLogTraceTimeCost("o_pay_timecost_submit", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID,
                cacheBean.busType.toString(), (System.currentTimeMillis() - startTime).toString())
    }

    /** A submit that got no answer: its code (1 without one) and text. */
    fun handlePaymentSubmitFailure(error: SotpClient.SotpError?) {
        cacheBean.errorCode = error?.errorCode ?: 1
        cacheBean.errorMessage = error?.errorInfo ?: ""
    }

    companion object {
        /** The client's abilities sent with a pay request, with the take-spend stage count. */
        @JvmStatic
        @JvmOverloads
        fun buildClientInfo(stageCount: Int = -1): ClientInformationModel {
            val model = ClientInformationModel()
            model.extendBitMap = OrdinaryPayUtil.getExtendBitMap(stageCount)
            return model
        }
    }
}
