/*
 * Handles the expiry date row, a bar of at most 5 characters. A watcher rewrites the text as MM/YY
 * while the user types, so the slash is never typed by hand. The question mark logs a code, hides
 * the keyboard and asks the help callback for the expiry help.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IBankCardHelpCallback
import ctrip.android.pay.business.bankcard.fragment.PayBankCardHelpFragment
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * The expiry date row (MM/YY, the slash put in while typing); the question mark asks for the expiry help.
 */
class CardExpireDateViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?, private val helpCallback: IBankCardHelpCallback?) :
    CardBaseViewHolder(context, logTraceViewModel) {

    override fun initView(): View? {
        val bar = PayEditableInfoBar(context)
        mPayEditableInfoBar = bar
        setPayEditableInfoBar(bar)
        bar.getmEditText().addTextChangedListener(object : TextWatcher {
            // s.replace fires afterTextChanged again. The flag makes that nested call return at
            // once instead of formatting the text a second time.
            private var isFormatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) return
                val digits = s.toString().replace("/", "")
                // Example: typing "123" gives digits "123" and then "12/3". Deleting back to "12/"
                // gives digits "12" and then "12", so the slash goes away once only two digits
                // remain.
                val text = if (digits.length > 2) digits.substring(0, 2) + "/" + digits.substring(2) else digits
                // Text that is already formatted is left alone, which ends the chain of edits.
                if (text != s.toString()) {
                    isFormatting = true
                    s.replace(0, s.length, text)
                    isFormatting = false
                }
            }
        })
        bar.setOnQuestImgClickListener {
            logCode("c_pay_show_fill_in_bankcard_date_about")
            hideSoftInput()
            helpCallback?.onHelpClick(PayBankCardHelpFragment.Type_CardExpireDate)
        }
        return bar
    }

    override fun setDatas(vararg args: Any?) {
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
        PayEditableInfoModel().apply {
            // Two month digits, the slash and two year digits, as in "12/34".
            editMaxLength = 5
            editHintStringResId = R.string.pay_input_expire_date
            inputType = InputType.TYPE_CLASS_NUMBER
            titleStringResId = R.string.pay_creditcard_expire_date
        }
}
