/*
 * Polls the server for the outcome of a QR code payment and routes each outcome to the host screen
 * through IQRCodeCallback. queryQRPayResult sends a request through QRCodeSOTPClient together with
 * a fresh QueryQRResultModel, which the callback then reads: onSucceed opens the success page and
 * finishes the screen, while onFailed switches on resultCode to keep polling, stop the loops,
 * prompt the user, or open SMS or password/fingerprint verification. The listeners built by
 * clickConfirm and clickCancel feed the user's input back into queryQRPayResult, so a verification
 * step is just another query with its optType set. The flags mIsChecked, mIsRisk and mIsBackground
 * carry state between queries and lifecycle callbacks.
 */
package ctrip.android.pay.qrcode.presenter

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.presenter.ILifeCyclePresenter
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.foundation.server.service.QueryUnionPayQRCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.qrcode.component.QrCodeSelfVerifier
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment
import ctrip.android.pay.qrcode.listener.IQRCodeCallback
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRResultModel
import ctrip.android.pay.qrcode.presenter.IPresenter.IQueryQRPayResultPresenter
import ctrip.android.pay.qrcode.service.QRCodeSOTPClient
import ctrip.android.pay.qrcode.util.QRCodeH5URL
import ctrip.android.pay.qrcode.util.QRData
import ctrip.android.pay.qrcode.util.getSplitAmounts
import ctrip.android.pay.qrcode.util.openUrl
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.business.comm.SotpClient
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.NetworkStateUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * 查询支付结果
 */
class QueryQRPayResultPresenter(
        private val callback: IQRCodeCallback,
        private val mDeviceInfosModel: PayDeviceInformationModel,
        private val requestId: String,
        private val mQRCodeLooperPresenter: QRCodeLooperPresenter
) : ILifeCyclePresenter, IQueryQRPayResultPresenter {

    /**
     * Replaced on each query and filled by the SOTP client; the callbacks, verifiers and lifecycle
     * methods all read the latest instance.
     */
    private var mQueryResultModel: QueryQRResultModel? = null
    /**
     * Set by either verification path so that a later resultCode 24 can clear its input and
     * onResume can check whether it is still visible.
     */
    private var mRiskFragment: QrCodeVerifyFragment? = null
    private var mVerifier: QrCodeSelfVerifier? = null
    /**
     * Set when the user confirms a resultCode 3 or 4 prompt, so the next query adds 4 to optType;
     * cleared on success, on resultCode 0 and on cancel.
     */
    private var mIsChecked = false
    /**
     * Set for resultCode 2 and 4; the next resultCode 0 clears it and regenerates the QR code
     * instead of resuming the poll.
     */
    private var mIsRisk = false
    /**
     * Set in onStop and read in onResume, so the risk check there runs only after the screen has
     * been stopped.
     */
    private var mIsBackground = false

    /**
     * When showLoading is true, the host's fragment manager is passed so the client can show
     * loading; otherwise null is passed.
     */
    override fun queryQRPayResult(queryQRRequestModel: QueryQRRequestModel?, showLoading: Boolean) {
        // Without a host activity nothing can be shown, so the query is dropped.
        callback.getHostActivity() ?: return
        if (!NetworkStateUtil.checkNetworkState()) {
            // The last result stays, so choosing to continue after the failed send can show its
            // verification again.
            callback.noNetwork()
            return
        }
        ActionLogger.logTrace("o_pay_qrcode_queryQRPayResult", "requestId= " + requestId)
        payFileWritePaymentLog("QRCODE_TAG queryQRPayResult()")
        // A new model per query means the callbacks never read fields left over from an earlier
        // response.
        mQueryResultModel = QueryQRResultModel()
        // A model passed in keeps the vcode, password, token or optType set by clickConfirm;
        // otherwise a bare model carries only requestId and device info.
        val requestModel = queryQRRequestModel ?: queryQRRequestModel ?: getQueryQRRequestModel()
        // For example, optType 2 set by clickConfirm becomes 6 when the verification was opened
        // from a confirmed resultCode 4 prompt.
        if (mIsChecked) {
            requestModel.optType += 4
        }
        QRCodeSOTPClient.queryQRPayResult(requestModel, mQueryResultModel!!, QueryQRPayResultInterface(), if (showLoading) callback.getHostActivity()?.supportFragmentManager else null)
    }

    inner class QueryQRPayResultInterface : PaySOTPCallback<QueryUnionPayQRCodeResponse> {
        /**
         * Both loops stop before navigating, so no further query is scheduled after the payment
         * completes.
         */
        override fun onSucceed(response: QueryUnionPayQRCodeResponse) {
            ActionLogger.logTrace("o_pay_qrcode_310_success", "requestId= " + requestId)
            payFileWritePaymentLog("QRCODE_TAG 310 bussinessSuccess()")
            mIsChecked = false
            stopLoops()
            mVerifier?.updateVerificationStatus()
            QRData.setPaySuccessInfo(mQueryResultModel!!.payDetail)
            // The payment detail is stored either way, but navigation and clearing the scanned
            // codes happen only while the activity is alive and not finishing.
            if (callback.getHostActivity() != null && !callback.getHostActivity()!!.isFinishing) {
                openUrl(callback.getHostActivity(), QRCodeH5URL.PAY_SUCCESS_URL, "", false)
                callback.getHostActivity()?.finishCurrentActivity()
                QRData.scanCodeList.clear()
            }
        }

        /**
         * A failed call still carries resultCode and pollingInterval in the model; the interval is
         * in seconds and becomes milliseconds for the looper, e.g. 3 becomes 3000.
         */
        override fun onFailed(errordes: SotpClient.SotpError?) {
            ActionLogger.logTrace("o_pay_qrcode_310_fail", "requestId=" + requestId + " rc=" + mQueryResultModel?.resultCode)
            payFileWritePaymentLog("QRCODE_TAG 310 bussinessFail() resultCode " + mQueryResultModel?.resultCode + " mQueryResultModel?.pollingInterval " + mQueryResultModel?.pollingInterval)
            callback.getHostActivity() ?: return
            mQRCodeLooperPresenter.updateMillis(mQueryResultModel?.pollingInterval?.times(1000)!!)

            // Each branch either resumes polling, stops the loops and asks the user, or hands the
            // result to the active verifier; any other code goes to the no-network handling.
            when (mQueryResultModel?.resultCode) {
                0 -> {
                    ActionLogger.logTrace("o_pay_qrcode_310_rc0", "requestId= " + requestId + " rc=" + mQueryResultModel?.resultCode)
                    payFileWritePaymentLog("QRCODE_TAG 310 rc 0")
                    mIsChecked = false
                    // After a verification round, resultCode 0 regenerates the QR code instead of
                    // polling again, and the fingerprint flag is reset.
                    if (mIsRisk) {
                        mIsRisk = false
                        mVerifier?.willUseFingerPay = false
                        ActionLogger.logTrace("o_pay_qrcode_310_rc0_generateQRCode", "requestId= " + requestId + " rc=" + mQueryResultModel?.resultCode)
                        payFileWritePaymentLog("QRCODE_TAG 310 rc 0 generateQRCode()")
                        callback.generateQRCode(null, false, true)
                        return
                    }
                    // This is the only branch that schedules the next poll.
                    mQRCodeLooperPresenter.startPostDelayed()
                }
                //触发验证
                2 -> {
                    // The loops stop before risk() so no poll fires while the user verifies;
                    // risk() picks SMS or password/fingerprint by riskType.
                    ActionLogger.logTrace("o_pay_qrcode_310_risk", "requestId= " + requestId + " rc=" + (mQueryResultModel?.resultCode
                            ?: null))
                    payFileWritePaymentLog("QRCODE_TAG 310 risk")
                    mIsRisk = true
                    stopLoops()
                    risk()
                }
                3 -> {
                    ActionLogger.logTrace("o_pay_qrcode_310_need_check", "requestId= " + requestId + " rc=" + (mQueryResultModel?.resultCode
                            ?: null))
                    // Confirming resends the query at once with mIsChecked set; giving up clears
                    // the scanned codes and regenerates the QR code.
                    AlertUtils.showExcute(callback.getHostActivity() as FragmentActivity?, "",
                            mQueryResultModel?.resultMsg ?: null, getString(R.string.pay_normal_submit), getString(R.string.pay_qrcode_give_up),
                            "TAG_QRCODE_PAGE_BACK",
                            haveIcon = false, haveTrace = false, confirmClick = {
                        mIsChecked = true
                        queryQRPayResult(getQueryQRRequestModel(), true)
                    }, cancleClick = {
                        QRData.scanCodeList.clear()
                        callback.generateQRCode(null, true)
                    })
                    payFileWritePaymentLog("QRCODE_TAG 310 need check")
                    stopLoops()
                }
                4 -> {
                    ActionLogger.logTrace("o_pay_qrcode_310_risk", "requestId= " + requestId + " rc=" + mQueryResultModel?.resultCode)
                    payFileWritePaymentLog("QRCODE_TAG 310 risk")
                    // Unlike code 3, confirming opens verification through risk() instead of
                    // querying directly; the query follows from the verifier's confirm listener.
                    AlertUtils.showExcute(callback.getHostActivity() as FragmentActivity?, "",
                            mQueryResultModel?.resultMsg ?: null, getString(R.string.pay_normal_submit), getString(R.string.pay_qrcode_give_up),
                            "TAG_QRCODE_PAGE_BACK",
                            haveIcon = false, haveTrace = false, confirmClick = {
                        mIsChecked = true
                        risk()
                    }, cancleClick = {
                        QRData.scanCodeList.clear()
                        callback.generateQRCode(null, true)
                    })
                    mIsRisk = true
                    stopLoops()
                }
                // Clears the scanned codes and regenerates the QR code without asking the user.
                11 -> {
                    stopLoops()
                    QRData.scanCodeList.clear()
                    callback.generateQRCode()
                }
                21 -> {
                    // Codes 21 and 22 pass the server message, or an empty string when it is null,
                    // to the verifier; mVerifier is only created on the password/fingerprint path,
                    // so otherwise nothing happens.
                    mVerifier?.handlePwdLocked(if (mQueryResultModel?.resultMsg == null) "" else mQueryResultModel!!.resultMsg)
                }
                22 -> {
                    mVerifier?.handlePwdError(if (mQueryResultModel?.resultMsg == null) "" else mQueryResultModel!!.resultMsg)
                }
                23 -> {
                    // Sets touchPayStatus to 1 on the current model before the verifier handles
                    // the failure.
                    mQueryResultModel?.touchPayInfoModel?.touchPayStatus = 1
                    mVerifier?.handleVerifyFail()
                }
                24 -> {
                    // Keeps the verification fragment open but clears its input, then shows the
                    // server message as a toast.
                    mRiskFragment?.clearInput()
                    CommonUtil.showToast(mQueryResultModel?.resultMsg)
                }
                else -> {
                    callback.noNetwork()
                }
            }
        }

    }

    /**
     * Builds the confirm listener for both verification paths: optType 1 puts the SMS code in
     * vcode, and optType 2 sends the password or, when the value is blank, an encoded token from
     * the last result's payToken. It always returns false after starting the query.
     */
    private fun clickConfirm(optType: Int): QrCodeVerifyData.OnConfirmListener = object : QrCodeVerifyData.OnConfirmListener {
        override fun onConfirm(f: QrCodeVerifyFragment?, value: String?): Boolean {
            val requestModel = getQueryQRRequestModel()
            if (optType == 1) {
                requestModel.vcode = value!!
            }
            else if (optType == 2) {
                if (value.isNullOrBlank()) {
                    requestModel.passportInformationModel.touchPayInfoModel.token =
                            FingerSecurityUtil.getEncodedToken(mQueryResultModel?.touchPayInfoModel?.payToken ?: null)
                } else {
                    requestModel.passportInformationModel.password = value
                }
            }
            requestModel.optType = optType
            queryQRPayResult(requestModel, true)
            return false
        }
    }

    /**
     * Asks whether to leave. Continuing reruns risk() on the last result so the same verification
     * opens again, while giving up clears the scanned codes, regenerates the QR code and resets
     * mIsChecked. It always returns true.
     */
    private fun clickCancel(): QrCodeVerifyData.OnCancelListener = object : QrCodeVerifyData.OnCancelListener {
        override fun onCancel(f: QrCodeVerifyFragment, fromFloatLayer: Int): Boolean {
            AlertUtils.showExcute(f, "", getString(R.string.pay_qrcode_leave_tip),
                    getString(R.string.pay_qrcode_continue_pay), getString(R.string.pay_qrcode_give_up),
                    "TAG_QRCODE_PAGE_BACK",
                    haveIcon = false, haveTrace = false, isLeftBTN = false,
                    confirmClick = {
                        risk()
                    }, cancleClick = {
                QRData.scanCodeList.clear()
                callback.generateQRCode(null, true)
                mIsChecked = false
            })
            return true
        }
    }

    /**
     * Does nothing when there is no result model or riskType is neither 1 nor 2.
     */
    internal fun risk() {
        if (mQueryResultModel != null && mQueryResultModel!!.riskType == 1) {
            showSmsDialog()
        } else if (mQueryResultModel != null && mQueryResultModel!!.riskType == 2) {
            pwdOrFingerVerifier()
        }
    }

    private fun pwdOrFingerVerifier() {
        ActionLogger.logTrace("o_pay_qrcode_pwdOrFingerVerifier", "requestId= " + requestId)
        payFileWritePaymentLog("QRCODE_TAG pwdOrFingerVerifier()")
        val pair = getPriceAndMchname()
        // The second argument is true only when touchPayStatus is 0, so a verifier built after a
        // resultCode 23 gets false.
        mVerifier = QrCodeSelfVerifier(callback.getHostActivity() as FragmentActivity?, mQueryResultModel?.touchPayInfoModel?.touchPayStatus == 0)
        mVerifier?.price = pair.first
        mVerifier?.merchant = pair.second
        mVerifier?.style = 1
        mVerifier?.onConfirmListener = clickConfirm(2)
        mVerifier?.onCancelListener = clickCancel()

        mVerifier?.verify()
        // Kept so that resultCode 24 and onResume can reach the fragment this verifier shows.
        mRiskFragment = mVerifier?.verifyFragment
    }

    private fun showSmsDialog() {
        ActionLogger.logTrace("o_pay_qrcode_showSmsDialog", "requestId= " + requestId)
        payFileWritePaymentLog("QRCODE_TAG showSmsDialog()")
        // Without a phone number, the SMS dialog is not shown and the method only logs.
        val phone = callback.getCurrentQRCardInfoModel(mQueryResultModel!!.cardInfoId)?.mobile ?: null
        if (phone.isNullOrEmpty()) {
            ActionLogger.logTrace("o_pay_qrcode_phonenull", "requestId= " + requestId)
            payFileWritePaymentLog("QRCODE_TAG phone is null")
            return
        }
        val pair = getPriceAndMchname()
        // A cardType of 1 maps to CCD; any other value, or a card that isn't found, maps to DC.
        val categoryEnum = if (callback.getCurrentQRCardInfoModel(mQueryResultModel!!.cardInfoId)?.cardType == 1) PaymentCardTypeCategoryEnum.CCD else PaymentCardTypeCategoryEnum.DC
        val data = QrCodeVerifyFragment.SmsVerifyBuilder(2)
                .setPhone(phone)
                .setCardInfoId(mQueryResultModel!!.cardInfoId)
                .setCardTypeCategory(categoryEnum)
                .setPrice(pair.first)
                .setMerchant(pair.second)
                .setOnConfirmListener(clickConfirm(1))
                .setOnCancelListener(clickCancel())
                .build()

        mRiskFragment = QrCodeVerifyFragment()
        mRiskFragment?.viewData = data
        // If the host activity is gone, it returns without showing, although mRiskFragment is
        // already set.
        mRiskFragment?.show(callback.getHostActivity()?.supportFragmentManager ?: return, QrCodeVerifyFragment.TAG)
    }

    /**
     * Reads amount and mchname from the payDetail JSON. A blank amount gives "0.00"; otherwise the
     * result is the currency string, then the first split part styled, then a dot and the second
     * part. On a JSONException, the values assigned before the failure are kept, so both stay
     * empty if payDetail doesn't parse.
     */
    private fun getPriceAndMchname(): Pair<CharSequence, CharSequence> {
        var priceStr: CharSequence = ""
        var merchantName: CharSequence = ""
        try {
            val jsonObject = JSONObject(mQueryResultModel?.payDetail)
            val amount = jsonObject.optString("amount", "")

            if (amount.isBlank()) {
                priceStr = "0.00"
            } else {
                val splitAmounts = getSplitAmounts(amount)
                priceStr = CharsHelper.MultiSpanBuilder()
                        .append(getString(R.string.pay_rmb))
                        .appendAppearance(splitAmounts[0], R.style.pay_text_28_151515)
                        .append(".${splitAmounts[1]}")
                        .build()
            }
            merchantName = jsonObject.optString("mchname", "")
        } catch (e: JSONException) {
            ActionLogger.logTrace("o_pay_qrcode_json_error_payDeatil",e.message)
        }
        return Pair(priceStr, merchantName)
    }

    /**
     * Stops both the host's refresh loop and this looper's delayed query.
     */
    private fun stopLoops() {
        callback.stopRefreshLoop()
        mQRCodeLooperPresenter.stopPostDelayed()
    }

    override fun onResume() {
        ActionLogger.logTrace("o_pay_qrcode_311_onResume", "requestId= " + requestId)
        payFileWritePaymentLog("QRCODE_TAG 311 onResume()")
        // Runs only after onStop. If the last result required SMS or password verification and its
        // fragment is missing or hidden, the QR code is regenerated.
        if (mIsBackground){
            mIsBackground = false
            if (mQueryResultModel != null && mQueryResultModel!!.riskType == 2
                    || mQueryResultModel != null && mQueryResultModel!!.riskType == 1){
                if(mRiskFragment == null || !mRiskFragment!!.isVisible){
                    ActionLogger.logTrace("o_pay_qrcode_311_onResume_riskgenerateQRCode", "requestId= " + requestId)
                    payFileWritePaymentLog("QRCODE_TAG 311 onResume() risk generateQRCode()")
                    callback.generateQRCode(null, false, true)
                }
            }
        }
    }

    override fun onPause() {
        // Only writes a log line when the password/fingerprint verifier is set to use fingerprint.
        if (mQueryResultModel != null && mQueryResultModel!!.riskType == 2 && mVerifier != null && mVerifier!!.willUseFingerPay){
            payFileWritePaymentLog("QRCODE_TAG 311 onPause() use finger")
        }
    }

    override fun onStop() {
        ActionLogger.logTrace("o_pay_qrcode_311_onStop", "requestId= " + requestId)
        payFileWritePaymentLog("QRCODE_TAG 311 onStop()")
        mIsBackground = true
    }

    override fun onDestroy() {
        ActionLogger.logTrace("o_pay_qrcode_311_onDestroy", "requestId= " + requestId)
        payFileWritePaymentLog("QRCODE_TAG 311 onDestroy()")
        // Resets the background flag along with the trace and log entries.
        mIsBackground = false
    }

    /**
     * Every request built here carries only requestId and the device info; all other fields keep
     * the model's defaults.
     */
    private fun getQueryQRRequestModel(): QueryQRRequestModel {
        val requestModel = QueryQRRequestModel()
        requestModel.requestId = requestId
        requestModel.passportInformationModel.touchPayInfoModel.deviceInfoModel = mDeviceInfosModel
        return requestModel
    }

    companion object {
        private const val QUERY_QRPAY_RESULT_SESSION = "QUERY_QRPAY_RESULT_SESSION"
    }
}
