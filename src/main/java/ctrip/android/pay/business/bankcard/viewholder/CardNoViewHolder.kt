/*
 * Builds the card number entry bar. The inner EditText gets space grouping from
 * BusinessCardUtil.fillBankNumSpace with a 23-character limit. getContent strips those spaces, so
 * callers receive the number without the grouping.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.View

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

class CardNoViewHolder (context: Context,logTraceViewModel: LogTraceViewModel?
) : CardBaseViewHolder(context,logTraceViewModel) {

    override fun initView(): View? {
        return initNewBankCard()
    }

    private fun initNewBankCard(): View? {
        val payEditableInfoBar = PayEditableInfoBar(context)
        val etBankno = payEditableInfoBar.getmEditText()
        // This 23 and editMaxLength below are kept equal; change both together.
        BusinessCardUtil.fillBankNumSpace(etBankno, 23, false)
        setPayEditableInfoBar(payEditableInfoBar)
        mPayEditableInfoBar = payEditableInfoBar
        return payEditableInfoBar
    }

    override fun setDatas(vararg args: Any?) {
        // 无需做什么动作
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
            PayEditableInfoModel().apply {
                editMaxLength = 23
                editHintStringResId = R.string.pay_input_card_num
                inputType = InputType.TYPE_CLASS_NUMBER
                titleStringResId = R.string.pay_creditcard_number
            }

    override fun getContent(): String {
        // Removes every space, for example "6222 0200 1234" becomes "622202001234".
        return super.getContent().replace(" ", "")
    }
}
