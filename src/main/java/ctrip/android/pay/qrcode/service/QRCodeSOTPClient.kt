/*
 * Builds and sends four payment service calls for the union-pay QR code flow through the
 * SOTPCreator builder: sending an SMS verification code, generating a QR code, querying the pay
 * result, and stopping the service. Each method fills a request bean from the caller's model or
 * arguments and stamps the platform and service version. It then registers a sub-thread callback
 * that logs and copies response fields into a result model the caller supplied. A main-thread
 * callback goes to the caller, and except for the SMS call it turns a business result code that is
 * not a success into onFailed. Each call passes its own tag to cancelOtherSession and can show a
 * default loading dialog on the given FragmentManager.
 */
package ctrip.android.pay.qrcode.service

import android.util.Pair

import androidx.fragment.app.FragmentManager

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.env.Env
import ctrip.android.location.CTLocationUtil
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.model.BasicCoordinateModel
import ctrip.android.pay.foundation.server.service.GenerateUnionPayQRCodeRequest
import ctrip.android.pay.foundation.server.service.GenerateUnionPayQRCodeResponse
import ctrip.android.pay.foundation.server.service.QueryUnionPayQRCodeRequest
import ctrip.android.pay.foundation.server.service.QueryUnionPayQRCodeResponse
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.service.UnionPayQRCodeOperateRequest
import ctrip.android.pay.foundation.server.service.UnionPayQRCodeOperateResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRResponseModel
import ctrip.android.pay.qrcode.model.viewmodel.PayTypeInfoModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDataHolder
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeOperateResultModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRResultModel
import ctrip.android.pay.qrcode.model.viewmodel.SwitchInfo
import ctrip.android.pay.qrcode.util.QRData
import ctrip.business.comm.SotpClient.SotpError
import ctrip.common.log.ActionLogger

import kotlin.jvm.JvmStatic

/**
 * Singleton with no fields of its own; the only shared state it writes is
 * QRCodeDataHolder.sTouchPayInfo, inside the generate handler.
 */
object QRCodeSOTPClient {
    /**
     * The optional result is filled from the sub-thread callback with the response's result and
     * message whatever their value, and no business check is made here. A null callback is
     * replaced by the PaySOTPCallback.NULL placeholder, so the builder always gets a main-thread
     * callback.
     */
    fun sendSmsService(category: PaymentCardTypeCategoryEnum, cardInfoId: String, result: PayServerResult?, callback: PaySOTPCallback<SendVerificationCodeResponse>?, loadingManager: FragmentManager? = null, orderID: String = "309310") {
        ActionLogger.log("o_pay_1601_sender", "")
        val request = SendVerificationCodeRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.businessEType = 810
        request.orderId = orderID
        request.seniorType = 8
        request.cardTypeCategory = category
        request.sendMsgCardInfoModel.sCardInfoId = cardInfoId
        SOTPCreator.getInstance(SendVerificationCodeResponse::class.java).setRequestBean(request).setSubThreadCallBack(object : PaySOTPCallback<SendVerificationCodeResponse> {
            override fun onSucceed(response: SendVerificationCodeResponse) {
                // The payment file log is written only outside the production environment.
                if (!Env.isProductEnv()) {
                    payFileWritePaymentLog("31001601，服务结果是：bussinessSuccess")
                }
                // The result argument is optional, so each field is copied only when a holder was
                // passed.
                if (null != result) {
                    result.result = response.result
                }
                if (null != result) {
                    result.reulstMessage = response.resultMessage
                }
                ActionLogger.log("o_pay_1601_success", "rc=" + response.result)
            }

            override fun onFailed(c1: SotpError?) {
                payLogTrace("o_pay_1601_fail")
                // Error details go to the file log only when an error object exists and the build
                // is not production.
                if (c1 != null && !Env.isProductEnv()) {
                    payFileWritePaymentLog("31001601，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()：" + c1.errorInfo)
                }
            }
        }).setMainThreadCallBack(callback ?: PaySOTPCallback.NULL<SendVerificationCodeResponse>().NULL).cancelOtherSession("sendSmsService").setShowDefaultLoading(loadingManager).create().send()
    }

    /**
     * JvmStatic lets Java callers use this as a static method. The scan code id and QR string are
     * written to generateQrResponseModel even when resultCode is not 0, so the model also carries
     * error details for failed generations.
     */
    @JvmStatic
    fun sendGenerateQRCode(requestModel: GenerateQRRequestModel, generateQrResponseModel: GenerateQRResponseModel, callback: PaySOTPCallback<GenerateUnionPayQRCodeResponse>?, loadingManager: FragmentManager?, loadingText: String? = null) {
        val request = GenerateUnionPayQRCodeRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.requestId = requestModel.requestId
        request.cardRecordID = requestModel.cardRecordID
        request.optType = requestModel.optType
        request.passPortModel = requestModel.passportInformationModel
        // 添加经纬度
        val cachedGeoAddress = CTLocationUtil.getCachedGeoAddress()
        // Coordinates are attached only when a cached location exists; otherwise the request's
        // coordinate list is left as built.
        if (cachedGeoAddress != null) {
            // The list is created when null so the following clear and add cannot fail.
            if (request.coordinateItemList == null) request.coordinateItemList = ArrayList()
            val item = BasicCoordinateModel()
            // Concatenating with an empty string turns the numeric value into text, so 31.25 is
            // sent as "31.25".
            item.latitude = "" + cachedGeoAddress.latitude
            item.longitude = "" + cachedGeoAddress.longitude
            // Clearing first means the request carries exactly one coordinate entry.
            request.coordinateItemList.clear()
            request.coordinateItemList.add(item)
        }
        SOTPCreator.getInstance(GenerateUnionPayQRCodeResponse::class.java).setRequestBean(request).setMainThreadCallBack(object : PaySOTPCallback<GenerateUnionPayQRCodeResponse> {
            override fun onSucceed(response: GenerateUnionPayQRCodeResponse) {
                // For generation, resultCode 0 is the only success; any other code is wrapped in a
                // SotpError with the server's code and message, so the caller handles business and
                // transport failures in the same onFailed.
                if (response.resultCode == 0) {
                    callback?.onSucceed(response)
                } else {
                    callback?.onFailed(SotpError(response.resultCode, response.resultMessage))
                }
            }

            override fun onFailed(c1: SotpError?) {
                callback?.onFailed(c1)
            }
        }).setSubThreadCallBack(object : PaySOTPCallback<GenerateUnionPayQRCodeResponse> {
            // Logs by result code, then fills the caller's model, so the model is populated even
            // on a business failure.
            override fun onSucceed(response: GenerateUnionPayQRCodeResponse) {
                if (response.resultCode == 0) {
                    ActionLogger.log("o_pay_309_success", "rc=" + response.resultCode)
                } else {
                    ActionLogger.log("o_pay_309_fail", "rc=" + response.resultCode)
                }
                // 生成二维码返回跳转数据解析
                generateQrResponseModel.scanCodeId = response.scanCodeId
                generateQrResponseModel.qrcode = response.qRCode
                generateQRCodeResponseHandler(generateQrResponseModel, response)
            }

            override fun onFailed(c1: SotpError?) {
                ActionLogger.log("o_pay_309_fail", "errorCode=" + c1?.errorCode)
            }
        }).cancelOtherSession("sendGenerateQRCode").setShowDefaultLoading(loadingManager).setLoadingText(loadingText ?: "").create().send()
    }

    /**
     * Copies status and message fields into the model. It also builds PayTypeInfoModel from the
     * card and icon fields, and may replace the global touch-pay info.
     */
    private fun generateQRCodeResponseHandler(generateQrResponseModel: GenerateQRResponseModel, response: GenerateUnionPayQRCodeResponse) {
        // 生成二维码返回错误信息处理
        generateQrResponseModel.resultCode = response.resultCode
        generateQrResponseModel.status = response.status
        generateQrResponseModel.resultMsg = response.resultMessage
        generateQrResponseModel.discountTip = response.discountTip
        // switchInfo is parsed only while the model has none, so a reused model keeps the first
        // value it received.
        if (null == generateQrResponseModel.switchInfo) {
            var switchInfo: SwitchInfo? = null
            try {
                // A null or blank string skips parsing and leaves switchInfo null; a parse
                // exception is logged and also leaves it null.
                if (!response.switchInfo.isNullOrBlank()) {
                    switchInfo = JSON.parseObject(response.switchInfo, SwitchInfo::class.java)
                }
            } catch (e: Exception) {
                PayLogTraceUtil.logTrace("o_pay_qrcode_switchInfo_parse_error", Pair.create("exception", e.message))
            }
            generateQrResponseModel.switchInfo = switchInfo
        }

        val payTypeInfo = PayTypeInfoModel()
        payTypeInfo.defaultCardRecordID = response.defaultCardRecordID
        payTypeInfo.bankIconUrl = response.bankIcoUrl
        payTypeInfo.bankCardList = response.bankCardList
        // Each piece from splitting merchantIcos becomes a URL formed as bankIconUrl +
        // "qrcodeicos/" + piece, so base B and piece N give B + "qrcodeicos/" + N.
        val splitterr = CharsSplitter(response.merchantIcos)
        val merchantIcons: MutableList<String> = ArrayList()
        for (bankName in splitterr) {
            merchantIcons.add(payTypeInfo.bankIconUrl + "qrcodeicos/" + bankName)
        }
        payTypeInfo.merchantIcons = merchantIcons
        // A missing card list is replaced with an empty one, so readers of bankCardList never get
        // null from this path.
        if (payTypeInfo.bankCardList == null) {
            payTypeInfo.bankCardList = ArrayList()
        }
        generateQrResponseModel.payTypeInfoModel = payTypeInfo

        // The shared holder is overwritten only when the response carries touch-pay info;
        // otherwise the previous value stays.
        if (null != response.touchPayInfoModel) {
            QRCodeDataHolder.sTouchPayInfo = response.touchPayInfoModel
        }
    }

    /**
     * 查询支付结果
     */
    fun queryQRPayResult(requestModel: QueryQRRequestModel, queryResultModel: QueryQRResultModel, callback: PaySOTPCallback<QueryUnionPayQRCodeResponse>?, loadingManager: FragmentManager?, loadingText: String? = null) {
        // Asks the server for the result of a QR payment. The main-thread callback treats only
        // result code 12 as success, while the sub-thread callback records every response in
        // queryResultModel.
        ActionLogger.log("o_pay_310_sender", "")
        val request = QueryUnionPayQRCodeRequest().apply {
            platform = 2
            serviceVersion = RequestUtils.getServiceVersion()
            requestId = requestModel.requestId
            // The scan code list comes from QRData, not from requestModel, so it reflects whatever
            // QRData holds at send time.
            scanCodeList = QRData.getScanCodeList()
            optType = requestModel.optType
            vCode = requestModel.vcode
            passPortModel = requestModel.passportInformationModel
        }
        SOTPCreator.getInstance(QueryUnionPayQRCodeResponse::class.java).setRequestBean(request).setMainThreadCallBack(object : PaySOTPCallback<QueryUnionPayQRCodeResponse> {
            override fun onSucceed(response: QueryUnionPayQRCodeResponse) {
                // Unlike the other calls, success here is resultCode 12; every other code,
                // including 0, reaches the caller as onFailed.
                if (response.resultCode == 12) {
                    callback?.onSucceed(response)
                } else {
                    callback?.onFailed(SotpError(response.resultCode, response.resultMessage))
                }
            }

            override fun onFailed(c1: SotpError?) {
                callback?.onFailed(c1)
            }
        }).setSubThreadCallBack(object : PaySOTPCallback<QueryUnionPayQRCodeResponse> {
            override fun onSucceed(response: QueryUnionPayQRCodeResponse) {
                queryResultModel.resultCode = response.resultCode
                queryResultModel.resultMsg = response.resultMessage
                queryResultModel.cardInfoId = response.cardInfoId
                queryResultModel.payDetail = response.payDetail
                // On code 12 only logging happens; pollingInterval, riskType and touchPayInfoModel
                // are copied only for other codes, so on success they keep the values from any
                // earlier query.
                if (response.resultCode == 12) {
                    payLogTrace("o_pay_310_success")
                    ActionLogger.log("o_pay_310_success", "rc=" + response.resultCode)
                } else {
                    ActionLogger.log("o_pay_310_fail", "rc=" + response.resultCode)
                    queryResultModel.pollingInterval = response.pollingInterval //轮询间隔
                    queryResultModel.riskType = response.riskType //风控类型
                    queryResultModel.touchPayInfoModel = response.touchPayInfoModel
                }
            }

            // A transport failure leaves queryResultModel untouched and logs nothing; the
            // main-thread callback still reports it to the caller.
            override fun onFailed(c1: SotpError?) {}
        }).cancelOtherSession("queryQRPayResult").setShowDefaultLoading(loadingManager).setLoadingText(loadingText ?: "").create().send()
    }

    /**
     * 停用业务
     */
    fun sendStopQRCodeService(qrCodeRequestModel: QRCodeRequestModel, result: QRCodeOperateResultModel, callback: PaySOTPCallback<UnionPayQRCodeOperateResponse>?, loadingManager: FragmentManager?, loadingText: String? = null) {
        // Sends a stop operation described by qrCodeRequestModel, using its operation type, card
        // info id and verification code.
        SOTPCreator.getInstance(UnionPayQRCodeOperateResponse::class.java).setRequestBean(UnionPayQRCodeOperateRequest().apply {
            platform = 2
            serviceVersion = RequestUtils.getServiceVersion()
            optType = qrCodeRequestModel.optType
            requestId = qrCodeRequestModel.requestId
            passPortModel = qrCodeRequestModel.passportInformationModel
            cardInfoId = qrCodeRequestModel.cardInfoId
            vCode = qrCodeRequestModel.vCode
        }).setMainThreadCallBack(object : PaySOTPCallback<UnionPayQRCodeOperateResponse> {
            override fun onSucceed(response: UnionPayQRCodeOperateResponse) {
                // Success is resultCode 0; any other code becomes a SotpError for the caller's
                // onFailed.
                if (response.resultCode == 0) {
                    callback?.onSucceed(response)
                } else {
                    callback?.onFailed(SotpError(response.resultCode, response.resultMessage))
                }
            }

            override fun onFailed(c1: SotpError?) {
                callback?.onFailed(c1)
            }
        }).setSubThreadCallBack(object : PaySOTPCallback<UnionPayQRCodeOperateResponse> {
            override fun onSucceed(response: UnionPayQRCodeOperateResponse) {
                // Result, message and subCode are copied for every response before the success
                // check, so callers can read subCode on a business failure.
                result.result = response.resultCode
                result.reulstMessage = response.resultMessage
                result.subCode = response.subCode
                if (response.resultCode == 0) {
                    ActionLogger.log("o_pay_311_success", "rc=" + response.resultCode)
                } else {
                    payLogTrace("o_pay_311_fail")
                    ActionLogger.log("o_pay_311_fail", "rc=" + response.resultCode)
                }
            }

            // A transport failure is logged through both trace channels, and the result model is
            // not changed.
            override fun onFailed(c1: SotpError?) {
                payLogTrace("o_pay_311_fail")
                ActionLogger.log("o_pay_311_fail", "errorCode=" + c1?.errorCode)
            }
        }).cancelOtherSession("sendStopQRCodeService").setShowDefaultLoading(loadingManager).setLoadingText(loadingText ?: "").create().send()
    }
}
