/*
 * Drives payment submission from the fast-pay card input page. submit checks its collaborators,
 * submitPayment checks the card form and SMS state, and requestFastPay builds a
 * FastPaySubmitRequest whose config sends each outcome to the business-unit callback. The last
 * valid BankCardPageModel is kept in mBankCardPageModel, so retries resend it without checking the
 * form again. A risk-control response runs blockProcessWithRiskCtrl, which records the returned
 * risk subtype and then reenters submitPayment, so the form is checked again. Later steps use !!
 * on nullable collaborators and rely on the guard in submit having passed.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import android.content.Context
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.ICardSmsVerifyPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.RiskControlInfo
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.bankcard.callback.IClearSmsCodeCallback
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager
import ctrip.android.pay.fastpay.function.risk.FastPayRiskProxy
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU
import ctrip.android.pay.fastpay.listener.FastPaySubmitListener
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sender.FastPaySubmitHandler
import ctrip.android.pay.fastpay.sender.FastPaySubmitRequest
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

class FastPayCardInputSubmitPresenter(
    context: Context?,
    private val payCacheBean: FastPayCacheBean?,
    private val fastPayDialogManager: FastPayDialogManager?,
    private val callBack: FastPayCallBacktoBU?,
    private val cardSmsVerifyPresenter: ICardSmsVerifyPresenter?,
    private val verifyCardInfoCallback: IVerifyCardInfoCallback?,
    private val clearSmsCodeCallback: IClearSmsCodeCallback?
) : PayCommonPresenter<Context?>(context), IPaySubmitPresenter {

    /**
     * 柜台点击事件:提交请求，页面判断函数
     */
    override fun submit() {
        // Returns silently when any collaborator used later through !! is missing. callBack and
        // clearSmsCodeCallback are left unchecked because they are only reached through safe
        // calls.
        if (attached == null || payCacheBean == null || fastPayDialogManager == null || cardSmsVerifyPresenter == null || verifyCardInfoCallback == null) {
            return
        }

        submitPayment()
    }

    /**
     * Holds the last form model that passed validation. requestFastPay reads it on every attempt,
     * including resends from the submit handler and from the discount dialog.
     */
    private var mBankCardPageModel: BankCardPageModel? = null


    private fun submitPayment() {
        // When verifyCardInfos(false) returns null the form is invalid and the flow ends, because
        // apply and let run only on a non-null model.
        val model: BankCardPageModel? = verifyCardInfoCallback!!.verifyCardInfos(false)?.apply {
            // 表单校验通过的前提下，再判断短信是否可发
            if (cardSmsVerifyPresenter!!.smsHandle(verifyCardInfoCallback.smsCodeViewHolder)) {
                // apply is inline, so this return exits submitPayment itself. When smsHandle
                // returns true no request is sent and mBankCardPageModel keeps its earlier value.
                return
            }
            // 透传referenceID到model中
            this.referenceID = payCacheBean!!.selectedPayInfo.wrapSelectedCardModel.referenceID
        }
        model?.let {
            mBankCardPageModel = it
            requestFastPay()
        }
    }

    private fun requestFastPay() {
        // Each attempt builds a new request. The config object exposes presenter state through
        // getters, so values are read at the moment the handler asks for them.
        FastPaySubmitRequest(attached, payCacheBean, mBankCardPageModel, fastPaySubmitListener(),
            object : FastPaySubmitHandler.FastPaySubmitConfig {
                override val context: CtripBaseActivity? get() = attached as? CtripBaseActivity

                override val cacheBean: FastPayCacheBean? get() = payCacheBean

                override val fastPayDialogManager: FastPayDialogManager? get() = this@FastPayCardInputSubmitPresenter.fastPayDialogManager

                override fun successCallback() {
                    callBack?.paymentSuccess()
                }

                override fun successSubmittedCallback() {
                    callBack?.paymentSubmitted()
                }

                override fun errorCallback(errorInfo: String) {
                    callBack?.paymentFailedCallBackBU(errorInfo)
                }

                override fun requestPayCallback(): CtripDialogHandleEvent? {
                    return null
                }

                // Resending repeats requestFastPay with the stored model and skips form
                // validation.
                override fun makeRequestPayment() {
                    requestFastPay()
                }

                override fun consumeBackToOriginPage(): Boolean = false

            }).request()
    }



    private fun fastPaySubmitListener(): FastPaySubmitListener {
        return object : FastPaySubmitListener {
            override fun onRiskControl() {
                blockProcessWithRiskCtrl()
            }

            override fun clearSmsCode(isClearReferenceCode: Boolean) {
                //清空和重置验证码状态
                clearSmsCodeCallback?.clearSmsCode(isClearReferenceCode)
            }

            override fun onDiscountCantUse(errorInfo: String?) {
                // A null errorInfo leaves message null. Otherwise every {0} in the text is
                // replaced with the name of the current payment way.
                val message: String? = errorInfo?.let { FastPayOperateUtil.getPaymentWayName(payCacheBean).let { payWayName -> it.replace("{0}", payWayName) } }
                AlertUtils.showExcute(
                    attached as? CtripBaseActivity?, message,
                    getString(R.string.pay_fast_continue_pay),
                    getString(R.string.cancel), "TAG_FINGER_OPEN_FAIL_DIALOG", CtripDialogHandleEvent {
                        // 确定
                        payCacheBean!!.apply {
                            // Both discount models are replaced with empty ones before the retry,
                            // so the resend does not carry the rejected discount models.
                            this.displayDiscountModel = PDiscountInformationModel()
                            this.requestDiscountModel = PDiscountInformationModel()

                            requestFastPay()
                        }
                    }, CtripDialogHandleEvent {
                        // 取消
                        clearSmsCode(true)
                    })
            }

        }
    }



    /**
     * Prepares fingerprint data when willUseFingerPay is set, then hands the cache bean to
     * FastPayRiskProxy. When that finishes, the risk result is recorded and submission restarts
     * from form validation.
     */
    private fun blockProcessWithRiskCtrl() {
        payCacheBean!!.apply {
            // The bitwise or keeps existing flags: a payExtend of 1 becomes 5, and a value that
            // already contains 4 is unchanged.
            if (willUseFingerPay) {
                // 标记使用指纹支付
                payExtend = payExtend or 4
                // Fingerprint info is set before the risk process starts, using the encoded pay
                // token from accountInfoModel.
                FingerInfoControl.setFingerPayInfo(touchPayInfo, FingerSecurityUtil.getEncodedToken(accountInfoModel.getPayToken()), null)
            }
            FastPayRiskProxy.excuteRiskCtrlProcessForFastPay(
                    attached as CtripBaseActivity,
                    object : IExcuteBlockProcess {
                        override fun excuteBlockProcess(riskSubInfo: RiskSubtypeInfo?) {
                            riskSubInfo?.apply {
                                // riskCtrlInfo and its map are created on first use. Entries are
                                // keyed by risk_PayType, so a later result of the same type
                                // replaces an earlier one.
                                if (riskCtrlInfo == null) {
                                    riskCtrlInfo = RiskControlInfo()
                                }
                                if (riskCtrlInfo!!.riskTypeInfoMap == null) {
                                    riskCtrlInfo!!.riskTypeInfoMap = HashMap()
                                }
                                riskCtrlInfo!!.riskTypeInfoMap!![this.risk_PayType] = this
                            }

                            // Submission restarts even when riskSubInfo is null.
                            submitPayment()
                        }

                        // Only seqId changes here; the stored page model and the discount state
                        // stay as they were.
                        override fun backFromRiskCtrl() {
                            // 风控拦截，之后重置seqID
                            seqId = ""
                        }
                    },
                    payCacheBean,
                    // 快捷支付风控类型
                    5
            )
        }
    }
}
