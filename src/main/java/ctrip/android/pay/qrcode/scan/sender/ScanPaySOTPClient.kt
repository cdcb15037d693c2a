/*
 * Builds and sends the five scan-pay service requests through SOTPCreator. Each method fills a
 * request bean with platform 2 and the current service version, and three of them also set the
 * source kept in GlobalDataStore. The bean is sent with a sub-thread callback that writes action
 * codes, plus debug file logs outside production. Except for the domain list, the caller's
 * callback is registered as the main-thread callback. Each call names its own tag in
 * cancelOtherSession. getPaymentInfo is also the step that stores the log trace model in
 * GlobalDataStore.
 */
package ctrip.android.pay.qrcode.scan.sender

import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.service.GetQRCodeDomainRequest
import ctrip.android.pay.foundation.server.service.GetQRCodeDomainResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.qrcode.scan.sender.service.GetAutherCodeRequest
import ctrip.android.pay.qrcode.scan.sender.service.GetAutherCodeResponse
import ctrip.android.pay.qrcode.scan.sender.service.QRCodeCouponRequest
import ctrip.android.pay.qrcode.scan.sender.service.QRCodeCouponResponse
import ctrip.android.pay.qrcode.scan.sender.service.QRCodePayListRequest
import ctrip.android.pay.qrcode.scan.sender.service.QRCodePayListResponse
import ctrip.android.pay.qrcode.scan.sender.service.QRCodeSubmitRequest
import ctrip.android.pay.qrcode.scan.sender.service.QRCodeSubmitResponse
import ctrip.android.pay.qrcode.scan.utils.GlobalDataStore
import ctrip.android.pay.qrcode.scan.viewmodel.PaywayInfo
import ctrip.android.pay.qrcode.scan.viewmodel.ScanPayRequest
import ctrip.android.pay.qrcode.scan.viewmodel.SubmitInfo
import ctrip.business.comm.SotpClient
import ctrip.common.log.ActionLogger

object ScanPaySOTPClient {

    /**
     * Registers no main-thread callback, so the caller's optional proxy receives the outcome on
     * the sub thread. A null proxy means the response is only logged.
     */
    fun requestDomainList(subThreadCallbackProxy: PaySOTPCallback<GetQRCodeDomainResponse>?,
                          loadingManager: FragmentManager? = null, loadingText : String? = null) {
        val request = GetQRCodeDomainRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        SOTPCreator.getInstance(GetQRCodeDomainResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(object : PaySOTPCallback<GetQRCodeDomainResponse>{
                    override fun onSucceed(response: GetQRCodeDomainResponse) {
                        // a non-zero result is passed on as a failure
                        if (response.result == 0) {
                            ActionLogger.logCode("o_pay_4402_success", "rc=${response.result}")
                            subThreadCallbackProxy?.onSucceed(response)
                        } else {
                            ActionLogger.logCode("o_pay_4402_fail", "rc=${response.result}")
                            subThreadCallbackProxy?.onFailed(SotpClient.SotpError(response.result, response.resultMessage))
                        }

                    }

                    // Transport-level errors reach the proxy unchanged, after the failure code is
                    // traced.
                    override fun onFailed(error: SotpClient.SotpError?) {
                        payLogTrace("o_pay_4402_fail")
                        subThreadCallbackProxy?.onFailed(error)
                    }

                })
                .cancelOtherSession("requestDomainList")
                .setShowDefaultLoading(loadingManager)
                .setLoadingText(loadingText ?: "").create().send()
    }

    /**
     * Builds the pay-list request from the scanned URL, the card record id and the device info in
     * GlobalDataStore. The sub-thread handler only logs and records the trace; the response itself
     * reaches the caller through the main-thread callback.
     */
    fun getPaymentInfo(loadingManager: FragmentManager?, requestData: ScanPayRequest, callback: PaySOTPCallback<QRCodePayListResponse>) {
        ActionLogger.logCode("o_pay_31000320_sender", "")
        val request = QRCodePayListRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.source = GlobalDataStore.source
        request.url = requestData.requestURL
        request.cardRecordID = requestData.cardRecordID
        request.deviceInfoModel = GlobalDataStore.getDeviceInfo()
        SOTPCreator.getInstance(QRCodePayListResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(object : PaySOTPCallback<QRCodePayListResponse> {
                    override fun onSucceed(response: QRCodePayListResponse) {
                        // Writing to the payment log file happens only outside the production
                        // environment; production keeps only the action codes.
                        if (!Env.isProductEnv()) {
                            payFileWritePaymentLog("31000320，服务结果是：bussinessSuccess")
                        }
                        // Starts at 0 so that a non-numeric order id, for example "abc", still
                        // yields a trace model with orderID 0 instead of aborting the handler.
                        var orderID = 0L
                        try {
                            orderID = response.orderInfoModel.orderID.toLong()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        // The trace model combines the parsed order id with the response's
                        // requestID.
                        GlobalDataStore.setLogTraceViewModel(LogTraceViewModel(orderID, response.orderInfoModel.requestID, 0))
                        ActionLogger.logCode("o_pay_31000320_success", "rc=${response.resultCode}")
                    }

                    override fun onFailed(error: SotpClient.SotpError?) {
                        payLogTrace("o_pay_0320_fail")
                        // The file log runs only when an error object is present; the trace code
                        // above is written either way.
                        error?.apply {
                            if (!Env.isProductEnv()) {
                                payFileWritePaymentLog("31000320，服务结果是：bussinessFail；responseEntity.getErrorInfo()：$errorInfo")
                            }
                        }
                    }
                })
                .setMainThreadCallBack(callback)
                .cancelOtherSession("getPaymentInfo")
                .setShowDefaultLoading(loadingManager).create().send()
    }

    /**
     * Asks for coupons for one payment method: the card list sent always holds exactly the
     * selected card from paywayInfo.
     */
    fun getPaywayCoupon(loadingManager: FragmentManager?, paywayInfo: PaywayInfo, callback: PaySOTPCallback<QRCodeCouponResponse>) {
        ActionLogger.logCode("o_pay_31000322_sender", "")
        val request = QRCodeCouponRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.source = GlobalDataStore.source
        request.url = paywayInfo.requestURL
        // A fresh list is assigned before adding, so the request starts with no cards from
        // elsewhere.
        request.bankCardList = ArrayList()
        request.bankCardList.add(paywayInfo.selectCard)
        SOTPCreator.getInstance(QRCodeCouponResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(object : PaySOTPCallback<QRCodeCouponResponse> {
                    override fun onSucceed(response: QRCodeCouponResponse) {
                        if (!Env.isProductEnv()) {
                            payFileWritePaymentLog("31000322，服务结果是：bussinessSuccess")
                        }
                        ActionLogger.logCode("o_pay_31000322_success", "rc=${response.resultCode}")
                    }

                    override fun onFailed(error: SotpClient.SotpError?) {
                        payLogTrace("o_pay_0322_fail")
                        error?.apply {
                            if (!Env.isProductEnv()) {
                                payFileWritePaymentLog("31000322，服务结果是：bussinessFail；responseEntity.getErrorInfo()：$errorInfo")
                            }
                        }
                    }
                })
                .setMainThreadCallBack(callback)
                .cancelOtherSession("getPaywayCoupon")
                .setShowDefaultLoading(loadingManager).create().send()
    }

    /**
     * Sends the final payment with the selected card, an optional coupon, the passport model,
     * refId and rvCode taken from submitInfo.
     */
    fun submitPayment(loadingManager: FragmentManager?,
                      submitInfo : SubmitInfo?,
                      callback: PaySOTPCallback<QRCodeSubmitResponse>) {
        ActionLogger.logCode("o_pay_31000321_sender", "")
        // The sender code is logged before this check. A null submitInfo therefore shows up as an
        // attempted call, but nothing is sent and the callback is never invoked.
        submitInfo ?: return
        val request = QRCodeSubmitRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.source = GlobalDataStore.source
        request.url = submitInfo.requestURL
        request.passPortModel = submitInfo.passPortModel
        request.bankCardList = ArrayList()
        request.bankCardList.add(submitInfo.selectCard)
        // couponList is always present: it is empty when no coupon was chosen and holds one
        // element when one was.
        request.couponList = ArrayList()
        submitInfo.selectCoupon?.apply {
            request.couponList.add(this)
        }
        request.refId = submitInfo.refId
        request.rvCode = submitInfo.rvCode
        SOTPCreator.getInstance(QRCodeSubmitResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(object : PaySOTPCallback<QRCodeSubmitResponse> {
                    override fun onSucceed(response: QRCodeSubmitResponse) {
                        if (!Env.isProductEnv()) {
                            payFileWritePaymentLog("31000321，服务结果是：bussinessSuccess")
                        }
                        ActionLogger.logCode("o_pay_31000321_success", "rc=${response.resultCode}")
                    }

                    override fun onFailed(error: SotpClient.SotpError?) {
                        payLogTrace("o_pay_0321_fail")
                        error?.apply {
                            if (!Env.isProductEnv()) {
                                payFileWritePaymentLog("31000321，服务结果是：bussinessFail；responseEntity.getErrorInfo()：$errorInfo")
                            }
                        }
                    }

                })
                .setMainThreadCallBack(callback)
                .cancelOtherSession("submitPayment")
                .setShowDefaultLoading(loadingManager).create().send()
    }

    /**
     * Requests an auth code for the given URL. Unlike the other requests, no source is set and no
     * loading dialog is shown.
     */
    fun getAuthCode(url : String, callback: PaySOTPCallback<GetAutherCodeResponse>) {
        ActionLogger.logCode("o_pay_31001502_sender", "")
        val request = GetAutherCodeRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.url = url
        SOTPCreator.getInstance(GetAutherCodeResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(object : PaySOTPCallback<GetAutherCodeResponse> {
                    override fun onSucceed(response: GetAutherCodeResponse) {
                        if (!Env.isProductEnv()) {
                            payFileWritePaymentLog("31001502，服务结果是：bussinessSuccess")
                        }
                        // This response type is logged with its result field instead of the
                        // resultCode used by the pay-list, coupon and submit responses.
                        ActionLogger.logCode("o_pay_31001502_success", "rc=${response.result}")
                    }

                    override fun onFailed(error: SotpClient.SotpError?) {
                        payLogTrace("o_pay_1502_fail")
                        error?.apply {
                            if (!Env.isProductEnv()) {
                                payFileWritePaymentLog("31001502，服务结果是：bussinessFail；responseEntity.getErrorInfo()：$errorInfo")
                            }
                        }
                    }
                })
                .setMainThreadCallBack(callback)
                .cancelOtherSession("getAuthCode")
                .create().send()
    }
}
