/*
 * Builds the cardholder name row as a CardHolderView and decides from the model whether it shows a
 * verified name, a modify link, or plain editable input. A non-blank authenticationName is shown
 * read-only with the modify link only when not in update mode and the model marks isFirstDiscount.
 * A non-blank myAccountName also makes the field read-only and shows a help icon.
 * updateCardholderViewHolder reapplies the same decision after setIsUpdateCardHolder changes the
 * mode. Both callbacks are read at click time, so they may be set before or after initView.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.view.CardHolderView
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PaySpanFormatter
import ctrip.base.component.dialog.CtripDialogHandleEvent

class CardholderViewHolder(
    context: Context?,
    logTraceViewModel: LogTraceViewModel?,
    private val cardholderModel: CardholderModel?,
    private var isUpdateCardHolder: Boolean? = false
) : CardBaseViewHolder(context, logTraceViewModel) {
    /**
     * Invoked from the help icon tap; while null, the tap only logs and hides the keyboard.
     */
    private var mIMyAccountHelpCallback: CtripDialogHandleEvent? = null
    /**
     * Invoked when the modify text is tapped.
     */
    private var mIPayCardInputItemCallback: CtripDialogHandleEvent? = null

    override fun initView(): View? {
        // The context must be non-null here or the !! throws.
        val cardholder = CardHolderView(context!!)
        // A null model counts as not authenticated, because the safe call yields null and
        // isNullOrBlank is then true.
        val isAuthentication = !cardholderModel?.authenticationName.isNullOrBlank()
        if (isAuthentication) {
            // isUpdateCardHolder must not be null here; the constructor and setIsUpdateCardHolder
            // default it to false.
            if (isUpdateCardHolder!!) {
                cardholder.setModifyText(false)
            } else {
                // This !! cannot throw, because reaching this branch means authenticationName, and
                // so the model, was non-null.
                if (cardholderModel!!.isFirstDiscount) {
                    cardholder.setModifyText(true, R.string.pay_cardholder_update)
                    initAuthenticationUserInfo(cardholder)
                } else {
                    cardholder.setModifyText(false)
                }
            }
        } else {
            cardholder.setModifyText(false)
        }
        // Caps the typed name at MAX_TEXT_INPUT_LENGTH characters by trimming after each change.
        setMaxLength(cardholder.getmEditText(), MAX_TEXT_INPUT_LENGTH)
        setPayEditableInfoBar(cardholder)
        mPayEditableInfoBar = cardholder
        // Must run after mPayEditableInfoBar is assigned, since initQuestImg dereferences it with
        // !!. When both names exist, this disables the field again, so myAccountName replaces the
        // authenticated name.
        initQuestImg()
        cardholder.setEditTextClickListener {
            logCode("c_pay_show_fill_in_bankcard_cardholder")
        }
        cardholder.setModifyTextClickListener {
            mIPayCardInputItemCallback?.callBack()
        }
        return cardholder
    }

    fun initQuestImg() {
        // A non-blank myAccountName implies a non-null model, so the !! calls below cannot throw.
        val isMyAccountShow = !cardholderModel?.myAccountName.isNullOrBlank()
        if (isMyAccountShow) {
            mPayEditableInfoBar!!.setQuestImgVisibility(true)
            val formatter = PaySpanFormatter.getBuilder(PaySpanFormatter.PaySpanFormatStyles())
                .setNormalColor(context!!, R.color.color_000000)
                .setNormalSize(context, R.dimen.DP_16)
                .format(cardholderModel!!.myAccountName!!, null)
            mPayEditableInfoBar!!.disableEditText(formatter)
            mPayEditableInfoBar!!.setValueGravity(Gravity.CENTER_VERTICAL)
            mPayEditableInfoBar!!.setOnQuestImgClickListener {
                logCode("c_pay_show_fill_in_bankcard_name_about")
                mIMyAccountHelpCallback?.callBack()
                hideSoftInput()
            }
        }
    }

    fun initAuthenticationUserInfo(cardholder: CardHolderView) {
        // The caller must ensure authenticationName is non-null; otherwise the !! throws.
        val formatter = PaySpanFormatter.getBuilder(PaySpanFormatter.PaySpanFormatStyles())
            .setNormalColor(context!!, R.color.color_000000)
            .setNormalSize(context, R.dimen.DP_16)
            .format(cardholderModel?.authenticationName!!, null)
        cardholder.disableEditText(formatter)
        cardholder.setValueGravity(Gravity.CENTER_VERTICAL)
    }

    /**
     * Call only after initView, because each branch casts mPayEditableInfoBar to CardHolderView.
     * Every branch except first discount hides the text view and clears the text. initQuestImg is
     * not rerun here.
     */
    fun updateCardholderViewHolder() {
        val isAuthentication = !cardholderModel?.authenticationName.isNullOrBlank()
        if (isAuthentication) {
            if (isUpdateCardHolder!!) {
                (mPayEditableInfoBar as CardHolderView).setModifyText(
                    false,
                    R.string.pay_cardholder_update
                )
                (mPayEditableInfoBar as CardHolderView).setTextViewVisible(false)
                (mPayEditableInfoBar as CardHolderView).cleanEditorText()
            } else {
                // The first-discount case restores the verified name read-only and shows the
                // modify link.
                if (cardholderModel!!.isFirstDiscount) {
                    (mPayEditableInfoBar as CardHolderView).setModifyText(
                        true,
                        R.string.pay_cardholder_update
                    )
                    initAuthenticationUserInfo(mPayEditableInfoBar as CardHolderView)
                } else {
                    (mPayEditableInfoBar as CardHolderView).setModifyText(
                        false,
                        R.string.pay_cardholder_update
                    )
                    (mPayEditableInfoBar as CardHolderView).setTextViewVisible(false)
                    (mPayEditableInfoBar as CardHolderView).cleanEditorText()
                }
            }
        } else {
            (mPayEditableInfoBar as CardHolderView).setModifyText(
                false,
                R.string.pay_cardholder_update
            )
            (mPayEditableInfoBar as CardHolderView).setTextViewVisible(false)
            (mPayEditableInfoBar as CardHolderView).cleanEditorText()
        }
    }


    /**
     * 设置姓名输入的最大长度
     */
    private fun setMaxLength(etTest: EditText?, count: Int) {
        // A null EditText gets no length limit.
        if (etTest != null) {
            etTest.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, changed: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Trim any input beyond the allowed length
                    if (s != null && s.length > count) {
                        // With count 40, pasting 45 characters deletes positions 40 to 45. The
                        // deletion fires the watcher again, which then finds the length within the
                        // limit and stops.
                        s.delete(count, s.length)
                    }
                }
            })
        }
    }


    /**
     * No data is needed; everything comes from cardholderModel.
     */
    override fun setDatas(vararg args: Any?) {

    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
            PayEditableInfoModel().apply {
                // Overseas cards get a different hint; a null model takes the single-name hint.
                editHintStringResId = if (cardholderModel?.isOverSea == true)
                    R.string.pay_input_creditcard_name
                else
                    R.string.pay_input_creditcard_name_single
                titleStringResId = R.string.pay_creditcard_hoder_name
            }

    fun setMyAccountHelpCallback(callback: CtripDialogHandleEvent?) {
        mIMyAccountHelpCallback = callback
    }

    fun setPayCardInputItemCallback(callback: CtripDialogHandleEvent?) {
        mIPayCardInputItemCallback = callback
    }

    fun setIsUpdateCardHolder(isUpdateCardHolder: Boolean? = false) {
        // Takes effect only on a later initView or updateCardholderViewHolder call.
        this.isUpdateCardHolder = isUpdateCardHolder
    }

    private companion object {
        /**
         * Character limit applied to the name field by setMaxLength.
         */
        const val MAX_TEXT_INPUT_LENGTH = 40
    }
}
