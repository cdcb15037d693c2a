package ctrip.android.pay.business.server

import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.android.pay.foundation.server.service.WalletTouchPaySetResponse
import ctrip.android.pay.foundation.server.service.WalletTouchPaySetRequest
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.business.viewmodel.PayFingerGuideOpenModel
import androidx.fragment.app.FragmentManager
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.business.utils.PayNetworkHandler
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.sender.model.StageInfoModel
import ctrip.android.pay.business.increment.IncrementDataCallback
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.UsedCardSecondCardInfoModel
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyRequest
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse
import ctrip.android.pay.foundation.server.service.ExtendDataSearchRequest
import ctrip.android.pay.foundation.server.service.ExtendDataSearchResponse
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.service.UnifiedUsedCardSecondRequest
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient

/**
 * The pay business services: SMS codes of risk checks, the pay password check, a used card's second route, the
 * account and take-spend stages of a fast pay.
 */
object PayBusinessSOTPClient {

    /**
     * Sends the SMS code request built before; the answer's result and message also go into the
     * result model.
     */
    @JvmStatic
    fun requestSmsCode(request: CtripBusinessBean?, resultModel: PhoneVerifyCodeResultModel?,
                       callback: PaySOTPCallback<SendVerificationCodeResponse>?) {
        request ?: return
        SOTPCreator.getInstance(SendVerificationCodeResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(object : PaySOTPCallback<SendVerificationCodeResponse> {
                override fun onSucceed(response: SendVerificationCodeResponse) {
                    resultModel?.let {
                        it.result = response.result
                        it.reulstMessage = response.resultMessage
                    }
                }

                override fun onFailed(error: SotpClient.SotpError?) {
                }
            })
            .setMainThreadCallBack(callback)
            .cancelOtherSession("requestSmsCode")
            .create()
            .send()
    }

    /**
     * Asks the bank card types anew and keeps them in the payment DB (CardType), where the card pages look a card's
     * bank up; then the callback, when given, hears the answer.
     */
    @JvmStatic
    fun sendGetBankDataSearch(callback: PaySOTPCallback<BankDataSearchResponse>?) {
        SOTPCreator.getInstance(BankDataSearchResponse::class.java)
            .setRequestBean(BankDataSearchRequest())
            .setSubThreadCallBack(object : PaySOTPCallback<BankDataSearchResponse> {
                override fun onSucceed(response: BankDataSearchResponse) {
                    if (response.result == 0) {
                        PaymentDBUtil.saveCardTypes(response.bankList)
                    }
                }

                override fun onFailed(error: SotpClient.SotpError?) {
                }
            })
            .setMainThreadCallBack(callback)
            .cancelOtherSession("sendGetBankDataSearch")
            .create()
            .send()
    }

    /**
     * Asks the payment's extend data of the kind newer than version; the callback hears its texts (null when the
     * request failed or was refused).
     */
    fun sendGeExtendDataSearch(type: Int, version: Int, callback: IncrementDataCallback?) {
        val request = ExtendDataSearchRequest()
        request.dataType = type
        request.dataVersion = version
        SOTPCreator.getInstance(ExtendDataSearchResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(object : PaySOTPCallback<ExtendDataSearchResponse> {
                override fun onSucceed(response: ExtendDataSearchResponse) {
                    callback?.callback(if (response.result == 0) response.textList else null)
                }

                override fun onFailed(error: SotpClient.SotpError?) {
                    callback?.callback(null)
                }
            })
            .cancelOtherSession("sendGeExtendDataSearch")
            .create()
            .send()
    }

    /**
     * Checks the pay password (the travel ticket password); loadingText is shown while it goes.
     */
    fun sendVerifyTravelTicket(password: String?, fragmentManager: FragmentManager?,
                               callback: PaySOTPCallback<CustomerTicketVerifyResponse>?, loadingText: String) {
        val request = CustomerTicketVerifyRequest()
        request.ticketPassword = password ?: ""
        SOTPCreator.getInstance(CustomerTicketVerifyResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setLoadingText(loadingText)
            .setMainThreadCallBack(callback)
            .cancelOtherSession("sendVerifyTravelTicket")
            .create()
            .send()
    }

    /**
     * Asks the second route of a used card (its data for another ID type or a changed phone).
     */
    fun sendUsedCardSecondRequestService(orderInfoModel: PayOrderInfoViewModel?, cardInfoModel: UsedCardSecondCardInfoModel?,
                                         callback: PaySOTPCallback<UsedCardSecondResponse>?,
                                         subCallback: PaySOTPCallback<UsedCardSecondResponse>?,
                                         loadingText: String?, fragmentManager: FragmentManager?) {
        val request = UnifiedUsedCardSecondRequest()
        orderInfoModel?.let {
            request.orderId = it.orderID
            request.requestId = it.payOrderCommModel?.requestId ?: ""
            request.payToken = it.payOrderCommModel?.payToken ?: ""
        }
        cardInfoModel?.let { request.cardInfoModel = it }
        val creator = SOTPCreator.getInstance(UsedCardSecondResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(callback)
            .setSubThreadCallBack(subCallback)
            .cancelOtherSession("sendUsedCardSecondRequestService")
        if (!loadingText.isNullOrEmpty()) {
            creator.setLoadingText(loadingText)
        }
        creator.create().send()
    }

    /**
     * Asks the pay account of a fast pay (pay password set, fingerprint pay) into the account model, then calls back;
     * isHasOpenFingerPay false keeps fingerprint pay off. The loading shows on the fragment manager's pages.
     */
    fun sendGetAccountInfoForFastPay(logTraceViewModel: LogTraceViewModel?, deviceInfosModel: CtripPaymentDeviceInfosModel?,
                                     accountInfoModel: PayAccountInfoModel?, isHasOpenFingerPay: Boolean,
                                     callback: PaySOTPCallback<GetAccountInfoResponse>?, fragmentManager: FragmentManager?) {
        PayNetworkHandler.sendGetAccountInfo(fragmentManager, callback, logTraceViewModel, deviceInfosModel, accountInfoModel,
            isHasOpenFingerPay, null)
    }

    /**
     * Asks the take-spend stages of a fast pay; a good answer's stages and status go into the stage info before the
     * callback hears it. The loading (with its text, when one is given) shows only with a fragment manager.
     */
    fun sendFastQueryStageInfo(request: CommonQueryStageRequest, stageInfoModel: StageInfoModel?,
                               callback: PaySOTPCallback<StageInfoQueryServiceResponse>?,
                               fragmentManager: FragmentManager?, loadingText: String?) {
        val creator = SOTPCreator.getInstance(StageInfoQueryServiceResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setSubThreadCallBack(object : PaySOTPCallback<StageInfoQueryServiceResponse> {
                override fun onSucceed(response: StageInfoQueryServiceResponse) {
                    if (response.result == 0 && stageInfoModel != null) {
                        stageInfoModel.currentStatus = response.currentStatus
                        stageInfoModel.stageInformationList = response.stageInformationList
                        stageInfoModel.hasLoadedStageAgo = true
                    }
                }

                override fun onFailed(error: SotpClient.SotpError?) {
                }
            })
            .setMainThreadCallBack(callback)
            .cancelOtherSession("sendFastQueryStageInfo")
        if (!loadingText.isNullOrEmpty()) {
            creator.setLoadingText(loadingText)
        }
        creator.create().send()
    }

    /**
     * Asks the text of an agreement of the order (type 4: a discount's activity rule); its result code and text go
     * into result before the callback hears it. The loading listener, when given, shows while it goes (the
     * callback dismisses it).
     */
    @JvmStatic
    fun queryAgreementInfo(businessType: Int, orderId: Long, agreementType: Int, agreementId: String, payToken: String?,
                           result: PayServerResult?, fragmentManager: FragmentManager?,
                           callback: PaySOTPCallback<QueryAgreementInfoResponse>?, loadingText: String?,
                           loadingListener: LoadingProgressListener?) {
        loadingListener?.showProgress()
        PayNetworkHandler.sendQueryAgreementInfo(null, businessType, orderId, agreementType, agreementId, false, result,
            callback, payToken)
    }

    /**
     * Opens fingerprint pay with the payment password just paid with; the loading shows on the fragment manager's
     * pages.
     */
    @JvmStatic
    fun sendFingerGuideOpen(model: PayFingerGuideOpenModel, callback: PaySOTPCallback<WalletTouchPaySetResponse>?,
                            fragmentManager: FragmentManager?) {
        val request = WalletTouchPaySetRequest()
        request.requestType = model.requestType
        request.paymentPassword = model.paymentPassword
        request.payDeviceInformationModel = model.payDeviceInformationModel
        SOTPCreator.getInstance(WalletTouchPaySetResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(callback)
            .cancelOtherSession("sendFingerGuideOpen")
            .create()
            .send()
    }
}
