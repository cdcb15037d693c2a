/*
 * Builds the submit request for a third-party payment from one ThirdPaymentVO. makeRequest chooses
 * between two request types based on isUnifiedParams. The unified request carries the order id,
 * auth info, token and client info built by PaymentSubmitServiceOperator. The other request spells
 * out the platform, service version, business and use types, order details, account or auth info,
 * payment-way whitelist and scenario category. Both share the third-party info from
 * buildThirdPartyInfoModel and copy the risk-control verify code when risk control is present.
 * Each call builds a fresh request.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel
import ctrip.android.pay.foundation.server.model.ScenarioInformationModel
import ctrip.android.pay.foundation.server.model.WhitePaymentWayEntityModel
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest
import ctrip.android.pay.foundation.server.service.UnifiedPaymentSubmitSearchRequest
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.business.CtripBusinessBean
import ctrip.business.handle.PriceType
import ctrip.foundation.util.StringUtil

class ThirdPaySubmitServiceOperator(private val mPaymentVO: ThirdPaymentVO) {

    fun makeRequest(): CtripBusinessBean {
        // The common CtripBusinessBean return type lets callers receive either request.
        return if (mPaymentVO.isUnifiedParams) make311Request() else make310Request()
    }

    private fun make311Request(): UnifiedPaymentSubmitSearchRequest {
        val request = UnifiedPaymentSubmitSearchRequest()
        request.requestId = mPaymentVO.requestId
        request.foreignCardCharge = mPaymentVO.foreignCardCharge
        request.payEType = mPaymentVO.payEType
        request.orderId = mPaymentVO.orderId
        request.thirdPartyInfoModel = buildThirdPartyInfoModel()
        val userInfo = mPaymentVO.authInfo
        // Auth info is added whenever present; unlike make310Request, there is no account-info
        // alternative.
        if (userInfo != null) {
            request.userAuthInfoList.add(userInfo)
        }

        //#region 风控逻辑
        val controlModel = mPaymentVO.riskControl
        if (controlModel != null) {
            // Only the code the user typed into the risk-control subtype is passed on.
            request.riskVerifyCode = controlModel.subtypeInfo.verifyCodeFromInput
        }
        //#endregion
        request.payToken = mPaymentVO.payToken
        // Client info comes from the shared helper on PaymentSubmitServiceOperator, not from the
        // VO.
        val clienInfo = PaymentSubmitServiceOperator.buildClientInfo()
        request.clientInfoModel = clienInfo
        return request
    }

    private fun make310Request(): PaymentSubmitSearchRequest {
        val request = PaymentSubmitSearchRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        // The platform is fixed at 2 for every request of this type.
        request.platform = 2
        request.requestID = mPaymentVO.requestId
        request.operateType = mPaymentVO.operateType
        request.businessEType = mPaymentVO.busType
        request.useEType = mPaymentVO.useEType
        request.subUseEType = mPaymentVO.subUseEType
        request.subPayType = mPaymentVO.subPayType
        request.foreignCardCharge = mPaymentVO.foreignCardCharge
        request.payEType = mPaymentVO.payEType
        // The order id goes into orderIDExtend, and the amount is wrapped in PriceType as is,
        // without the formatF2Y step that ThirdPayOrderInfoBuilder applies.
        request.orderInfoModel.orderIDExtend = mPaymentVO.orderId
        request.orderInfoModel.orderDesc = mPaymentVO.orderDesc
        request.orderInfoModel.currency = mPaymentVO.currency
        request.orderInfoModel.orderAmount = PriceType(mPaymentVO.orderAmount)
        request.thirdPartyInfoModel = buildThirdPartyInfoModel()
        // Account info takes precedence: auth info is added only when no account info is set, so
        // this request never carries both.
        if (mPaymentVO.myAccountinfo != null) {
            request.myAccoutInfoModel = mPaymentVO.myAccountinfo
        } else if (mPaymentVO.authInfo != null) {
            request.userAuthInfoList.add(mPaymentVO.authInfo)
        }
        //#region 风控逻辑
        val controlModel = mPaymentVO.riskControl
        if (controlModel != null) {
            request.riskVerifyCode = controlModel.subtypeInfo.verifyCodeFromInput
        }
        //#endregion
        //#region 支付方式白名单
        val whitePaymentWayId = mPaymentVO.thirdInfo.paymentWayId
        // Only a non-empty payment way id adds a whitelist entry; otherwise the list keeps
        // whatever the request already holds.
        if (!StringUtil.emptyOrNull(whitePaymentWayId)) {
            val model = WhitePaymentWayEntityModel()
            model.whitePaymentWayID = whitePaymentWayId
            request.payRestrictModel.whitePaymentWayIDList.add(model)
        }
        //#endregion
        request.scenarioInfoModel = ScenarioInformationModel()
        request.scenarioInfoModel.category = mPaymentVO.category
        request.payToken = mPaymentVO.payToken
        return request
    }

    private fun buildThirdPartyInfoModel(): PayThirdPartyInformationModel {
        val model = PayThirdPartyInformationModel()
        val thirdPartyPayInfo = mPaymentVO.thirdInfo
        // When thirdInfo is null, an empty model is returned and still attached to the request;
        // otherwise thirdAmount is set to the full order amount.
        if (thirdPartyPayInfo != null) {
            model.paymentWayID = thirdPartyPayInfo.paymentWayId
            model.brandId = thirdPartyPayInfo.brandId
            model.brandType = thirdPartyPayInfo.brandType
            model.channelId = thirdPartyPayInfo.channelId
            model.thirdTypeID = thirdPartyPayInfo.thirdTypeId
            model.thirdSubTypeID = thirdPartyPayInfo.thirdSubTypeId
            model.thirdTypeCode = thirdPartyPayInfo.thirdTypeCode
            model.thirdAmount = PriceType(mPaymentVO.orderAmount)
            model.extendJson = mPaymentVO.extendJson
            model.chargeMode = thirdPartyPayInfo.chargeMode
        }
        return model
    }
}
