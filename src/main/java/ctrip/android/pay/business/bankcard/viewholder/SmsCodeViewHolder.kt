/*
 * Builds the SMS verification-code row of a bank card form on top of SmsCodeView and coordinates
 * sending the code. setDatas must supply the card-info verifier and the SMS presenter, in that
 * order, before the obtain button is used. Pressing the button validates the card form; if that
 * yields a page model, progress is shown and the model goes to the presenter. The results come
 * back through smsCodeViewRole, which starts or resets the countdown, hides progress, clears the
 * code, and forwards errors or discount prompts to the ISmsCodeCallback. Two flags record whether
 * a code was already requested, so requireResendIfNeeded can demand a fresh code after card data
 * changes.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View
import android.widget.EditText

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPaySmsCodePresenter
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.view.SmsCodeView
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.common.util.CountdownClocks
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getString
import ctrip.base.component.dialog.CtripDialogHandleEvent

import java.util.concurrent.TimeUnit

// 验证码模块
class SmsCodeViewHolder(
    context: Context,
    logTraceViewModel: LogTraceViewModel?,
    private val cardNoRequestFocusCallback: CtripDialogHandleEvent?,
    private val referenceId: String
) : CardBaseViewHolder(context, logTraceViewModel) {
    /**
     * Created by initSmsCode and null before initView.
     */
    private var mSmsCodeView: SmsCodeView? = null
    private var mPaySmsCodePresenter: IPaySmsCodePresenter? = null
    private var mSmsCodeCallback: ISmsCodeCallback? = null
    private var mVerifyCardInfoCallback: IVerifyCardInfoCallback? = null
    /**
     * True once a code counts as requested, either through a button press or through a running
     * countdown with a non-blank referenceId. It is reset by requireResendIfNeeded or
     * clearSmsCode(true).
     */
    var hasClickObtainSmsCode = false
    /**
     * Set only by clearSmsCode(true); while it is true, requireResendIfNeeded does nothing.
     */
    var needResendObtainSmsCode = false

    override fun initView(): View? {
        initSmsCode()
        return mSmsCodeView
    }

    override fun setDatas(vararg args: Any?) {
        // These are plain casts: args needs index 0 as IVerifyCardInfoCallback and index 1 as
        // IPaySmsCodePresenter, or this call throws.
        mVerifyCardInfoCallback = args[0] as IVerifyCardInfoCallback
        mPaySmsCodePresenter  = args[1] as IPaySmsCodePresenter
    }


    private fun initSmsCode() {
        mSmsCodeView = SmsCodeView(context, getString(R.string.pay_verify_code))
        mSmsCodeView?.isFocusable = true
        mSmsCodeView?.isFocusableInTouchMode = true
        mSmsCodeView?.setEditTextEnable(true, false)
        mSmsCodeView?.setEditTextHint(R.string.pay_input_verify_code)
        // Six characters, matching getEditMaxLength.
        mSmsCodeView?.setEditTextInputMaxLength(6)
        mSmsCodeView?.setRightText(true, R.string.pay_sms_obtain)
        mSmsCodeView?.setRightTextClickListener(View.OnClickListener { onClickListener() })
        mSmsCodeView?.updateLayoutParams()
        mSmsCodeView?.setEditTextClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                logCode("c_pay_show_fill_in_bankcard_smscode")
            }
        })
        // A countdown still running in the shared CountdownClocks is resumed here. A non-blank
        // referenceId also marks a code as already requested in this flow.
        if (!CountdownClocks.isFinished()) {
            if (!referenceId.isBlank()) {
                hasClickObtainSmsCode = true
                needResendObtainSmsCode = false
            }
            // 剩余秒数额外加 2 秒后继续倒计时
            val cur: Long = CountdownClocks.currentTimeMillis
            // Seconds are truncated before the 2 are added: 30500 ms becomes 30, so the timer
            // restarts at 32.
            val seconds = 2 + TimeUnit.MILLISECONDS.toSeconds(cur)
            mSmsCodeView?.startVerifyCodeTimer(seconds.toInt())
        }
    }

    override fun getView(): View? {
        return mSmsCodeView
    }

    fun setISmsCodeCallback(iSmsCodeCallback: ISmsCodeCallback?) {
        mSmsCodeCallback = iSmsCodeCallback
    }


    /**
     * 校验码界面是否为全新界面，为了应对用户已经点击校验码后又切换卡的情况。
     * true: 已经要求重发。
     */
    fun requireResendIfNeeded(): Boolean {
        // This applies only when a code was requested and no resend is already pending. Clearing
        // the flag makes later calls return false until the user presses obtain again.
        if (hasClickObtainSmsCode && !needResendObtainSmsCode) {
            CommonUtil.showToast(getString(R.string.pay_resend_sms_because_card_data_changed))
            clearContent()
            hasClickObtainSmsCode = false
            return true
        }
        return false
    }

    private fun onClickListener() {
        logCode("c_pay_show_fill_in_bankcard_getsms")
        // The flags are set before validation, so a press counts as a request even when the card
        // form turns out invalid.
        hasClickObtainSmsCode = true
        needResendObtainSmsCode = false
        // A null model means the card form did not pass validation, and no code is sent.
        val bankcardPageModel = mVerifyCardInfoCallback?.verifyCardInfos(true)
        if (bankcardPageModel != null) {
            sendVerifyCode(bankcardPageModel)
        }
    }


    override fun getContent(): String {
        // Spaces are removed; a missing view yields "".
        return mSmsCodeView?.editTextValue?.replace(" ", "") ?: ""
    }

    override fun getEditText(): EditText? {
        return mSmsCodeView?.getmEditText()
    }

    fun sendVerifyCode(bankCardPageModel: BankCardPageModel) {
        // The progress shown here is removed through hideProgressCircle on smsCodeViewRole.
        mSmsCodeView?.showProgressVersionB()
        mSmsCodeView?.setEditTextHint(R.string.pay_input_verify_code)
        mPaySmsCodePresenter?.sendVerifyCodeCallback(bankCardPageModel)
    }

    override fun clearContent() {
        mSmsCodeView?.clearEditText()
        mSmsCodeView?.setSelected(true)
    }

    /**
     * Exposes this holder's view operations as an ISmsViewRole. Each method acts only on
     * mSmsCodeView, CountdownClocks, or the callbacks held by the holder.
     */
    val smsCodeViewRole: ISmsViewRole = object : ISmsViewRole {
        override fun associateWithBank(msg: String?, phone: String?) {
            mSmsCodeCallback?.associateWithBankOnError(msg, phone)
        }

        override fun startCountdown() {
            mSmsCodeView?.startVerifyCodeTimer()
        }

        override fun hideProgressCircle() {
            mSmsCodeView?.dissmissProgress()
        }

        override fun resetCountdownImmediately() {
            mSmsCodeView?.resetVerifyBtnImmediately()
            // Cancels the shared clock as well as the button timer, because initSmsCode resumes
            // any countdown still pending in CountdownClocks.
            CountdownClocks.cancel()
        }

        override fun requestCardInputFocusIfNeeded() {
            cardNoRequestFocusCallback?.callBack()
        }

        override fun clearSmsCode(isClearReferenceCode: Boolean) {
            clearContent() // 清除校验码
            // Dropping the reference marks a resend as needed and clears the request flag, so
            // requireResendIfNeeded will not show its toast again.
            if (isClearReferenceCode) {
                hasClickObtainSmsCode = false
                needResendObtainSmsCode = true
                mPaySmsCodePresenter?.clearReferenceIDCallback()
            }
        }

        override fun showDiscountAlert(
            msg: CharSequence?,
            discounts: ArrayList<PDiscountInformationModel>?
        ) {
            // When the user confirms the discount alert, the callback below repeats the obtain
            // flow: it validates the card form again and resends the code.
            mSmsCodeCallback?.showDiscountAlertHandler(msg, discounts, callback())
        }

        private fun callback(): CtripDialogHandleEvent {
            return object : CtripDialogHandleEvent {
                override fun callBack() {
                    val bankCardPageModel = mVerifyCardInfoCallback?.verifyCardInfos(true)
                    if (bankCardPageModel != null) {
                        sendVerifyCode(bankCardPageModel)
                    }
                }
            }
        }

        override fun getContext(): Context? {
            // Returns the context of the enclosing holder.
            return context
        }

    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }

     override fun isNotEditable(): Boolean {
        return mSmsCodeView?.getmEditText()?.isEnabled == false
    }

    override fun getEditMaxLength(): Int {
        // Matches the six-character input limit set in initSmsCode.
        return 6
    }
}
