/*
 * Builds and drives the phone-number row of a bank card form, wrapping a PayPhoneView. initView
 * creates the view. A blank number, or an UPDATEPHONE operation, leaves the field open for input.
 * Otherwise the given number is shown locked, with a modify link next to it. Tapping that link
 * lets an optional callback consume the click first. If it does not, the click either unlocks the
 * field directly, reuses stored card data, or asks the presenter from setDatas for a second
 * request. The presenter answers through loadModifyNumberSuccess or loadModifyNumberFail.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View
import android.widget.EditText

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPayCallback
import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView
import ctrip.android.pay.business.bankcard.presenter.IModifyPhoneNumPresenter
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayPhoneView
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.business.ViewModel

//手机号输入模块
class PhoneNoViewHolder(context: Context?, private val operateEnum: PayCardOperateEnum?, logTraceViewModel: LogTraceViewModel?, val phoneNo: String?) : CardBaseViewHolder(context, logTraceViewModel), ModifyPhoneNumberView<ViewModel> {
    /**
     * Created by initPhone and null until initView runs, which is why every access is null-safe.
     */
    private var mPhone: PayPhoneView? = null
    /**
     * Set by setDatas; while it is null, the modify link only unlocks and clears the field.
     */
    private var modifyPhoneNumPresenter: IModifyPhoneNumPresenter<ViewModel>? = null
    /**
     * Card data from the last non-null model passed to loadModifyNumberSuccess.
     */
    private var mCardModel: ViewModel? = null
    private var mHanldPointCallback: IPayCallback? = null

    override fun initView(): View? {
        initPhone()
        return mPhone
    }

    private fun initPhone() {
        mPhone = PayPhoneView(getContext(), getString(R.string.pay_phone_num))
        mPhone?.isFocusable = true
        mPhone?.isFocusableInTouchMode = true
        // For example, phoneNo "  " with any operation gives an empty editable field, and
        // "12345678901" with UPDATEPHONE also starts editable.
        if (phoneNo.isNullOrBlank() || operateEnum == PayCardOperateEnum.UPDATEPHONE) {
            setPhoneEditable(true)
            mPhone?.updateLayoutParams()
        } else {
            setPhoneEditable(false)
            mPhone?.editTextValue = phoneNo
            mPhone?.setRightText(true, R.string.pay_phone_modify)
            mPhone?.setRightTextClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onClickListener()
                }
            })
            mPhone?.updateLayoutParams()
            mPhone?.setEditTextClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    logCode("c_pay_show_fill_in_bankcard_phone")
                }
            })
        }
    }

    override fun getView(): View? {
        return mPhone
    }

    private fun setPhoneEditable(isEnable: Boolean) {
        mPhone?.setEditTextEnable(isEnable, true)
    }

    override fun setDatas(vararg args: Any?) {
        // The safe cast leaves the presenter null when the first argument has another type, but
        // args must hold at least one element.
        modifyPhoneNumPresenter = args[0] as? IModifyPhoneNumPresenter<ViewModel>
    }

    private fun onClickListener() {
        logCode("c_pay_show_fill_in_bankcard_updatephone")
        // A callback returning true handles the click by itself, so no unlock or request follows,
        // though the click is already logged.
        if (mHanldPointCallback != null && mHanldPointCallback?.onCallback() == true) {
            return
        }
        if (modifyPhoneNumPresenter === null) {
            setPhoneEditable()
        } else if ((modifyPhoneNumPresenter?.mCardPolicySubBitMap ?: 0) > 0) {
            loadModifyNumberSuccess(mCardModel)
        } else {
            // The progress shown here is dismissed by loadModifyNumberSuccess or
            // loadModifyNumberFail.
            mPhone?.showProgressVersionB()
            modifyPhoneNumPresenter?.sendUsedCardSecondRequest(this)
        }
    }

    fun setHandlePointCallback(callback: IPayCallback?) {
        mHanldPointCallback = callback
    }

    override fun loadModifyNumberSuccess(model: ViewModel?) {
        // Only a non-null model is stored and applied.
        if (null != model) {
            mCardModel = model
            val viewModel = mCardModel as ViewModel
            mPhone?.dissmissProgress()
            // Hides the modify link, unlocks the field and empties it, so the user types a new
            // number instead of editing the old one.
            setPhoneEditable()
            modifyPhoneNumPresenter?.onSuccess(viewModel)
            val miPayCreditCardView = getMIPayCreditCardView()
            miPayCreditCardView?.resetHighLightView()
            updateCardView(viewModel)
        }
    }

    private fun setPhoneEditable() {
        mPhone?.setRightTvVisibility(false)
        setPhoneEditable(true)
        mPhone?.editTextValue = ""
    }

    override fun loadModifyNumberFail() {
        mPhone?.dissmissProgress()
        // Restores the modify link so the user can try again.
        mPhone?.setRightText(true, R.string.pay_phone_modify)
    }

    override fun getContent(): String {
        // Spaces are stripped, so "123 4567 8901" yields "12345678901"; a missing view yields "".
        return mPhone?.getEditTextValue()?.replace(" ", "") ?: ""
    }

    override fun getEditText(): EditText? {
        return mPhone?.getmEditText()
    }

    fun isEnabled(): Boolean {
        // This returns false when no view exists.
        return mPhone?.getmEditText()?.isEnabled ?: false
    }

    override fun setPayEditableInfoText(content: String?) {
        // A null content leaves the current text unchanged.
        if (content != null) {
            mPhone?.editTextValue = content
        }
    }

     override fun isNotEditable(): Boolean {
        // Also false when no view exists, so this is not simply the negation of isEnabled.
        return mPhone?.getmEditText()?.isEnabled == false
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }

    override fun getEditMaxLength(): Int {
        return 13
    }
}
