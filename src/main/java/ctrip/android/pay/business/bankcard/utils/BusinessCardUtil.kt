package ctrip.android.pay.business.bankcard.utils

import android.app.Activity
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.common.hybrid.HybridRouter

/**
 * Card form helpers.
 */
object BusinessCardUtil {

    /**
     * Groups the card number in fours while it is typed ("6222 0000 1111 2222"), keeping it within maxLength.
     */
    fun fillBankNumSpace(editText: EditText?, maxLength: Int, isAmex: Boolean) {
        editText ?: return
        editText.addTextChangedListener(object : TextWatcher {
            private var isFormatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) {
                    return
                }
                val digits = s.toString().replace(" ", "")
                val formatted = StringBuilder()
                digits.forEachIndexed { index, c ->
                    if (index > 0 && index % 4 == 0) {
                        formatted.append(' ')
                    }
                    formatted.append(c)
                }
                val text = if (formatted.length > maxLength) formatted.substring(0, maxLength) else formatted.toString()
                if (text != s.toString()) {
                    isFormatting = true
                    s.replace(0, s.length, text)
                    isFormatting = false
                }
            }
        })
    }

    /**
     * Marks the row's input as wrong (selected) and, when asked, puts the cursor in it.
     */
    fun setEditTextSelectWithError(holder: CardBaseViewHolder?, shouldRequestFocus: Boolean, isClearContent: Boolean) {
        val editText = holder?.editText ?: return
        if (isClearContent) {
            holder.clearContent()
        }
        editText.isSelected = true
        if (shouldRequestFocus) {
            editText.requestFocus()
            editText.setSelection(editText.text.length)
        }
    }

    /**
     * Whether the card is being added (not one of the user's cards).
     */
    fun isNewCard(operateEnum: PayCardOperateEnum?): Boolean {
        return operateEnum == PayCardOperateEnum.ADD
    }

    /**
     * "I have read and agree to" the quick pay agreement and the bank's agreement; each opens its page when tapped
     * (and is logged under its code).
     */
    fun buildAgreement(activity: Activity?, agreementTitle: String?, bankAgreementTitle: String?, busType: Int, requestId: String,
                       orderId: Long, bankAgreementId: String?, agreementLogCode: String, bankAgreementLogCode: String): CharSequence {
        val builder = SpannableStringBuilder(getString(R.string.pay_agree_prefix))
        appendAgreement(builder, activity, agreementTitle, PayJumpUtil.buildAgreementUrl(busType, orderId, agreementTitle, 1, ""), agreementLogCode)
        if (!bankAgreementTitle.isNullOrBlank()) {
            appendAgreement(builder, activity, bankAgreementTitle,
                    PayJumpUtil.buildAgreementUrl(busType, orderId, bankAgreementTitle, 2, bankAgreementId ?: ""), bankAgreementLogCode)
        }
        return builder
    }

    private fun appendAgreement(builder: SpannableStringBuilder, activity: Activity?, title: String?, url: String, logCode: String) {
        if (title.isNullOrBlank()) {
            return
        }
        val start = builder.length
        builder.append("《").append(title).append("》")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PayLogTraceUtil.logCode(logCode)
                HybridRouter.openUrl(activity, url, title)
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
