/*
 * Sends three pay service requests and copies each answer into models the caller owns. The two
 * sendGetAccountInfoService overloads both lead to sendGetAccountInfo, which builds the request
 * from the order and device models. The account and agreement requests use an SOTPCreator chain: a
 * sub-thread callback writes the response fields into the caller's model, and the caller's own
 * callback is set as the main-thread callback. Each of these two requests cancels other sessions
 * under its own key. The SMS code request is assembled field by field and handed to
 * PayBusinessSOTPClient.requestSmsCode together with the result model and callback.
 */
package ctrip.android.pay.business.utils

import androidx.fragment.app.FragmentManager
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.business.viewmodel.PayOrderModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.business.viewmodel.PayOrderCommModel
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoRequest
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.base.component.CtripServiceFragment
import ctrip.business.comm.SotpClient

/**
 * Pay requests shared by the pay pages: the user's pay account, an agreement's text.
 */
object PayNetworkHandler {

    /**
     * Asks the pay account (whether a pay password is set, fingerprint pay, its pay token) into the account model,
     * then calls back.
     */
    @JvmStatic
    fun sendGetAccountInfoService(activity: CtripBaseActivity?, callback: PaySOTPCallback<GetAccountInfoResponse>?,
                                  logTraceViewModel: LogTraceViewModel?, deviceInfosModel: CtripPaymentDeviceInfosModel?,
                                  accountInfoModel: PayAccountInfoModel?, orderCommModel: PayOrderCommModel?) {
        // Passing true lets the fingerprint flag follow the server's answer alone.
        sendGetAccountInfoService(activity, callback, logTraceViewModel, deviceInfosModel, accountInfoModel, true, orderCommModel)
    }

    /**
     * As above; isHasOpenFingerPay false keeps fingerprint pay off whatever the account says.
     */
    @JvmStatic
    fun sendGetAccountInfoService(activity: CtripBaseActivity?, callback: PaySOTPCallback<GetAccountInfoResponse>?,
                                  logTraceViewModel: LogTraceViewModel?, deviceInfosModel: CtripPaymentDeviceInfosModel?,
                                  accountInfoModel: PayAccountInfoModel?, isHasOpenFingerPay: Boolean, orderCommModel: PayOrderCommModel?) {
        // A null activity gives a null fragment manager, so the request is still sent, only
        // without a loading view.
        sendGetAccountInfo(activity?.supportFragmentManager, callback, logTraceViewModel, deviceInfosModel, accountInfoModel,
            isHasOpenFingerPay, orderCommModel)
    }

    /**
     * As above, with the loading shown on the fragment manager's pages (none when it is null).
     */
    @JvmStatic
    fun sendGetAccountInfo(fragmentManager: FragmentManager?, callback: PaySOTPCallback<GetAccountInfoResponse>?,
                           logTraceViewModel: LogTraceViewModel?, deviceInfosModel: CtripPaymentDeviceInfosModel?,
                           accountInfoModel: PayAccountInfoModel?, isHasOpenFingerPay: Boolean, orderCommModel: PayOrderCommModel?) {
        // A fresh request keeps its own defaults for order id, request id and pay token when
        // orderCommModel is null.
        val request = GetAccountInfoRequest()
        orderCommModel?.let {
            request.orderId = it.orderId
            request.requestID = it.requestId
            request.payToken = it.payToken
        }
        // Stays null when either the device model or its inner device information is null.
        request.deviceInfoModel = deviceInfosModel?.mPayDeviceInformationModel
        // The trace is logged before the request is built and sent, so it is recorded even if the
        // send fails.
        PayLogTraceUtil.logTrace(logTraceViewModel, "o_pay_get_account_info")
        // cancelOtherSession uses the key "sendGetAccountInfoService", which is separate from the
        // agreement query's key.
        SOTPCreator.getInstance(GetAccountInfoResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setSubThreadCallBack(object : PaySOTPCallback<GetAccountInfoResponse> {
                override fun onSucceed(response: GetAccountInfoResponse) {
                    // With a null account model the answer is dropped, but the caller's callback
                    // is still attached.
                    accountInfoModel?.let {
                        it.hasSetTicketPassword = response.hasPaymentPassword
                        // Both flags must be true; for example, false from the caller and true
                        // from the server stores false.
                        it.hasOpenFingerPay = isHasOpenFingerPay && response.hasOpenFingerPay
                        it.payToken = response.payToken
                        // The flag is true only for result 0; any other code stores false.
                        it.isHasRequestSucceed = response.result == 0
                    }
                }

                // On failure the account model keeps its previous values.
                override fun onFailed(error: SotpClient.SotpError?) {
                }
            })
            .setMainThreadCallBack(callback)
            .cancelOtherSession("sendGetAccountInfoService")
            .create()
            .send()
    }

    /**
     * Asks the text of an agreement of the order; its result code and text go into result before callback is called.
     * isShowCover shows the default loading over the fragment.
     */
    @JvmStatic
    fun sendQueryAgreementInfo(fragment: CtripServiceFragment?, businessType: Int, orderId: Long, agreementType: Int,
                               agreementId: String, isShowCover: Boolean, result: PayServerResult?,
                               callback: PaySOTPCallback<QueryAgreementInfoResponse>?, payToken: String?) {
        // The answer's fields go into the caller's PayServerResult rather than being returned.
        val request = QueryAgreementInfoRequest()
        request.businessType = businessType
        request.orderId = orderId
        request.agreementType = agreementType
        request.agreementId = agreementId
        // A null pay token is sent as an empty string.
        request.payToken = payToken ?: ""
        // The loading view shows only when isShowCover is true and the fragment is non-null;
        // otherwise null is passed and no loading is shown.
        SOTPCreator.getInstance(QueryAgreementInfoResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(if (isShowCover) fragment?.fragmentManager else null)
            .setSubThreadCallBack(object : PaySOTPCallback<QueryAgreementInfoResponse> {
                override fun onSucceed(response: QueryAgreementInfoResponse) {
                    // A null result means the code and text are not kept anywhere, although the
                    // callback still runs.
                    result?.result = response.resultCode
                    result?.reulstMessage = response.agreementContent
                }

                // Failure leaves result as it was, so the caller must not read it as fresh.
                override fun onFailed(error: SotpClient.SotpError?) {
                }
            })
            .setMainThreadCallBack(callback)
            .cancelOtherSession("sendQueryAgreementInfo")
            .create()
            .send()
    }

    /**
     * Asks the SMS code of a bound card's form (the fast pay card completion): the phone and card data as typed,
     * for the order's amount. The answer's result and message go into the result model before the callback hears
     * it.
     */
    @JvmStatic
    fun sendGetVerifyCodeService(callback: PaySOTPCallback<SendVerificationCodeResponse>?, payOrderModel: PayOrderModel?,
                                 pageModel: BankCardPageModel?, card: BindCardInformationModel?,
                                 resultModel: PhoneVerifyCodeResultModel?) {
        // Values are written in order: order first, then bound card, then typed page data, so
        // later blocks override earlier ones.
        val request = SendVerificationCodeRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        payOrderModel?.let {
            // The numeric order id is sent as its string form.
            request.orderId = it.orderID.toString()
            request.businessEType = it.busType
            // Both amount fields take the main order amount's price value.
            request.amount.priceValue = it.mainOrderAmount.priceValue
            request.orderAmount.priceValue = it.mainOrderAmount.priceValue
        }
        card?.let {
            request.sendMsgCardInfoModel.brandId = it.brandID
            request.sendMsgCardInfoModel.brandType = it.brandType
            request.sendMsgCardInfoModel.channelId = it.channelID
            request.sendMsgCardInfoModel.bindId = it.bindCardID
            request.sendMsgCardInfoModel.sCardInfoId = it.sCardInfoId
            request.sendMsgCardInfoModel.paymentWayID = it.paymentWayID
            request.sendMsgCardInfoModel.cardTypeID = it.cardBankID
            request.sendMsgCardInfoModel.bankcode = it.bankcode
            // The card's stored mobile number is the default phone.
            request.phoneNum = it.mobilephone
        }
        pageModel?.let {
            // A typed phone replaces the card's number only when non-empty; for example, card
            // "138…" with page "" keeps the card's number.
            if (it.phoneNO.isNotEmpty()) {
                request.phoneNum = it.phoneNO
            }
            request.sendMsgCardInfoModel.cardHolder = it.cardHolder
            request.sendMsgCardInfoModel.cardVerifyNo = it.cvv
            request.sendMsgCardInfoModel.expiryDate = it.expireDate
            // The ID type and number are set only when the page holds an ID card model; the type
            // is sent as its string form.
            it.idCardChildModel?.let { idCard ->
                request.sendMsgCardInfoModel.idType = idCard.iDCardType.toString()
                request.sendMsgCardInfoModel.idNumber = idCard.iDCardNo
            }
        }
        // The result model is passed along so the answer's result and message can be stored before
        // the callback.
        PayBusinessSOTPClient.requestSmsCode(request, resultModel, callback)
    }
}

