/*
 * Handles the CVV row, whose max length depends on the bank code passed to setDatas: "AMEX" in any
 * letter case sets 4 digits, anything else 3. Tapping the question mark logs a code, hides the
 * keyboard and asks the help callback for the matching CVV help.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IBankCardHelpCallback
import ctrip.android.pay.business.bankcard.fragment.PayBankCardHelpFragment
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * The CVV row: 3 digits, 4 for an American Express card (its bank code given through setDatas); the question mark
 * asks for the CVV help.
 */
class CardCvvViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?, private val helpCallback: IBankCardHelpCallback?) :
    CardBaseViewHolder(context, logTraceViewModel) {

    private var isAmex = false

    override fun initView(): View? {
        val bar = PayEditableInfoBar(context)
        mPayEditableInfoBar = bar
        setPayEditableInfoBar(bar)
        bar.setOnQuestImgClickListener {
            logCode("c_pay_show_fill_in_bankcard_cvv_about")
            hideSoftInput()
            // The help type follows isAmex at tap time, so it tracks the latest setDatas call.
            helpCallback?.onHelpClick(if (isAmex) PayBankCardHelpFragment.Type_CVVFour else PayBankCardHelpFragment.Type_CVVThree)
        }
        return bar
    }

    override fun setDatas(vararg args: Any?) {
        // Example: "amex" gives true. A missing argument, null or a non-String gives null from the
        // safe cast, and equals then returns false.
        isAmex = "AMEX".equals(args.getOrNull(0) as? String, true)
        // Applying the model again is what changes the length once the bar exists. Before initView
        // there is no bar, and initView later applies the current isAmex.
        mPayEditableInfoBar?.let { setPayEditableInfoBar(it) }
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
        PayEditableInfoModel().apply {
            editMaxLength = if (isAmex) 4 else 3
            editHintStringResId = R.string.pay_input_cvv
            inputType = InputType.TYPE_CLASS_NUMBER
            titleStringResId = R.string.pay_creditcard_cvv
        }
}
