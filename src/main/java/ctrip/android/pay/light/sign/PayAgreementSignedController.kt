/*
 * Drives a third-party payment agreement signing for WechatQuick or AlipayQuick and reports one
 * integer result to the caller's callback. startAgreementSigned validates the model and hands this
 * controller to the pay activity launcher. execute then checks the wallet app and sends the sign
 * request. The sign response either ends the flow, offers a retry dialog, opens the signing
 * activity and later queries the third-party status, or fetches a WeChat auth code and resends.
 * Every exit goes through callback2BU, which finishes the current activity and then calls
 * onResult.
 */
package ctrip.android.pay.light.sign

import android.text.TextUtils

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.login.CtripLoginManager
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.controller.IExecuteController
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.ActivityUtils
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.light.LightPaySOTPClient
import ctrip.android.pay.light.R
import ctrip.android.pay.light.common.callback.IAgreementSignedResult
import ctrip.android.pay.light.common.util.LightPayUtils
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.StringUtil

import org.json.JSONObject

class PayAgreementSignedController(mBuActivity: CtripBaseActivity?, mSignModel: PayAgreementSignedModel, mBuSignCallback: IPayAgreementSignedCallback?) : IExecuteController{
    /**
     * Only read in the status-query success path; when true, a toast is shown before reporting 0.
     */
    private var mShouldToast: Boolean = false

    /**
     * Overwritten by each sign response and passed to queryThirdPayStatus, so a status query uses
     * the id from the latest sign response.
     */
    var mCollectionId: String = ""

    /**
     * Replaced by execute with the activity it receives; dialogs, fragment managers and
     * finishCurrentActivity all use the current value.
     */
    var mCurrentActivity: CtripBaseActivity? = null

    var mPayAgreementSignedModel: PayAgreementSignedModel? = mSignModel

    private var mPayAgreementSignedCallback: IPayAgreementSignedCallback? = mBuSignCallback

    companion object {
        private const val PARAM_ERROR = 3000

        private const val BRANDID_ERROR = 3001

        private const val BUSTYPE_ERROR = 3002
    }

    init {
        mCurrentActivity = mBuActivity
    }

    /**
     * Reports 0 only when the query result is 0 and thirdPayStatus is 1; any other status, or a
     * failed query, reports 1.
     */
    private val mQuerySignResultCallback = object : PaySOTPCallback<QueryThirdPayStatusResponse> {
        override fun onSucceed(response: QueryThirdPayStatusResponse) {
            if (response.result == 0 && response.thirdPayStatus == 1) {
                if (mShouldToast) {
                    CommonUtil.showToast("开启成功")
                }
                callback2BU(0)
            } else {
                callback2BU(1)
            }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
            callback2BU(1)
        }
    }

    /**
     * Builds a new callback on each call, so the resend in the WeChat branch handles its response
     * with the same logic as the first request.
     */
    private fun getMSignCallback(): PaySOTPCallback<PaymentSignContractResponse> {
        return object : PaySOTPCallback<PaymentSignContractResponse> {
            override fun onSucceed(response: PaymentSignContractResponse) {
                mCollectionId = response.collectionId
                // The auth code is cleared on every response, so a fetched code is sent with only
                // one request.
                mPayAgreementSignedModel?.authCode = ""
                when (response.result) {
                    0 -> {
                        AlertUtils.showErrorInfo(mCurrentActivity, response.resultMessage , getString(R.string.pay_yes_i_know),
                                "pay_light_signed_dispense_with_open_again", object : CtripDialogHandleEvent{
                            override fun callBack() {
                                callback2BU(2)
                            }
                        })

                    }
                    // Result 1 shows the retry dialog with the server's message.
                    1 -> retry(response.resultMessage)

                    18, 19 -> {
                        // Results 18 and 19 carry a signature, which is stored on the model before
                        // the signing activity gets it; that activity reports back through
                        // getMSignResultCallback.
                        mPayAgreementSignedModel?.signature = response.thirdPaySigurature
                        LightPayUtils.startPayAgreementSignedActivity(mCurrentActivity, mPayAgreementSignedModel, getMSignResultCallback())
                    }

                    // 微信授权
                    42 -> {

                        // Asks the login module for WeChat info. A missing or empty authCode
                        // reports 1; otherwise the code is put on the model and the sign request
                        // is sent again.
                        Bus.callData(mCurrentActivity, "loginUI/fetchWXInfo", object : CtripLoginManager.WechatUserInfoCallBack{
                            override fun onResponse(result: JSONObject?) {
                                val authCode = result?.optString("authCode")
                                if (StringUtil.emptyOrNull(authCode)) {
                                    callback2BU(1)
                                } else {
                                    mPayAgreementSignedModel?.authCode = authCode
                                    LightPaySOTPClient.sendThirdSignOrQuery(mPayAgreementSignedModel, mCurrentActivity?.supportFragmentManager, getMSignCallback())
                                }
                            }
                        }, true)
                    }

                    // 其它情况为兜底网络失败
                    else -> {
                        callback2BU(1)
                    }
                }
            }

            /**
             * A transport failure logs the error code, or 0 when error is null, and offers the
             * retry dialog with the generic network message.
             */
            override fun onFailed(error: SotpClient.SotpError?) {
                mPayAgreementSignedModel?.authCode = ""
                ActionLogger.log("o_pay_send_signed_fail", error?.errorCode ?: 0)
                retry(getString(R.string.pay_foundation_network_error))
            }
        }
    }

    /**
     * Success and unknown outcomes both query the third-party status with the last sign response's
     * collectionId and an empty next-to-last argument; only exception reports 1 directly.
     */
    fun getMSignResultCallback(): IAgreementSignedResult {
        return object : IAgreementSignedResult{
            override fun onSuccess() {
                mPayAgreementSignedModel?.run {
                    LightPaySOTPClient.queryThirdPayStatus(mCurrentActivity?.supportFragmentManager,
                            busType, brandId,
                            orderId, mCollectionId, mPayAgreementSignedModel?.subType, "", mQuerySignResultCallback)
                }
            }

            override fun onUnknown() {
                mPayAgreementSignedModel?.run {
                    LightPaySOTPClient.queryThirdPayStatus(mCurrentActivity?.supportFragmentManager,
                            busType, brandId,
                            orderId, mCollectionId, mPayAgreementSignedModel?.subType, "", mQuerySignResultCallback)
                }
            }

            override fun exception(code: Int) {
                callback2BU(1)
                // The code is appended to the event name and also logged as the value, so code 5
                // logs o_pay_sign_exception5 with 5.
                ActionLogger.log("o_pay_sign_exception"+code, code)
            }

        }
    }

    override fun execute(activity: CtripBaseActivity) {
        mCurrentActivity = activity
        //发起签约
        sendAgreementSign()
    }

    /**
     * Must run before execute. A failed precheck shows the exception message as a toast and
     * returns without starting the pay activity or calling the callback.
     */
    fun startAgreementSigned() {
        try {
            preCheck()
        } catch (e: CtripPayException) {
            CommonUtil.showToast(e.message)
            return
        }
        ActivityUtils.startCtripPayActivity2(mCurrentActivity, this)
    }

    /***
     *  过渡页前检查
     */
    private fun preCheck() {
        // 检参
        val paramCheckErrorCode = checkParam()
        // A nonzero code becomes part of the message: a model with brandId set but busType 0
        // yields 3002 and a message ending in (Pay3002).
        if (paramCheckErrorCode != 0) {
            throw CtripPayException("系统繁忙,请稍后重试(Pay$paramCheckErrorCode)")
        }
    }

    /**
     * Checks run in order and the first failure wins: a null model gives 3000, an empty brandId
     * 3001, a busType of 0 gives 3002, otherwise 0.
     */
    private fun checkParam(): Int {
        if (mPayAgreementSignedModel == null) {
            return PARAM_ERROR
        }
        if (TextUtils.isEmpty(mPayAgreementSignedModel?.brandId)) {
            return BRANDID_ERROR
        }
        if (mPayAgreementSignedModel?.busType == 0) {
            return BUSTYPE_ERROR
        }
        return 0
    }

    private fun sendAgreementSign() {
        // The request is sent only when the brand's app check passes; see
        // handlePackageInstallation.
        if (handlePackageInstallation()) {
            // 发起SOTP请求
            LightPaySOTPClient.sendThirdSignOrQuery(mPayAgreementSignedModel, mCurrentActivity?.supportFragmentManager, getMSignCallback())
        }
    }

    fun retry(errorInfo: String) {
        // Needs a non-null current activity. The first handler re-runs sendAgreementSign,
        // including the app check; the second reports 1.
        LightPayUtils.queryThirdPayFailedDialog(mCurrentActivity!!, errorInfo, object : CtripDialogHandleEvent{
            override fun callBack() {
                sendAgreementSign()
            }
        }, object : CtripDialogHandleEvent{
            override fun callBack() {
                callback2BU(1)
            }
        })
    }

    fun callback2BU(resultCode: Int) {
        // The activity is finished before the result is delivered to the callback.
        mCurrentActivity?.finishCurrentActivity()
        mPayAgreementSignedCallback?.onResult(resultCode)
    }

    /**
     * WechatQuick and AlipayQuick delegate to LightPayUtils with a dialog handler that reports 4.
     * Any other brandId, or a null model, returns false, so no request is sent.
     */
    private fun handlePackageInstallation(): Boolean {
        val event = object : CtripDialogHandleEvent {
            override fun callBack() {
                callback2BU(4)
            }
        }

        when(mPayAgreementSignedModel?.brandId) {
            "WechatQuick" -> return LightPayUtils.isSupportWechatSign(mCurrentActivity, event)

            "AlipayQuick" -> return LightPayUtils.isSupportAlipaySign(mCurrentActivity, event)
        }
        return false
    }
}
