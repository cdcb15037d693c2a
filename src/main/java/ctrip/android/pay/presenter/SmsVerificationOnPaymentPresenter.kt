/*
 * Drives the SMS code screen shown during payment: it fills the phone reminder, sends or resumes
 * the SMS code, submits the payment with the typed code, and handles the change-phone flow.
 * Sending goes through a fresh SmsSendPresenter whose results come back through mSmsViewRole.
 * Submitting goes through a LightCardPaymentPresenter that reaches the view through
 * mSubmitPayViewRole. The countdown lives in the shared CountdownClocks, so a later instance can
 * resume it. The SMS reference ID is carried between instances through
 * mCacheBean.globalSmsReferenceId: it is restored in onAttach and saved in detachView.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.presenter.HandlePointPresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.AssociateWithBankPresenter
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.common.util.CountdownClocks
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.risk.verify.sms.SmsButton
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.submit.LightCardPaymentPresenter
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.foundation.util.NetworkStateUtil

import java.util.concurrent.TimeUnit

/**
 * 支付过程中的短信验证码校验界面的 presenter
 */
class SmsVerificationOnPaymentPresenter(
        val mCacheBean: PaymentCacheBean? = null,
        private val mCardModel: CreditCardViewPageModel?
) : CommonPresenter<IMultiVerifyView>(), IVCodeClearable {
    /**
     * Rebuilt on every SMS send in onStartLoading and detached in detachView.
     */
    private var mSmsSendPresenter: SmsSendPresenter? = null
    /**
     * Created lazily on the first submit and reused after that. Until then, writes to
     * mNeedResendSmsCode from mSmsViewRole and clearReferenceID have no effect.
     */
    private var mPayPresenter: LightCardPaymentPresenter? = null
    /**
     * Created lazily by handlePoint and kept for later change-phone clicks.
     */
    private var mHandlePointPresenter: HandlePointPresenter? = null

    /**
     *  短信发送结果的回调
     */
    private val mSmsViewRole = object : ISmsViewRole {

        // Runs once the SMS has been sent. Besides starting the button countdown, it starts the
        // shared CountdownClocks, which continueShowCountdownNum later reads to resume the
        // countdown on a new screen.
        override fun startCountdown() {
            view?.smsLoading(false)
            view?.contentView?.flSmsView?.startCountdown(false)
            mPayPresenter?.mNeedResendSmsCode = false
            CountdownClocks.start()
        }

        // Delegates to the full reset, so the button goes back to its re-get text and the shared
        // clock is cancelled.
        override fun hideProgressCircle() {
            resetCountdownImmediately()
        }

        override fun requestCardInputFocusIfNeeded() {
        }

        // Clearing the reference ID also sets the payment presenter's resend flag, so the user
        // must get a new code.
        override fun clearSmsCode(isClearReferenceCode: Boolean) {
            view?.contentView?.inputAgency?.setText("")
            if (isClearReferenceCode) {
                clearReferenceID()
            }
        }

        override fun showDiscountAlert(msg: CharSequence?, discounts: ArrayList<PDiscountInformationModel>?) {
            // The half-screen home is hidden first so the discount alert is not shown underneath
            // it.
            hideHalfHomeFragment(view?.fragment?.fragmentManager)
            view?.callback()?.showDiscountAlert(msg, discounts)
        }

        override fun getContext(): Context {
            return view?.fragment?.context!!
        }

        override fun associateWithBank(msg: String?, phone: String?) {
            // The prompt is shown first, then every half-screen fragment is removed.
            AssociateWithBankPresenter(view?.fragment?.activity).showPrompt(msg, phone, view?.callback()?.callbackOfChangingPayType())
            removeHalfScreenAllFragment(view?.fragment?.fragmentManager)
        }

        // Hides the SMS loading, stops the button countdown and cancels the shared clock, so no
        // later screen resumes it.
        override fun resetCountdownImmediately() {
            resetSms(true)
            view?.contentView?.flSmsView?.reset()
            CountdownClocks.cancel()
        }

    }

    /**
     *  支付请求的回调
     */
    private val mSubmitPayViewRole = object : LightCardPaymentPresenter.ViewRole {
        // Every member only forwards to the current view or its callback, so results are lost once
        // the view is detached.
        override fun getFragment(): Fragment? {
            return view?.fragment
        }

        override fun callback(): RichVerificationCallback? {
            return view?.callback()
        }

        override fun pay(directPay: Boolean) {
            view?.callback()?.pay(directPay)
        }

        override fun calcPointAmount() {
            view?.callback()?.calcPointAmount()
        }
    }


    /**
     * Order matters: the reference ID and the normalized phone must be set before initViews. That
     * way sendSmsAutoIfNeeded sees the ID and the reminder shows the chosen number.
     */
    override fun onAttach() {
        super.onAttach()
        mCacheBean?.let {
            PayLogTraceUtil.logPage(LogTraceViewModel(it.orderInfoModel.orderID, it.requestID, it.busType),
                    "pay_show_otp")
        }
        // Restores the reference ID that detachView saved from an earlier instance.
        mCardModel?.selectCreditCard?.let {
            it.referenceID = mCacheBean?.globalSmsReferenceId
        }
        view?.rootView?.titleView?.setCloseSvgVisibility(View.VISIBLE)
        // Only the close icon is offered; back is hidden but keeps its space.
        view?.rootView?.titleView?.setBackSvgShow(View.INVISIBLE)
        view?.rootView?.titleView?.setCloseSvgClickListener {
            view?.fragment?.clickCloseIcon()
            mCacheBean?.let {
                PayLogTraceUtil.logCode(LogTraceViewModel(it.orderInfoModel.orderID, it.requestID, it.busType),
                        "c_pay_show_otp_cancel")
            }
        }
        updateCardPhone()
        initViews()
    }

    private fun initViews() {
        view?.rootView?.titleView?.setTitle(getString(R.string.pay_verify_card_info))

        view?.contentView?.flModifyPhone?.visibility = View.VISIBLE
        view?.contentView?.tvOk?.setOnClickListener {
            mCacheBean?.let {
                PayLogTraceUtil.logCode(LogTraceViewModel(it.orderInfoModel.orderID, it.requestID, it.busType),
                        "c_pay_show_otp_submit")
            }
            // The code is read from the clicked view's tag; a tag that is not a String passes
            // null.
            submitPayment((it?.tag as? String))
        }

        setSmsCodeSendReminder()
        view?.contentView?.flSmsView?.let {
            it.setCallback(object : SmsButton.SmsSendCallback {
                override fun onStartLoading(sb: SmsButton?) {
                    view?.callback()?.calcPointAmount()
                    // A new presenter is built per send, taking the discount read after
                    // calcPointAmount and the card's current operateEnum.
                    mSmsSendPresenter = SmsSendPresenter(view?.callback()?.getCurrentDiscount(), mCacheBean, mCardModel, mCardModel?.operateEnum)
                    mSmsSendPresenter?.attachView(mSmsViewRole)
                    mSmsSendPresenter?.sendSmsCode()
                    view?.smsLoading(true)
                }
                override fun onCountdown(sb: SmsButton?, leftSeconds: Int) {
                    // At zero only the text is reset; the loading state is left as is, because
                    // hideLoading defaults to false.
                    if (leftSeconds == 0) {
                        resetSms()
                    } else {
                        // For example, with 45 seconds left the button reads the re-get text
                        // followed by " 45s".
                        val text = getString(R.string.pay_re_get_verify_code) + " %ss"
                        view?.contentView?.flSmsView?.text =  String.format(text, leftSeconds)
                    }
                }
                override fun onCancel(sb: SmsButton?) {
                    resetSms(true)
                }
            })
        }
        view?.contentView?.flSmsView?.setOnClickListener {
            // When offline, a toast is shown and nothing is sent; the reacquire log below is
            // written in both cases.
            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast(getString(R.string.pay_network_not_available_sms))
            } else {
                view?.contentView?.flSmsView?.startLoading()
            }
            mCacheBean?.let {
                PayLogTraceUtil.logCode(LogTraceViewModel(it.orderInfoModel.orderID, it.requestID, it.busType),
                        "c_pay_show_otp_reacquire")
            }
        }
        view?.contentView?.flModifyPhone?.setOnClickListener {
            payLogCode("c_pay_show_otp_modifyphone", mCacheBean?.orderInfoModel?.orderID.toString(), mCacheBean?.requestID.toString(), mCacheBean?.busType.toString())
            // 1 处理积分
            if (handlePoint()) {
                return@setOnClickListener
            }
            mCardModel?.selectCreditCard?.let {
                val inputCtrl = it.inputCtrl_UpdatePhone
                // A server request is made first only when the card has an update-phone control
                // with sub bitmap 0 and is not already in UPDATEPHONE. On success it calls
                // modifySuccessfully(false); every other case goes straight to
                // modifySuccessfully(true).
                if (inputCtrl != null && inputCtrl.cardPolicySubBitMap == 0 && mCardModel.operateEnum != PayCardOperateEnum.UPDATEPHONE) {
                    sendMobileModificationRequest()
                    return@setOnClickListener
                }
            }
            modifySuccessfully(true)
        }

        // Runs last so the click listener it may trigger is already installed.
        sendSmsAutoIfNeeded()
    }

    /**
     *  1 有参考号，且参考号不为空，继续显示倒计时
     *  2 参考号为空，且不在倒计时中，则尝试发送短信
     */
    private fun sendSmsAutoIfNeeded() {
        val referenceID = mCardModel?.selectCreditCard?.referenceID
        // With a saved reference ID, a running countdown is only resumed and no SMS is sent.
        // Without one, an SMS is sent automatically unless a countdown is still running.
        if (!referenceID.isNullOrBlank()) {
            continueShowCountdownNum()
        } else if (!continueShowCountdownNum()) {
            view?.contentView?.let { contentView ->
                contentView.post {
                    contentView.flSmsView?.callOnClick()
                }
            }
        }
    }

    private fun continueShowCountdownNum(): Boolean {
        if (CountdownClocks.isFinished().not()) {
            // Example: currentTimeMillis of 30500 gives 30 seconds, so startCountdown receives 32.
            val elapsedTime = TimeUnit.MILLISECONDS.toSeconds(CountdownClocks.currentTimeMillis)
            view?.contentView?.flSmsView?.startCountdown((2 + elapsedTime).toInt())
            return true
        }
        return false
    }

    override fun detachView() {
        super.detachView()
        mSmsSendPresenter?.detachView()
        mPayPresenter?.detachView()
        // Saved for the next instance; an empty string is stored when there is no card or ID.
        mCacheBean?.globalSmsReferenceId = mCardModel?.selectCreditCard?.referenceID ?: ""
    }

    fun submitPayment(it:String?) {
        // Only when the cache holds a card page model are the phone and code copied into it and
        // the payment sent. The strategy log below is written either way.
        if (mCacheBean?.cardViewPageModel != null) {
            mCacheBean?.cardViewPageModel?.selectCreditCard?.phoneNO = mCardModel?.selectCreditCard?.phoneNO
            mCacheBean?.cardViewPageModel?.verifyNo = it
            submitPaymentWithoutVerifyCode()
        }
        val isVerifyCodeValid = it.isNullOrBlank().not()
        // A null payment presenter counts as not needing a resend, because the check is != true.
        CardUtil.logSmsStrategy(true, isVerifyCodeValid, mPayPresenter?.mNeedResendSmsCode != true)
    }

    /**
     * 短信校验完成，继续支付
     */
    fun submitPaymentWithoutVerifyCode() {
        if (mPayPresenter == null) {
            mPayPresenter = LightCardPaymentPresenter(mCardModel?.selectCreditCard, mCacheBean)
            mPayPresenter?.attachView(mSubmitPayViewRole)
        }
        // A started payment shows the common loading. A refused one clears the input only when the
        // presenter asks for a new code.
        if (mPayPresenter!!.pay()) {
            view?.commonLoading(true)
        } else if (mPayPresenter!!.mNeedResendSmsCode) {
            view?.contentView?.clearText()
        }
    }
    private fun setSmsCodeSendReminder() {
        // The statement is built as prefix text, the masked phone, then the suffix text.
        view?.contentView?.statement = CharsHelper.MultiSpanBuilder()
                .appendForegroundColor(getString(R.string.pay_verify_phone_number_with_sending_sms_code_1), R.color.pay_color_666666).appendSpace()
                .appendForegroundColor(PayUtil.showStarForPhoneNO(mCardModel?.selectCreditCard?.phoneNO), R.color.pay_color_333333).appendSpace()
                .appendForegroundColor(getString(R.string.pay_verify_phone_number_with_sending_sms_code_2), R.color.pay_color_666666)
                .build()
    }

    private fun setPhoneModifiedReminder() {
        view?.contentView?.statement = CharsHelper.MultiSpanBuilder()
                .appendForegroundColor(getString(R.string.pay_verify_phone_number_modify_success), R.color.pay_color_666666).appendSpace()
                .appendForegroundColor(formatPhone(), R.color.pay_color_333333)
                .build()
    }

    /**
     * A space is added after the 3rd and 7th characters: "12345678901" becomes "123 4567 8901". A
     * null phone gives "".
     */
    private fun formatPhone(): String {
        val phoneNO = mCardModel?.selectCreditCard?.phoneNO
        val sb = StringBuilder()
        phoneNO?.forEachIndexed { index, c ->
            sb.append(c)
            if (index == 2|| index == 6) {
                sb.append(" ")
            }
        }
        return sb.toString()
    }


    private fun sendMobileModificationRequest() {
        // The request is skipped silently without a cache bean or card model. On failure a retry
        // toast is shown and the screen stays as is.
        if (mCacheBean == null || mCardModel == null) {
            return
        }
        view?.modifyPhoneLoading(true)
        PaymentSOTPClient.sendUsedCardSecondRequest(
                UsedCardSecondRoutePresenter.getCardSecondRouteModel(mCacheBean), mCacheBean.selectPayInfo.selectCardModel,
                "", false, false, object : PaySOTPCallback<UsedCardSecondResponse> {
            override fun onSucceed(response: UsedCardSecondResponse) {
                view?.modifyPhoneLoading(false)
                modifySuccessfully(false)
            }
            override fun onFailed(error: SotpClient.SotpError?) {
                view?.modifyPhoneLoading(false)
                CommonUtil.showToast(getString(R.string.pay_foundation_net_error_to_retry))
            }
        }, "")
    }

    private fun handlePoint(): Boolean {
        if (mHandlePointPresenter == null) {
            // The dialog callback clears the typed code. The bind-card callback always reports
            // points as unchecked and forwards bind success to the view callback.
            mHandlePointPresenter = HandlePointPresenter(view?.fragment, object : CtripDialogHandleEvent {
                override fun callBack() {
                    view?.contentView?.clearText()
                }
            }, object : IBindCardCallback {
                override fun getIsPointChecked(): Boolean {
                    return false
                }

                override fun onBindCardSuccess(cardModel: CreditCardViewItemModel?) {
                    view?.callback()?.onBindCardSuccess(cardModel)
                }
            })
        }
        return mHandlePointPresenter!!.handlePoint(mCacheBean, view?.callback()?.pointUsed(), mCardModel?.selectCreditCard)
    }

    private fun modifySuccessfully(modifyDirectly: Boolean) {
        setOperateEnum(mCardModel?.selectCreditCard)
        // The operate type is set first, because the verification helper reads it. For an indirect
        // change, the multi-verification page opens only when the helper says no SMS page is
        // needed. Otherwise, and for every direct change, the phone page opens.
        val needGoVerify =
                if (modifyDirectly.not()) {
                    !RichVerificationHelper.needJump2SmsVerificationPage(
                            mCardModel?.operateEnum, mCardModel?.selectCreditCard, false
                    )
                } else {
                    false
                }
        if (needGoVerify) {
            // A missing fragment passes a content height of 0.
            view?.callback()?.go2MultiVerificationPage(view?.fragment?.getContentHeight() ?: 0)
        } else {
            go2ModificationPhonePage()
        }
    }

    private fun go2ModificationPhonePage() {
        val callback = object : RichVerificationCallback{
            // A non-blank phone replaces the card's number, switches the reminder, clears the
            // input, resets the countdown and clicks the SMS button to send to the new number. A
            // blank result changes nothing. The result is true in every case.
            override fun onResult(data: Any?): Boolean {
                val phone = data as? String
                if (!phone.isNullOrBlank()) {
                    mCardModel?.selectCreditCard?.phoneNO = phone
                    setPhoneModifiedReminder()
                    view?.contentView?.clearText()
                    // 如果修改了手机号，则需要重新发送短信验证码
                    mSmsViewRole.resetCountdownImmediately()
                    view?.contentView?.flSmsView?.callOnClick()
                }
                return true
            }
        }
        view?.fragment?.fragmentManager?.let {
            go2HalfFragment(it, RichVerificationHelper.buildPhoneModificationFragment(
                    mCardModel?.selectCreditCard?.phoneNO,
                    mCacheBean?.phoneRegularExpression, callback) as PayBaseHalfScreenFragment)
        }
    }

    private fun setOperateEnum(modifiedCard: CreditCardViewItemModel?) {
        // Sub bitmap 0 gives CHECK. Anything else, including a missing update-phone control, gives
        // UPDATEPHONE. The value is mirrored onto the selected card.
        mCardModel?.operateEnum = if (modifiedCard?.inputCtrl_UpdatePhone?.cardPolicySubBitMap == 0) {
            PayCardOperateEnum.CHECK
        } else {
            PayCardOperateEnum.UPDATEPHONE
        }
        mCardModel?.selectCreditCard?.operateEnum = mCardModel?.operateEnum
    }

    private fun updateCardPhone() {
        mCardModel?.let {
            // Prefers PhoneNONew, then the existing phoneNO, otherwise an empty string, so the
            // reminder and formatPhone never see a blank number from PhoneNONew alone.
            val phoneNONew: String? = if (it.selectCreditCard.PhoneNONew.isNullOrBlank().not()) {
                it.selectCreditCard.PhoneNONew
            } else if (it.selectCreditCard.phoneNO.isNullOrBlank().not()) {
                it.selectCreditCard.phoneNO
            } else {
                ""
            }
            it.selectCreditCard.phoneNO = phoneNONew
        }
    }

    /**
     * By default the loading state is kept; pass true to hide it too.
     */
    private fun resetSms(hideLoading: Boolean = false) {
        view?.contentView?.flSmsView?.text = getString(R.string.pay_re_get_verify_code)
        if (hideLoading) {
            view?.smsLoading(false)
        }
    }

    /**
     * Marks that a new code is needed and empties the ID. The next detach then stores "", so a
     * later screen resumes the countdown or sends a fresh SMS.
     */
    override fun clearReferenceID() {
        mPayPresenter?.mNeedResendSmsCode = true
        mCardModel?.selectCreditCard?.referenceID = ""
    }

    companion object {
        const val TAG_DIALOG_POINT = "sms.change.phone.dialog.point"
    }
}
