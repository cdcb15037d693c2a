/*
 * Handles the card's bill address: a text bar set up from the row's default model. Its typed text
 * is read back as a BillAddressViewModel, and a BillAddressViewModel can fill it.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.viewmodel.BillAddressViewModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * The card's bill address row.
 */
class BillAddressViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    override fun initView(): View? {
        val bar = PayEditableInfoBar(context)
        mPayEditableInfoBar = bar
        setPayEditableInfoBar(bar)
        bar.setMoreLine()
        return bar
    }

    /**
     * The address is typed into the row; the BillAddressTransModel handed here is not needed for that.
     */
    override fun setDatas(vararg args: Any?) {
    }

    fun getBillAddressViewModel(): BillAddressViewModel? {
        // Whitespace-only text counts as no address and gives null. Any other text is kept exactly
        // as typed, surrounding spaces included.
        if (content.isBlank()) {
            return null
        }
        return BillAddressViewModel().apply { billAddress = content }
    }

    fun setBillAddressViewModel(billAddressViewModel: BillAddressViewModel) {
        // A null billAddress leaves the bar's text as it was, because setPayEditableInfoText skips
        // null.
        setPayEditableInfoText(billAddressViewModel.billAddress)
    }

    /**
     * The model sets no max length or background, so setPayEditableInfoBar leaves the bar's own
     * settings for those.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
        PayEditableInfoModel().apply {
            editHintStringResId = R.string.pay_bill_address_hint
            inputType = InputType.TYPE_CLASS_TEXT
            titleStringResId = R.string.pay_bill_address
        }
}
