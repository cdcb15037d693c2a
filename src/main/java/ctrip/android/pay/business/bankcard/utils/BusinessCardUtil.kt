/*
 * Static helpers for the card form: live grouping of the card number, marking a wrong field, the
 * agreement text with tappable links, and the check of everything typed. verifyCardInputItems
 * collects one PayErrorInfo per item the form asks for, in a fixed order. It treats any whose
 * resource id is not -1 as a failure, and only the first failure is lit up and shown.
 */
package ctrip.android.pay.business.bankcard.utils

import android.app.Activity
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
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
            // Set while the text is rewritten below, because replace() calls afterTextChanged
            // again. The guard stops that nested call from formatting a second time.
            private var isFormatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) {
                    return
                }
                // Only spaces are stripped, so the grouping is rebuilt from scratch on each
                // change.
                val digits = s.toString().replace(" ", "")
                val formatted = StringBuilder()
                digits.forEachIndexed { index, c ->
                    if (index > 0 && index % 4 == 0) {
                        formatted.append(' ')
                    }
                    formatted.append(c)
                }
                // maxLength counts the spaces too. With 19, sixteen digits fit as four groups and
                // three spaces, and anything longer is cut off.
                val text = if (formatted.length > maxLength) formatted.substring(0, maxLength) else formatted.toString()
                // Rewriting only when the text differs keeps the watcher from looping on its own
                // output.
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
        // A holder without an EditText is left as it is.
        val editText = holder?.editText ?: return
        if (isClearContent) {
            holder.clearContent()
        }
        editText.isSelected = true
        if (shouldRequestFocus) {
            editText.requestFocus()
            // The cursor goes to the end of whatever text remains.
            editText.setSelection(editText.text.length)
        }
    }

    /**
     * Whether the card is being added (not one of the user's cards).
     */
    fun isNewCard(operateEnum: PayCardOperateEnum?): Boolean {
        // A null operation counts as not new.
        return operateEnum == PayCardOperateEnum.ADD
    }

    /**
     * "I have read and agree to" the quick pay agreement and the bank's agreement; each opens its page when tapped
     * (and is logged under its code).
     */
    fun buildAgreement(activity: Activity?, agreementTitle: String?, bankAgreementTitle: String?, busType: Int, requestId: String,
                       orderId: Long, bankAgreementId: String?, agreementLogCode: String, bankAgreementLogCode: String): CharSequence {
        val builder = SpannableStringBuilder(getString(R.string.pay_agree_prefix))
        // The quick pay link comes first. appendAgreement leaves out a blank title, so the text
        // can end with the prefix alone.
        appendAgreement(builder, activity, agreementTitle, PayJumpUtil.buildAgreementUrl(busType, orderId, agreementTitle, 1, ""), agreementLogCode)
        // The bank link is built only when there is a title. It carries bankAgreementId, or an
        // empty string when that is null.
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
        // The span starts before the opening bracket and ends after the closing one, so the
        // brackets are tappable too. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of the
        // span.
        val start = builder.length
        builder.append("《").append(title).append("》")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The tap is logged before the page is opened.
                PayLogTraceUtil.logCode(logCode)
                HybridRouter.openUrl(activity, url, title)
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Checks what was typed into the card form (each item the form asks for; the SMS code only when smsTag is
     * false, as the code is being asked for otherwise). The first wrong item is lit up and its message shown,
     * and null is returned; else the typed data.
     */
    @JvmStatic
    fun verifyCardInputItems(fragmentManager: FragmentManager?, smsTag: Boolean, view: IPayCreditCardView?,
                             pageModel: BankCardPageModel?, cacheBean: CacheBean?): BankCardPageModel? {
        // Without a form or page data nothing can be checked, and null is returned, as for a
        // failed check.
        if (view == null || pageModel == null) {
            return null
        }
        // A form with no item model passes the page data through unchecked.
        val items = view.cardInputItemModel ?: return pageModel
        val errors = ArrayList<PayErrorInfo>()
        if (items.isNeedBankCardNO && pageModel.cardInfoModel?.cardNameModel?.bankCardNO.isNullOrBlank()) {
            errors.add(inputError(R.string.pay_error_no_cardnumber, 13))
        }
        if (items.isNeedExpireDate) {
            errors.add(CardInforUtil.checkExpireDate(null, pageModel.expireDate, false, null))
        }
        if (items.isNeedCvv) {
            errors.add(CardInforUtil.checkCvvNo(pageModel.cvv, 11, pageModel.cardInfoModel?.bankcode))
        }
        if (items.isNeedName) {
            errors.add(CardInforUtil.checkHolderName(pageModel.cardHolder))
        }
        if (items.isNeedCardIssuingCountry && pageModel.cardBankCountry.isNullOrBlank()) {
            errors.add(inputError(R.string.pay_no_card_bank_country, 21))
        }
        if (items.isNeedIssuingBank && pageModel.cardBank.isNullOrBlank()) {
            errors.add(inputError(R.string.pay_no_card_bank, 22))
        }
        if (items.isNeedBillAddress && pageModel.billAddress == null) {
            errors.add(inputError(R.string.pay_no_bill_address, 23))
        }
        if (items.isNeedIdType) {
            errors.add(CardInforUtil.checkIDCardType(pageModel.idCardChildModel))
        }
        if (items.isNeedIdCardNumber) {
            // Without an ID model, the type checked is 0 and the number is null.
            errors.add(CardInforUtil.checkIdCardNo(pageModel.idCardChildModel?.iDCardType ?: 0, pageModel.idCardChildModel?.iDCardNo))
        }
        if (items.isNeedMobilePhone) {
            errors.add(CardInforUtil.checkPhoneNO(pageModel.phoneNO, pageModel.cardInfoModel?.phoneRegularExpression))
        }
        if (items.isNeedPhoneVerifyCode && !smsTag) {
            errors.add(CardInforUtil.checkVerifyCode(pageModel.verifyCode))
        }
        // The order decides which message shows. If a blank card number and a wrong phone number
        // are both flagged, only the card number error is lit up and shown.
        val error = errors.firstOrNull { it.errorInfoResId != -1 } ?: return pageModel
        // Earlier highlights are cleared so that only this field stays marked, and it is focused
        // (true).
        view.resetHighLightView()
        view.hightLightView(error, true)
        CommonUtil.showToast(getString(error.errorInfoResId))
        return null
    }

    private fun inputError(resId: Int, errorType: Int): PayErrorInfo {
        // The resource id is never -1 here, so these errors always count as failures.
        val error = PayErrorInfo()
        error.errorInfoResId = resId
        error.errorType = errorType
        return error
    }
}
