/*
 * Builds pay-list search requests, sends them over SOTP and passes each result to a caller's
 * callback on the UI thread. sendGetPayInfo fills a PayListSearchRequest from a PaymentCacheBean
 * through getPayListSearchRequest and shows a loading view in the given FragmentManager. On
 * success it writes the pay token and order info back into that bean before notifying the caller.
 * requestPaymentInfo and requestUnifiedPaymentInfo build their requests from a ThirdPaymentVO and
 * share getPayListSearchResponseCallBack, which copies response fields into that same VO. Every
 * SOTP callback runs on a sub thread, does its bookkeeping there, and only then posts the caller's
 * callback to the UI thread.
 */
package ctrip.android.pay.sender.sotp

import android.app.Activity

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.login.CtripLoginManager
import ctrip.android.login.util.WeChatUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.ScenarioInformationModel
import ctrip.android.pay.foundation.server.model.WhitePaymentWayEntityModel
import ctrip.android.pay.foundation.server.service.PayListSearchRequest
import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.service.UnifiedPayListSearchRequest
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayNetUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.util.payLogTraceTimeCost
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.isWXpayInstalled
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker
import ctrip.android.pay.view.sdk.ordinarypay.CreatePayOrder
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoServiceSucceeed
import ctrip.android.pay.view.sdk.ordinarypay.ThirdPayOrderInfoBuilder
import ctrip.business.comm.SotpClient.SotpError
import ctrip.business.handle.PriceType
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Holds no state of its own: all data read or written lives in the cache bean or VO passed to each
 * call, so concurrent calls only interact through those objects and the session tags.
 */
object PayRequestSOTPClient {
    fun sendGetPayInfo(supportFragmentManager: FragmentManager?,
                       paymentCacheBean: PaymentCacheBean?,
                       activity: Activity,
                       mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>) {
        // Returns without sending and without calling mainThreadCallBack, so a caller waiting on
        // the callback gets no answer in this case.
        if (supportFragmentManager == null || paymentCacheBean == null) {
            return
        }
        // Taken before the request is built, so the logged time cost covers request building as
        // well as the network round trip.
        val time = System.currentTimeMillis()
        payLogTrace("o_pay_get_paylistinfo", paymentCacheBean.orderInfoModel.orderID.toString() + "", paymentCacheBean.requestID.toString() + "", "" + paymentCacheBean.busType, "", "")

        val callBack = object : PaySOTPCallback<PayListSearchResponse> {
            override fun onSucceed(payListSearchResponse: PayListSearchResponse) {
                payLogTraceTimeCost("o_pay_timecost_31000102_succeed",
                        paymentCacheBean.orderInfoModel.orderID.toString() + "",
                        paymentCacheBean.requestID.toString() + "",
                        paymentCacheBean.busType.toString() + "",
                        (System.currentTimeMillis() - time).toString() + "")
                // A reply that arrives with a non-zero resultCode counts as a failure: its code
                // and message are wrapped in a SotpError, and the cache bean's token and order
                // info are not touched.
                if (payListSearchResponse.resultCode != 0) {
                    ThreadUtils.runOnUiThread {
                        mainThreadCallBack.onFailed(SotpError(payListSearchResponse.resultCode, payListSearchResponse.resultMessage))
                    }
                    return
                }
                val service = PayInfoServiceSucceeed(paymentCacheBean)
                val response = service.getPaymentListSearchResponse(payListSearchResponse)
                // A null converted response skips only the token and order-info copy;
                // serviceSucceeed and the caller's onSucceed still run.
                if (response != null) {
                    paymentCacheBean.orderInfoModel.payOrderCommModel.setPayToken(response.payToken)
                    PayInfoServiceSucceeed.assignOrderInfoValue(paymentCacheBean.orderInfoModel, response.payOrderInfo)
                }
                // Runs on the sub thread before the UI callback is posted, so whatever it changes
                // is already in place when the caller's onSucceed runs.
                service.serviceSucceeed(payListSearchResponse, activity)
                ThreadUtils.runOnUiThread {
                    mainThreadCallBack.onSucceed(payListSearchResponse)
                }
            }

            // Logs the elapsed time under the failed key and passes the error through unchanged,
            // even when it is null.
            override fun onFailed(error: SotpError?) {
                payLogTraceTimeCost("o_pay_timecost_31000102_failed",
                        paymentCacheBean.orderInfoModel.orderID.toString() + "",
                        paymentCacheBean.requestID.toString() + "",
                        paymentCacheBean.busType.toString() + "",
                        (System.currentTimeMillis() - time).toString() + "")
                ThreadUtils.runOnUiThread {
                    mainThreadCallBack.onFailed(error)
                }
            }
        }

        // The subThread callback above receives the result, and the session is tagged
        // "sendGetPayInfo" for cancelOtherSession.
        SOTPCreator.getInstance<PayListSearchResponse>(PayListSearchResponse::class.java)
                .setRequestBean(getPayListSearchRequest(paymentCacheBean))
                .setSubThreadCallBack(callBack)
                .setShowDefaultLoading(supportFragmentManager)
                .setLoadingText(getString(R.string.pay_loading_default_text))
                .cancelOtherSession("sendGetPayInfo").create().send()
    }

    /**
     * Copies fields from the cache bean into a new request, and has side effects only through the
     * objects it assigns and the trace logs.
     */
    private fun getPayListSearchRequest(paymentCacheBean: PaymentCacheBean): PayListSearchRequest {
        val request = PayListSearchRequest().apply {
            serviceVersion = RequestUtils.getServiceVersion()
            platform = 2
        }
        // Appends to whatever forStatistics already holds rather than replacing it, adding the
        // network description under key 4.
        request.forStatistics += "4=${PayNetUtil.getNetWorkDes(FoundationContextHolder.context)}"
        request.payListReqPayInfoModel.requestID = paymentCacheBean.requestID

        request.payListReqPayInfoModel.payType = OrdinaryPayUtil.getPayType(paymentCacheBean)
        // Offset by one, so for example subPayType 0 gives payee 1 and subPayType 2 gives payee 3.
        request.payListReqPayInfoModel.payee = paymentCacheBean.subPayType + 1

        // payBitMap is set only when subUseEType is exactly 1, and then to 1. Any other value
        // leaves the request's default in place.
        if (paymentCacheBean.subUseEType == 1) {
            request.payListReqPayInfoModel.payBitMap = paymentCacheBean.subUseEType
        }

        request.payRestrictModel = paymentCacheBean.payRestrictModel
        // Replaces whatever name list came with the bean's restrict model with every pay way that
        // UnionPayWorker reports for the app context.
        request.payRestrictModel.sENameList = UnionPayWorker.iUnionPayWorker.getAllSupportPayWays(FoundationContextHolder.context)

        request.orderInfoModel.businessEType = paymentCacheBean.busType
        request.orderInfoModel.orderID = paymentCacheBean.orderInfoModel.orderID
        request.orderInfoModel.orderDesc = paymentCacheBean.orderInfoModel.orderDesc
        request.orderInfoModel.currency = paymentCacheBean.orderInfoModel.mainCurrency
        // Takes the main-currency amount's priceValue into a new PriceType, so the request carries
        // the main order amount.
        request.orderInfoModel.orderAmount = PriceType(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue)

        request.invoiceInfoModel.needInvoice = paymentCacheBean.isNeedInvoice
        request.invoiceInfoModel.invoiceDeliveryFee = paymentCacheBean.invoiceDeliveryFee
        request.invoiceInfoModel.includeInTotalPrice = paymentCacheBean.includeInTotalPrice

        // userSourceType is 10 when the WeChat pay mark is present and 0 otherwise.
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
            request.sourceInfoModel.userSourceType = 10
        } else {
            request.sourceInfoModel.userSourceType = 0
        }

        request.extendInfoModel.paySort = paymentCacheBean.paySort

        val deviceModel = paymentCacheBean.ctripPaymentDeviceInfosModel
        // Device info is copied only when both the bean's device model and its inner information
        // model are non-null. keyGUID then comes from the same outer model.
        if (deviceModel != null) {
            if (deviceModel.mPayDeviceInformationModel != null) {
                request.deviceInfoModel = deviceModel.mPayDeviceInformationModel
                request.deviceInfoModel.keyGUID = paymentCacheBean.ctripPaymentDeviceInfosModel.mKeyGUID
            }
        }


        // apply is used only to assign the formatted date string to limitExpireDate.
        DateUtil.getCalendarStrBySimpleDateFormat(paymentCacheBean.lastGuranteeDay, 6).apply {
            request.extendInfoModel.limitExpireDate = this
        }

        // 补充字段到SOTP
        request.travelerInfoList = paymentCacheBean.travelerList
        // extendBitMap is derived from the raw stageCount before the clamp below, so a negative
        // count still feeds getExtendBitMap unchanged.
        request.extendInfoModel.extendBitMap = OrdinaryPayUtil.getExtendBitMap(paymentCacheBean.stageCount).toInt()
        // Negative stage counts are sent as 0, for example -1 becomes 0, while 3 stays 3.
        if (paymentCacheBean.stageCount >= 0) {
            request.stageCount = paymentCacheBean.stageCount
        } else {
            request.stageCount = 0
        }
        val extendInfo = paymentCacheBean.qunarExtendInfo
        // Left at the request default when the bean's value is null or empty.
        if (!android.text.TextUtils.isEmpty(extendInfo)) {
            request.qunarExtendInfo = extendInfo
        }

        // Logs the raw insurance list before parsing. The second log below records whether parsing
        // produced anything, so the two traces can be compared.
        payLogTrace("o_pay_102_insurance_bu", paymentCacheBean.orderInfoModel.orderID.toString() + "",
                paymentCacheBean.requestID.toString() + "",
                paymentCacheBean.busType.toString() + "",
                if (CommonUtil.isListEmpty(paymentCacheBean.insuranceInfos)) "insuranceNull" else paymentCacheBean.insuranceInfos.toString(),
                "")
        val insuranceInformationInfoModels = PayBusinessUtil.parseInsuranceInfo(paymentCacheBean.insuranceInfos)
        // addAll appends to the request's existing list, and nothing is added when parsing yields
        // an empty list.
        if (!CommonUtil.isListEmpty(insuranceInformationInfoModels)) {
            request.insuranceInfoList.addAll(insuranceInformationInfoModels)
        }
        payLogTrace("o_pay_102_insurance_cbu", paymentCacheBean.orderInfoModel.orderID.toString() + "",
                paymentCacheBean.requestID.toString() + "",
                paymentCacheBean.busType.toString() + "",
                if (CommonUtil.isListEmpty(insuranceInformationInfoModels)) "insuranceNull" else "insuranceNotNull",
                "")

        request.attach = paymentCacheBean.attach
        // Replaced only when the bean has account info, otherwise the request keeps its default
        // model.
        if (paymentCacheBean.myAccountInfo != null) {
            request.myAccoutInfoModel = paymentCacheBean.myAccountInfo
        }
        val orderInfoModel = CreatePayOrder(paymentCacheBean).getPayOrderInfo()
        request.payOrderInfo = orderInfoModel
        // userStatus is 0 for a logged-in member and 1 otherwise.
        request.userStatus = if (CtripLoginManager.isMemberLogin()) 0 else 1
        request.orderInfoModel.participateDiscAmount = PriceType(paymentCacheBean.participateDiscAmount)
        return request
    }

    /**
     * Sends no FragmentManager, so no default loading view is set here, unlike sendGetPayInfo. A
     * null VO returns without calling mainThreadCallBack.
     */
    fun requestPaymentInfo(mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>,
                           paymentVO: ThirdPaymentVO?) {
        if (paymentVO == null) {
            return
        }

        val request = PayListSearchRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.payListReqPayInfoModel.requestID = paymentVO.requestId
        request.payListReqPayInfoModel.payType = paymentVO.payDealType
        request.payListReqPayInfoModel.payee = paymentVO.payee


        request.orderInfoModel.businessEType = paymentVO.busType
        request.orderInfoModel.orderID = paymentVO.orderId
        request.orderInfoModel.orderDesc = paymentVO.orderDesc
        request.orderInfoModel.currency = paymentVO.currency
        request.orderInfoModel.orderAmount = PriceType(paymentVO.orderAmount)
        // Bits are ORed into the existing bitmap: 0x8000 when WeChat pay is installed and 0x40000
        // when Alipay is not. From a zero bitmap, WeChat installed and Alipay missing gives
        // 0x48000.
        if (isWXpayInstalled()) {
            request.extendInfoModel.extendBitMap = request.extendInfoModel.extendBitMap or 0x8000
        }
        if (!PackageUtils.isAlipayLocalInstalled()) {
            request.extendInfoModel.extendBitMap = request.extendInfoModel.extendBitMap or 0x40000
        }
        val whitePaymentWayId = paymentVO.thirdInfo.paymentWayId
        // Adds one whitelist entry only for a non-empty paymentWayId on the VO.
        if (!StringUtil.emptyOrNull(whitePaymentWayId)) {
            val whitePaymentWayEntityModel = WhitePaymentWayEntityModel()
            whitePaymentWayEntityModel.whitePaymentWayID = whitePaymentWayId
            request.payRestrictModel.whitePaymentWayIDList.add(whitePaymentWayEntityModel)
        }

        request.scenarioInfoModel = ScenarioInformationModel()
        request.scenarioInfoModel.category = paymentVO.category
        // payOrderInfo comes from ThirdPayOrderInfoBuilder over the same VO that the response
        // callback later updates.
        request.payOrderInfo = ThirdPayOrderInfoBuilder(paymentVO).build()
        val creator = SOTPCreator.getInstance<PayListSearchResponse>(PayListSearchResponse::class.java)
        creator.setRequestBean(request)
               .setSubThreadCallBack(getPayListSearchResponseCallBack(paymentVO, mainThreadCallBack))
               .setLoadingText(getString(R.string.pay_loading_default_text))
               .cancelOtherSession("requestPaymentInfo")
               .create().send()
    }

    fun requestUnifiedPaymentInfo(mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>,
                                  paymentVO: ThirdPaymentVO?) {
        if (paymentVO == null) {
            return
        }

        // Carries only order id, request id, pay token and the client bitmap, leaving the rest of
        // the order data out of the request.
        val request = UnifiedPayListSearchRequest()
        request.orderId = paymentVO.orderId
        request.requestId = paymentVO.requestId
        request.payToken = paymentVO.payToken
        // Same bit rules as requestPaymentInfo but built as a Long from zero, for example 0x8000
        // with both apps installed and 0x40000 with neither installed.
        request.clientInfoModel.extendBitMap = (if (isWXpayInstalled()) 0x8000L else 0L) or
                (if (!PackageUtils.isAlipayLocalInstalled()) 0x40000L else 0L)
        val creator = SOTPCreator.getInstance<PayListSearchResponse>(PayListSearchResponse::class.java)
        creator.setRequestBean(request)
               .setSubThreadCallBack(getPayListSearchResponseCallBack(paymentVO, mainThreadCallBack))
               .setLoadingText(getString(R.string.pay_loading_default_text))
               .cancelOtherSession("requestUnifiedPaymentInfo")
               .create().send()

    }

    /**
     * Shared by both VO-based requests. It mutates paymentVO on the sub thread before posting to
     * the UI, so the caller reads updated VO fields in its callbacks.
     */
    private fun getPayListSearchResponseCallBack(paymentVO: ThirdPaymentVO,
                                                 mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>): PaySOTPCallback<PayListSearchResponse> {
        return object : PaySOTPCallback<PayListSearchResponse> {
            override fun onSucceed(payListSearchResponse: PayListSearchResponse) {
                // Preset to 1, so both early failure returns below leave resultCode at 1 rather
                // than the server's code.
                paymentVO.resultCode = 1
                if (payListSearchResponse.resultCode != 0) {
                    ThreadUtils.runOnUiThread {
                        mainThreadCallBack.onFailed(SotpError(payListSearchResponse.resultCode, payListSearchResponse.resultMessage))
                    }
                    return
                }
                // A reply for any other mapped service is reported through onFailed, even though
                // its resultCode here is 0.
                if ("31000101" != payListSearchResponse.mappingServiceCode) {
                    ThreadUtils.runOnUiThread {
                        mainThreadCallBack.onFailed(SotpError(payListSearchResponse.resultCode, payListSearchResponse.resultMessage))
                    }
                    return
                }
                val paymentListSearchResponse = payListSearchResponse.responseInfo101Model
                // Overwrites the preset 1 with the server's result before the third-party check
                // can set -1.
                paymentVO.resultCode = paymentListSearchResponse.result
                paymentVO.foreignCardCharge = paymentListSearchResponse.foreignCardCharge
                paymentVO.payEType = paymentListSearchResponse.payEType
                paymentVO.isUnifiedParams = paymentListSearchResponse.isUnified
                // A null or empty token in the response keeps the VO's existing payToken.
                if (!StringUtil.emptyOrNull(paymentListSearchResponse.payToken)) {
                    paymentVO.payToken = paymentListSearchResponse.payToken
                }
                // Third-party fields are copied only when the list has exactly one entry. A null
                // list, an empty one, or several entries set resultCode to -1, yet onSucceed is
                // still called.
                if (paymentListSearchResponse.thirdPartyList != null && paymentListSearchResponse.thirdPartyList.size == 1) {
                    paymentVO.thirdInfo.brandId = paymentListSearchResponse.thirdPartyList[0].brandId
                    paymentVO.thirdInfo.brandType = paymentListSearchResponse.thirdPartyList[0].brandType
                    paymentVO.thirdInfo.channelId = paymentListSearchResponse.thirdPartyList[0].channelId
                    paymentVO.thirdInfo.paymentWayId = paymentListSearchResponse.thirdPartyList[0].paymentWayID
                    paymentVO.thirdInfo.thirdTypeCode = paymentListSearchResponse.thirdPartyList[0].thirdTypeCode
                    paymentVO.thirdInfo.thirdTypeId = paymentListSearchResponse.thirdPartyList[0].thirdTypeID
                    paymentVO.thirdInfo.chargeMode = paymentListSearchResponse.thirdPartyList[0].chargeMode
                } else {
                    paymentVO.resultCode = -1
                }
                ThreadUtils.runOnUiThread {
                    mainThreadCallBack.onSucceed(payListSearchResponse)
                }
            }

            override fun onFailed(error: SotpError?) {
                // A null error is recorded as 1, otherwise its errorCode is recorded, and the
                // error itself is forwarded unchanged.
                paymentVO.resultCode = if (error == null) 1 else error.errorCode
                ThreadUtils.runOnUiThread {
                    mainThreadCallBack.onFailed(error)
                }
            }
        }
    }
}
