/*
 * Handles the ID number row, a text bar of up to 20 characters. The ID type row empties it through
 * clearContent when the chosen type changes.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * The ID document number row.
 */
class IDNoViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    override fun initView(): View? {
        // A second initView call returns the existing bar, so typed text survives and the bar held
        // for clearing stays the same.
        mPayEditableInfoBar?.let { return it }
        val bar = PayEditableInfoBar(context)
        mPayEditableInfoBar = bar
        setPayEditableInfoBar(bar)
        return bar
    }

    override fun setDatas(vararg args: Any?) {
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
        PayEditableInfoModel().apply {
            editMaxLength = 20
            editHintStringResId = R.string.pay_input_id_number
            inputType = InputType.TYPE_CLASS_TEXT
            titleStringResId = R.string.pay_id_number
        }
}
