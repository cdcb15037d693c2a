/*
 * Shows a read-only grey header with the card name and, on a second line when present, the
 * displayed card number in a smaller blue style. The same TextView is returned from both initView
 * and getView. The holder reports itself as not editable and has no default edit model, so it
 * collects no input.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.TextView

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.android.pay.foundation.util.getSpannable

class CardNameViewHolder(context: Context, private val cardNameModel: CardNameModel?,
                          logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    private var mCardNameTv: TextView? = null

    override fun initView(): View? {
        // With no model there is nothing to show, so no view is created.
        if (context == null || cardNameModel == null) return null
        mCardNameTv = TextView(context)
        mCardNameTv!!.gravity = Gravity.CENTER_VERTICAL
        mCardNameTv!!.setPadding(getDimensionPixelOffset(R.dimen.DP_15), 0, 0, 0)
        mCardNameTv!!.setBackgroundColor(getColor(R.color.pay_color_F3F4F7))
        // The name span is always appended; a null or blank showCardNumber leaves the name alone
        // on a single line.
        val cardNameStrBuilder = SpannableStringBuilder("")
        cardNameStrBuilder.append(getSpannable(context, cardNameModel.cardName, R.style.pay_text_16_000000))
        if (!cardNameModel.showCardNumber.isNullOrBlank()) {
            cardNameStrBuilder.append("\n")
                    .append(getSpannable(context, cardNameModel.showCardNumber, R.style.pay_text_15_0779cf))
        }
        mCardNameTv!!.text = cardNameStrBuilder
        return mCardNameTv
    }

    override fun setDatas(vararg args: Any?) {
        // 无需做什么动作
    }

    /**
     * Returns the TextView built in initView, or null before initView runs or when it returned
     * early.
     */
    override fun getView(): View? {
        return mCardNameTv
    }

    /**
     * Fixed to true because this row only displays text.
     */
    override fun isNotEditable(): Boolean {
        return true
    }

    /**
     * No edit model, since this holder builds no editable bar.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }
}
