/*
 * Interprets the response to a fast-pay submit request and decides what happens next: finish with
 * success, show an alert, ask for verification again, or resubmit. The SOTP callback from
 * getSOTPCallBack handles result codes 0, 13, 24, 4 and 8 directly; every other result is routed
 * by cacheBean.fastPayResult. Retries never send a request from here; they set fields on the
 * shared cache bean (password, payExtend, faceAuthToken, cmdCode, riskCtrlInfo) and then call
 * config.makeRequestPayment. Success and terminal errors go out through the config callbacks.
 * Register setFastPaymentListener and setSubmitListener before a response arrives, or calls on
 * those listeners are skipped.
 */
package ctrip.android.pay.fastpay.sender

import android.app.Activity
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.login.CtripLoginManager
import ctrip.android.pay.business.auth.model.AuthViewModel
import ctrip.android.pay.business.auth.presenter.PayAuthPresenter
import ctrip.android.pay.business.auth.ui.PayAuthDialog
import ctrip.android.pay.business.auth.util.AuthUtil
import ctrip.android.pay.business.business.sign.PayWithholding
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.fragment.hideHalfHomeFragment
import ctrip.android.pay.business.fragment.showHalfHomeFragment
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.listener.OnResultByNumber
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView
import ctrip.android.pay.business.utils.MiniPayErrorUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerOpenResultInterface
import ctrip.android.pay.business.viewmodel.RiskControlInfo
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager
import ctrip.android.pay.fastpay.function.cardcomplete.FastPayCardInfoCompleteProxy
import ctrip.android.pay.fastpay.function.fingeropen.FingerOpenPresenter
import ctrip.android.pay.fastpay.function.risk.FastPayRiskProxy
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU
import ctrip.android.pay.fastpay.listener.FastPaySubmitListener
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.utils.go2FastPayChangeCardHalfFragment
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.service.BindPaySubmitResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isNonMemberLogin
import ctrip.android.pay.foundation.util.isWXpayInstalled
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.foundation.util.StringUtil
import org.json.JSONObject

/**
 * 处理 FastPaySubmit 的接收到的 response
 */
open class FastPaySubmitHandler(
    protected val config: FastPaySubmitConfig
) {

    /**
     * Built once when the handler is constructed, from the cache bean values at that moment, with
     * 0L, "" and 0 if the bean or a field is null. Later changes to the bean do not reach it. It
     * is passed to the submitted alert for result 24.
     */
    internal val mTraceViewModel = LogTraceViewModel(
        config.cacheBean?.orderInfoModel?.orderID ?: 0L,
        config.cacheBean?.requestID ?: "",
        config.cacheBean?.busType ?: 0
    )

    /**
     * Set by setFastPaymentListener. While it is null, revertPayEType, reloadFastPay,
     * processThirdJump and handleWeChatCallback are silently skipped.
     */
    private var mCallBack: FastPaySubmitCallback? = null
    /**
     * Set by setSubmitListener and read only by processVerifyCode to clear the SMS code.
     */
    private var mListener: FastPaySubmitListener? = null

    /**
     * Shared by verifyPaymentPasswordOrFinger and showFastPayPasswordDialog, so every password or
     * finger confirmation ends in a resubmit.
     */
    private val pswCallback = object : FastPayDialogManager.CommitPasswordCallback {
        override fun onCommit(password: String?) {
            // A non-empty password clears bit 4 of payExtend and drops the stored finger pay info.
            // For example, payExtend 6 gives 6 and 4 = 4, then 6 xor 4 = 2. The bit test matters
            // because xor on a clear bit would set it. An empty or null password skips both steps.
            if (!StringUtil.emptyOrNull(password)) {
                config.cacheBean?.let { cacheBean ->
                    if ((cacheBean.payExtend and 4) == 4) {
                        cacheBean.payExtend = cacheBean.payExtend xor 4
                    }
                }
                FastPayOperateUtil.cleanFingerPayInfo(config.cacheBean)
            }
            // Stored even when null or empty, overwriting any earlier value, and the submit is
            // then rerun through config.
            config.cacheBean?.password = password
            makeRequestPayment()
        }
    }

    /**
     * The dialog manager chooses between password and finger entry and answers through
     * pswCallback. Nothing happens if it is null.
     */
    internal fun verifyPaymentPasswordOrFinger() {
        config.fastPayDialogManager?.verifyPasswordOrFinger(pswCallback)
    }

    fun setSubmitListener(listener: FastPaySubmitListener) {
        mListener = listener
    }

    /**
     * A single instance is created per handler. getSOTPCallBack hands out this same object every
     * time.
     */
    private val mFastPaySubmitSOTPCallback: PaySOTPCallback<BindPaySubmitResponse> =
        object : PaySOTPCallback<BindPaySubmitResponse> {

            // Order of checks: the subclass hook, then the success codes, then verify-code
            // handling and revertPayEType, then the fastPayResult switch.
            override fun onSucceed(response: BindPaySubmitResponse) {
                val resultMessage = response.resultMessage

                // Returning true here consumes the response completely, skipping even
                // revertPayEType and SMS-code handling.
                if (handleSpecificResultCode(response.result, resultMessage)) {
                    return
                }

                // Finger-open guidance is allowed only when bit 4 of streamControlBitmap is clear.
                // For example, bitmap 5 gives 5 and 4 = 4, so false; bitmap 3 gives 0, so true.
                // isSubmitted is false, so this path ends in successCallback.
                if (response.result == 0 || response.result == 13) {
                    processSuccessTask((response.streamControlBitmap and 4) != 4, false)
                    return
                }
                // Takes the same success path only after the alert is closed, with isSubmitted
                // true, so it ends in successSubmittedCallback.
                if (response.result == 24) {
                    FastPayOperateUtil.showSubmittedAlert(
                        config.context,
                        mTraceViewModel,
                        response.resultMessage
                    ) { processSuccessTask((response.streamControlBitmap and 4) != 4, true) }
                    return
                }
                // Shows the server message first, then continues down the submitted success path
                // like result 24.
                if (response.result == 4
                    || response.result == 8
                ) {
                    AlertUtils.showErrorInfo(config.context,
                        response.resultMessage,
                        getString(R.string.pay_btn_confirm),
                        "MiniPayErrorDialog",
                        object : CtripDialogHandleEvent {
                            override fun callBack() {
                                processSuccessTask((response.streamControlBitmap and 4) != 4, true)
                            }
                        })
                    return
                }

                // Reached only for results not handled above. The SMS code state is updated and
                // revertPayEType is called before any branch below runs.
                processVerifyCode(response)

                mCallBack?.revertPayEType()

                // Switches on the cache bean's fastPayResult, not on response.result. A null bean
                // or an unmatched value falls to the else branch.
                when (config.cacheBean?.fastPayResult) {
                    // Confirming clears the stored password before opening the forget-password
                    // flow. Cancelling finishes the activity.
                    2 -> {
                        AlertUtils.showExcute(config.context, resultMessage,
                            getString(R.string.pay_str_reset_password),
                            getString(R.string.cancel),
                            "PAY_PASSWORD_LOCKED",
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    config.cacheBean?.password = ""
                                    config.fastPayDialogManager?.forgetPassword(config.context)
                                }

                            }, object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    finish()
                                }

                            })
                    }
                    // Confirming asks mCallBack to reload fast pay. Nothing else is reset here.
                    5 -> AlertUtils.showErrorInfo(config.context,
                        resultMessage,
                        getString(R.string.pay_btn_confirm),
                        "MiniPayErrorDialog",
                        object : CtripDialogHandleEvent {
                            override fun callBack() {
                                mCallBack?.reloadFastPay()
                            }
                        })
                    // Both buttons finish the activity. Confirming opens the set-password page
                    // first.
                    6 -> {
                        //未设置支付密码
                        MiniPayErrorUtil.showNotSettingPwdDialog(config.context,
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    PayJumpUtil.jumpToSetTradingPasswordPage(config.context)
                                    finish()
                                }
                            }, object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    finish()
                                }
                            })
                    }
                    // Drops the finger pay info and sets willUseFingerPay to false, then asks for
                    // verification again through pswCallback.
                    9 -> AlertUtils.showErrorInfo(config.context,
                        resultMessage,
                        getString(R.string.pay_btn_confirm),
                        "MiniPayErrorDialog",
                        object : CtripDialogHandleEvent {
                            override fun callBack() {
                                FastPayOperateUtil.cleanFingerPayInfo(config.cacheBean)
                                config.cacheBean?.willUseFingerPay = false
                                verifyPaymentPasswordOrFinger()
                            }
                        })
                    // Confirming shows the half home fragment and opens the change-card fragment
                    // for the deduction-way type. The other button only re-shows the half home
                    // fragment.
                    12 -> MiniPayErrorUtil.showDeductFailedDialog(
                        config.context,
                        resultMessage, object : CtripDialogHandleEvent {
                        override fun callBack() {
                            showHalfHomeFragment(config.context?.supportFragmentManager)
                            go2FastPayChangeCardHalfFragment(
                                config.context?.supportFragmentManager,
                                config.cacheBean, PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY
                            )
                        }
                    }, object : CtripDialogHandleEvent {
                        override fun callBack() {
                            showFastPayDialog()
                        }
                    })
                    // Result 16 starts risk control at once. Result 17 starts it only after the
                    // message dialog is confirmed.
                    16 -> blockProcessWithRiskCtrl()
                    17 -> AlertUtils.showErrorInfo(config.context,
                        resultMessage,
                        getString(R.string.pay_btn_confirm),
                        "MiniPayErrorDialog",
                        object : CtripDialogHandleEvent {
                            override fun callBack() {
                                blockProcessWithRiskCtrl()
                            }
                        })
                    // With WeChat installed, weChatSigned is reset and the jump is reported. If
                    // the WechatQuick model has status bit 2 (status 3 gives 3 and 2 = 2), the
                    // payment-point withholding runs and its progress count goes to mCallBack.
                    // Otherwise plain withholding opens with no result callback here. Without
                    // WeChat, a fixed retry message leads back to the original dialog.
                    18 -> {
                        if (isWXpayInstalled()) {
                            config.cacheBean?.weChatSigned = false
                            mCallBack?.processThirdJump("WechatQuick")
                            val thirdPayModel =
                                FastPayOperateUtil.getThirdPayModel(config.cacheBean, "WechatQuick")
                            if (thirdPayModel != null && (thirdPayModel.status and 2) == 2) {
                                PayWithholding.openWechatPaymentPointWithholding(
                                    config.cacheBean?.thirdPaySignature,
                                    PayWithholding.SOURCE_FROM_FAST_PAY,
                                    object : OnResultByNumber {
                                        override fun onResult(progressCount: Int) {
                                            mCallBack?.handleWeChatCallback(progressCount)
                                        }
                                    })
                            } else {
                                PayWithholding.openWechatWithholding(
                                    config.cacheBean?.thirdPaySignature,
                                    PayWithholding.SOURCE_FROM_FAST_PAY
                                )
                            }
                        } else {
                            AlertUtils.showErrorInfo(config.context,
                                "网络不给力，请重试！",
                                "知道了",
                                "TAG_THIRD_ERROR_DIALOG",
                                object : CtripDialogHandleEvent {
                                    override fun callBack() {
                                        backToOriginalDialog()
                                    }
                                })
                        }
                    }
                    // Same pattern for Alipay, except there is no status-bit check and no result
                    // callback. The activity is passed in as a nullable value.
                    19 -> {
                        if (PackageUtils.isAlipayLocalInstalled()) {
                            config.cacheBean?.aliPaySigned = false
                            mCallBack?.processThirdJump("AlipayQuick")
                            val activity: Activity? = config.context
                            PayWithholding.openAlipayWithholding(
                                activity, config.cacheBean?.thirdPaySignature,
                                PayWithholding.SOURCE_FROM_FAST_PAY
                            )
                        } else {
                            AlertUtils.showErrorInfo(config.context,
                                "网络不给力，请重试！",
                                "知道了",
                                "TAG_THIRD_ERROR_DIALOG",
                                object : CtripDialogHandleEvent {
                                    override fun callBack() {
                                        backToOriginalDialog()
                                    }
                                })
                        }
                    }
                    // Asks for password or finger verification again, with no alert first.
                    20 ->
                        // 指纹还是再次确认支付方式
                        verifyPaymentPasswordOrFinger()

                    // Ends the flow through errorCallback once the user acknowledges the message.
                    21 -> {
                        AlertUtils.showErrorInfo(
                            config.context,
                            resultMessage,
                            "知道了",
                            "MiniPayErrorDialog",
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    config.errorCallback(resultMessage)
                                }
                            })
                    }
                    // The rejected password is cleared before the dialog appears. One button opens
                    // forget-password; the other reopens the password dialog with finger pay
                    // turned off.
                    3, 22 -> {
                        config.cacheBean?.password = ""
                        MiniPayErrorUtil.showPasswordErrorDialog(config.context, resultMessage,
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    config.fastPayDialogManager?.forgetPassword(config.context)
                                }
                            }, object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    showFastPayPasswordDialog()
                                }
                            })
                    }
                    // Result 23 also skips the SMS-code reset in processVerifyCode.
                    23 -> {

                        val cardDefName = FastPayOperateUtil.getPaymentWayName(config.cacheBean)
                        // Fills the "{0}" placeholder with the payment way name. For example, "Pay
                        // with {0}?" and "Card" give "Pay with Card?". A message without "{0}" is
                        // shown unchanged.
                        val format = resultMessage.replace(
                            "{0}",
                            cardDefName
                        )
                        AlertUtils.showExcute(config.context, format,
                            getString(R.string.pay_fast_continue_pay),
                            getString(R.string.cancel),
                            "TAG_FINGER_OPEN_FAIL_DIALOG",
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    // Continuing replaces the displayed discount with a fresh
                                    // empty model before resubmitting. Cancelling leaves it as it
                                    // was.
                                    config.cacheBean?.displayDiscountModel = PDiscountInformationModel()
                                    makeRequestPayment()
                                }
                            }, object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    backToOriginalDialog()
                                }
                            })
                    }
                    // Result 41 starts face verification. Result 42 fetches a WeChat authCode
                    // through the Bus, stores it as cmdCode and resubmits; a null object or empty
                    // code goes to getWechatIDFailed instead.
                    41 -> verifyFace()
                    42 -> Bus.callData(config.context, "loginUI/fetchWXInfo",
                        object : CtripLoginManager.WechatUserInfoCallBack {
                            override fun onResponse(jsonObject: JSONObject?) {
                                var authCode = ""
                                if (jsonObject != null) {
                                    authCode = jsonObject.optString("authCode")
                                }
                                if (StringUtil.emptyOrNull(authCode)) {
                                    getWechatIDFailed()
                                } else {
                                    config.cacheBean?.cmdCode = authCode
                                    makeRequestPayment()
                                }
                            }
                        }, true)
                    // Choosing submit sets 0x200 on the selected card's cardBitmap and resubmits.
                    // Giving up clears that bit and returns to the original dialog. Nothing
                    // changes if no card is selected.
                    44 -> {
                        AlertUtils.showExcute(config.context,
                            resultMessage,
                            getString(R.string.pay_normal_submit),
                            getString(R.string.pay_gave_up),
                            "TAG_RATE_ALERT",
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    config.cacheBean?.selectedPayInfo?.selectedCard?.also {
                                        it.cardBitmap = it.cardBitmap or 0x200
                                    }
                                    makeRequestPayment()
                                }
                            }, object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    config.cacheBean?.selectedPayInfo?.selectedCard?.also {
                                        // Setting then xor-ing always clears the bit. For example,
                                        // 0x201 gives 0x201 then 0x001, and 0x001 gives 0x201 then
                                        // 0x001.
                                        it.cardBitmap =
                                            (it.cardBitmap or 0x200) xor 0x200
                                    }
                                    backToOriginalDialog()
                                }
                            })
                    }
                    48 -> {
                        AlertUtils.showErrorInfo(config.context,
                            resultMessage,
                            getString(R.string.pay_btn_confirm),
                            "MiniPayErrorDialog",
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    // Clears the stored face token before returning to the
                                    // original dialog.
                                    config.cacheBean?.faceAuthToken = ""
                                    backToOriginalDialog()
                                }
                            })
                    }
                    // Result 26 offers card completion or the config's own retry. Result 49
                    // completes card info or shows the message. Result 51 shows the message and
                    // returns to the original dialog.
                    26 -> showCardGoingExpireAlert()
                    49 -> shouldCardInfoComplete(resultMessage)
                    51 -> AlertUtils.showErrorInfo(config.context,
                        resultMessage,
                        getString(R.string.pay_determine),
                        "FAST_PAY_ERROR_ALERT_TAG",
                        object : CtripDialogHandleEvent {
                            override fun callBack() {
                                backToOriginalDialog()
                            }
                        })
                    else -> {
                        // Results up to 100 return to the original dialog; results above 100 end
                        // the flow through errorCallback.
                        if (isAlertErrorMessage()) {
                            AlertUtils.showErrorInfo(config.context,
                                resultMessage,
                                getString(R.string.pay_btn_confirm),
                                "MiniPayErrorDialog",
                                object : CtripDialogHandleEvent {
                                    override fun callBack() {
                                        if (response.result <= 100) {
                                            backToOriginalDialog()
                                            // Re-evaluates isAlertErrorMessage when the dialog is
                                            // dismissed. The toast appears only if it now returns
                                            // false.
                                            if (!isAlertErrorMessage()) {
                                                CommonUtil.showToast(resultMessage)
                                            }
                                        } else {
                                            config.errorCallback(resultMessage)
                                        }
                                    }
                                })
                        } else {
                            // With alerts turned off, results up to 100 only show a toast, with no
                            // navigation. Results above 100 still use a dialog, because
                            // errorCallback is reached only from its button.
                            if (response.result <= 100) {
                                CommonUtil.showToast(resultMessage)
                            } else {
                                AlertUtils.showErrorInfo(config.context,
                                    resultMessage,
                                    getString(R.string.pay_btn_confirm),
                                    "MiniPayErrorDialog",
                                    object : CtripDialogHandleEvent {
                                        override fun callBack() {
                                            config.errorCallback(resultMessage)
                                        }
                                    })
                            }
                        }
                    }
                }
            }

            // Network or transport failure: uses the error info or a fixed retry text, reverts the
            // pay type, and never resubmits on its own.
            override fun onFailed(error: SotpClient.SotpError?) {
                val errorMessage = error?.errorInfo ?: "网络不给力，请重试！"
                mCallBack?.revertPayEType()
                if (isAlertErrorMessage()) {
                    AlertUtils.showErrorInfo(config.context, errorMessage, getString(R.string.pay_btn_confirm),
                        "MiniPayErrorDialog", object : CtripDialogHandleEvent {
                            override fun callBack() {
                                backToOriginalDialog()
                            }
                        })
                } else {
                    CommonUtil.showToast(errorMessage)
                }
            }
        }

    /**
     * Override hook. Returning true stops all further handling of the response in onSucceed.
     */
    open fun handleSpecificResultCode(resultCode: Int, errorInfo: String): Boolean {
        return false
    }

    /**
     * Override hook, true by default. It picks dialog or toast in the else branch and in onFailed.
     */
    open fun isAlertErrorMessage(): Boolean {
        return true
    }

    /**
     * Forces password entry: finger info is dropped and willUseFingerPay is set false before the
     * dialog is shown with pswCallback.
     */
    private fun showFastPayPasswordDialog() {
        FastPayOperateUtil.cleanFingerPayInfo(config.cacheBean)
        config.cacheBean?.willUseFingerPay = false
        config.fastPayDialogManager?.showPasswordDialog(pswCallback)
    }

    /**
     * Every retry path funnels through here into the config's own request.
     */
    private fun makeRequestPayment() {
        config.makeRequestPayment()
    }

    /**
     * A non-null subtype is stored under its risk_PayType key, and the container objects are
     * created on first use. The submit is retried even when subtypeInfo is null. Leaving risk
     * control only clears seqId and does not resubmit.
     */
    private fun blockProcessWithRiskCtrl() {
        FastPayRiskProxy.excuteRiskCtrlProcessForFastPay(config.context, object : IExcuteBlockProcess {
            override fun excuteBlockProcess(subtypeInfo: RiskSubtypeInfo?) {
                if (subtypeInfo != null) {
                    if (config.cacheBean?.riskCtrlInfo == null) {
                        config.cacheBean?.riskCtrlInfo = RiskControlInfo()
                    }
                    if (config.cacheBean?.riskCtrlInfo?.riskTypeInfoMap == null) {
                        config.cacheBean?.riskCtrlInfo?.riskTypeInfoMap = HashMap()
                    }
                    config.cacheBean?.riskCtrlInfo?.riskTypeInfoMap?.put(
                        subtypeInfo.risk_PayType, subtypeInfo
                    )
                }
                makeRequestPayment()
            }

            override fun backFromRiskCtrl() {
                config.cacheBean?.seqId = ""
            }
        }, config.cacheBean, 5)
    }

    /**
     * Completion runs only when selectPayType has bit 2. For example, 6 gives 6 and 2 = 2, so it
     * completes; 4 gives 0, so the message dialog appears. A null selectedPayInfo also shows the
     * dialog.
     */
    private fun shouldCardInfoComplete(dialogContext: String) {
        if (config.cacheBean?.selectedPayInfo != null
            && ((config.cacheBean?.selectedPayInfo?.selectPayType ?: 0) and 2) == 2
        ) {
            cardInfoComplete().callBack()
        } else {
            AlertUtils.showErrorInfo(config.context, dialogContext, getString(R.string.pay_btn_confirm),
                "CARD_INFO_COMPLETE_ERROR", object : CtripDialogHandleEvent {
                    override fun callBack() {
                        backToOriginalDialog()
                    }
                })
        }
    }

    /**
     * Returns an event, so it can run at once (result 49) or act as a dialog button (result 26).
     * The proxy's outcomes are forwarded unchanged to the config's success, submitted and error
     * callbacks.
     */
    private fun cardInfoComplete(): CtripDialogHandleEvent {
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                val cardCompleteProxy = FastPayCardInfoCompleteProxy(config.context, config.fastPayDialogManager,
                    config.cacheBean, object : FastPayCallBacktoBU {
                        override fun paymentSuccess() {
                            config.successCallback()
                        }

                        override fun paymentSubmitted() {
                            config.successSubmittedCallback()
                        }

                        override fun paymentFailedCallBackBU(errorInfo: String) {
                            config.errorCallback(errorInfo)
                        }
                    })
                cardCompleteProxy.startCardInfoComplete()
            }
        }
    }

    private fun getWechatIDFailed() {
        // A bindPayResult of 7 ends the flow with an error. Any other value, or a null bean,
        // returns to the original dialog.
        if (config.cacheBean != null && config.cacheBean?.bindPayResult == 7) {
            config.errorCallback("sign wechat payment point error")
        } else {
            backToOriginalDialog()
        }
    }

    private fun backToOriginalDialog() {
        // The config gets first chance; true means it handled the navigation and the half home
        // fragment is not shown.
        if (!config.consumeBackToOriginPage()) {
            showHalfHomeFragment(getSupportFragmentManager())
        }
    }

    /**
     * Unlike backToOriginalDialog, this always shows the half home fragment without asking config.
     */
    private fun showFastPayDialog() {
        showHalfHomeFragment(getSupportFragmentManager())
    }

    fun finish() {
        // Does nothing when context is null.
        config.context?.finishCurrentActivity()
    }

    fun setFastPaymentListener(callback: FastPaySubmitCallback) {
        mCallBack = callback
    }

    private fun showCardGoingExpireAlert() {
        // The right button starts card completion. The left button uses config.requestPayCallback,
        // which may be null.
        AlertUtils.showExcute(config.context,
            getString(R.string.pay_fast_going_expire_content),
            getString(R.string.pay_fast_going_expire_right_text),
            getString(R.string.pay_fast_going_expire_left_text),
            cardInfoComplete(), config.requestPayCallback(), true,
            getString(R.string.pay_fast_going_expire_title)
        )
    }

    /**
     * Shown only after results 0, 13, 24, 4 and 8. Every path ends in go2AlipayAuthOrCallback2BU,
     * either at once or after the finger-open guide reports its result.
     */
    internal fun processSuccessTask(
        isProcessFingerOpen: Boolean,
        isSubmitted: Boolean
    ) {

        var hasPassword = false
        // Fingerprint IDs are refreshed before any decision is read.
        config.fastPayDialogManager?.updateFingerprintIdsIfNeed()
        hasPassword = !StringUtil.isEmpty(config.cacheBean?.password)
        // The guide appears only if all of these hold: finger pay was not used, the account
        // supports native finger, it has not opened finger pay, a password was entered, and the
        // bitmap allows it.
        if (config.cacheBean?.willUseFingerPay != true
            && config.cacheBean?.accountInfoModel != null
            && config.cacheBean?.accountInfoModel?.isNativeSupportFinger() == true
            && config.cacheBean?.accountInfoModel?.hasOpenFingerPay != true
            && hasPassword && isProcessFingerOpen
        ) {
            FingerOpenPresenter(
                (config.context),
                config.cacheBean?.password
            ).showFingerOpenGuideDialog(object : FingerOpenResultInterface {
                override fun openResult() {
                    go2AlipayAuthOrCallback2BU(isSubmitted)
                }
            })
        } else {
            go2AlipayAuthOrCallback2BU(isSubmitted)
        }
    }

    /**
     * Skipped for result 23. Otherwise bit 1 of vCodeStatus decides the flag: 3 gives true, 2
     * gives false.
     */
    internal fun processVerifyCode(response: BindPaySubmitResponse) {
        if (response.result != 23) {
            if ((response.vCodeStatus and 1) == 1) {
                mListener?.clearSmsCode(true)
            } else {
                mListener?.clearSmsCode(false)
            }
        }
    }

    internal fun verifyFace() {
        config.fastPayDialogManager?.verifyFace(getSupportFragmentManager(), object : IPayFaceAuthView {

            // Throws if context is null, because of the non-null assertion.
            override fun getActivity(): Activity = config.context!!

            override fun faceAuthFailedOrCancel(isCallBackEvent: Boolean) {
                var faceFailText = ""
                // The text comes from the database by key. Any exception is logged and the bundled
                // string is used instead, as is also done for an empty value.
                try {
                    faceFailText =
                        PaymentDBUtil.getStringFromDBByKey("31003601-FaceVerification-Fail")

                } catch (e: Throwable) {
                    PayLogUtil.logExceptionWithTag(e, "o_pay_get_face_text_error")
                }
                val faceFailError = if (StringUtil.emptyOrNull(faceFailText)) {
                    getString(R.string.pay_faceverification_fail)
                } else {
                    faceFailText
                }
                // The half home fragment is hidden before the alert. The alert's button brings
                // back the original dialog or lets config handle it.
                hideHalfHomeFragment(getSupportFragmentManager())
                AlertUtils.showErrorInfo(
                    config.context, faceFailError,
                    getString(R.string.pay_yes_i_konw), "", object : CtripDialogHandleEvent {
                        override fun callBack() {
                            backToOriginalDialog()
                        }
                    }
                )
            }

            // The token is kept on the cache bean so the resubmit can carry it.
            override fun faceAuthSuccess(authToken: String) {
                config.cacheBean?.faceAuthToken = authToken
                makeRequestPayment()
            }
        })
    }

    private fun go2AlipayAuthOrCallback2BU(isSubmitted: Boolean) {
        // Skips auth and reports success unless all of these hold: selectPayType is 128, a member
        // is logged in, isRealName is explicitly false, and time-difference auth is supported. A
        // null isRealName counts as not false.
        if (config.cacheBean?.selectedPayInfo?.selectPayType !=
            128 || isNonMemberLogin() || config.cacheBean?.isRealName != false || !AuthUtil.isSupportTimeDifferenceAuth()
        ) {
            fastPaySuccessCallback(isSubmitted)
        } else {
            // The AuthViewModel copies the order fields from the cache bean with the same defaults
            // as mTraceViewModel. Only the success callback continues the flow; no other outcome
            // is handled here.
            val payAuthDialog = PayAuthDialog(config.context)
            payAuthDialog.initAliPayAuthView(1)
            val authViewModel = AuthViewModel().apply {
                this.busType = config.cacheBean?.busType ?: 0
                this.requestID = config.cacheBean?.requestID ?: ""
                this.orderID = config.cacheBean?.orderInfoModel?.orderID ?: 0L
                this.cardInfoID = ""
                this.currentUserInfoSaveFlag = 2
            }

            val installPresenter = PayAuthPresenter(
                1, config.context, payAuthDialog, authViewModel,
                object : PayAuthPresenter.OnPayCompleteAuthResult {
                    override fun successCallBack() {
                        fastPaySuccessCallback(isSubmitted)
                    }
                })

            installPresenter.showAuthDialog()
        }
    }

    /**
     * true leads to successSubmittedCallback (results 24, 4, 8); false leads to successCallback
     * (0, 13).
     */
    private fun fastPaySuccessCallback(isSubmitted: Boolean) {
        if (isSubmitted) {
            config.successSubmittedCallback()
        } else {
            config.successCallback()
        }
    }


    /**
     * Pass this to the submit request so its response reaches the handler.
     */
    fun getSOTPCallBack(): PaySOTPCallback<BindPaySubmitResponse> {
        return mFastPaySubmitSOTPCallback
    }

    /**
     * Null when the config has no context.
     */
    fun getSupportFragmentManager(): FragmentManager? {
        return config.context?.supportFragmentManager
    }

    /**
     * Supplied by the caller through setFastPaymentListener. Each member is called only when that
     * listener is set.
     */
    interface FastPaySubmitCallback {
        fun handleWeChatCallback(resultCode: Int)
        fun processThirdJump(brandID: String)
        fun reloadFastPay()
        fun revertPayEType()
    }


    /**
     * Provides the context, dialog manager and cache bean, all nullable. Shown uses tolerate null
     * through safe calls, except getActivity in verifyFace.
     */
    interface FastPaySubmitConfig {
        /**
         * Called for every retry: after a password commit, risk control, face auth, WeChat
         * authCode, continue-pay or rate confirmation.
         */
        fun makeRequestPayment()

        /**
         * Terminal failure path, called with the server message or a fixed error text.
         */
        fun errorCallback(errorInfo: String)

        fun successCallback()

        fun successSubmittedCallback()

        /**
         * Used only as the left button of the card-expiry alert.
         */
        fun requestPayCallback(): CtripDialogHandleEvent?

        val context: CtripBaseActivity?

        val fastPayDialogManager: FastPayDialogManager?

        val cacheBean: FastPayCacheBean?

        fun consumeBackToOriginPage(): Boolean

    }

}
