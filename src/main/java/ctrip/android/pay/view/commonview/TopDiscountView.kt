/*
 * Builds a vertical list of discount rows, one PayTypeDiscountItemView per
 * PayDiscountItemModelAdapter, with separator lines between them. Each row starts unchecked, takes
 * its enabled state from its model, and gets two listeners that hold its model and its position. A
 * row click goes to OnDiscountItemClickListener with both, and a rule click goes to
 * IDiscountRuleClickListener with the model. itemList keeps rows in the same order as
 * discountList, so an index from a click maps back through getViewByIndex.
 */
package ctrip.android.pay.view.commonview

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import ctrip.android.pay.R
import ctrip.android.pay.view.iview.IDiscountDisplayedView
import ctrip.android.pay.view.listener.IDiscountRuleClickListener
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.base.component.CtripServiceFragment

import kotlin.jvm.internal.Ref

/**
 * fragment.context is force-unwrapped for the panel and for each row, so this throws if the
 * fragment has no context yet.
 */
class TopDiscountView(fragment: CtripServiceFragment, discountList: List<PayDiscountItemModelAdapter>, onItemClickListener: OnDiscountItemClickListener?, onRuleClickListener: IDiscountRuleClickListener, takeSpeendPrice: String) : LinearLayout(fragment.context), IDiscountDisplayedView {
    var itemList: ArrayList<PayTypeDiscountItemView>? = null
    val discountList: List<PayDiscountItemModelAdapter> = discountList

    init {
        orientation = LinearLayout.VERTICAL
        itemList = ArrayList()
        // counts items as they are added; each item's listeners get a copy of its position
        val index = Ref.IntRef()
        index.element = 0
        for (discount in discountList) {
            val payTypeDiscountItemView: PayTypeDiscountItemView = PayTypeDiscountItemView(fragment.context!!, discount as IPayDiscountItemModel)
            payTypeDiscountItemView.setBackgroundResource(R.drawable.pay_type_discount_item_selector)
            payTypeDiscountItemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(payTypeDiscountItemView)
            // Separators go only between rows. For example, three discounts get lines after the
            // first and second rows only.
            if (index.element < discountList.size - 1) {
                DiscountUtils.addLineView(this)
            }
            // Only rows whose brandId is "LoanPay" show takeSpeendPrice as their subtitle.
            if (discount.brandId == "LoanPay") {
                payTypeDiscountItemView.subTitle = takeSpeendPrice
            }
            payTypeDiscountItemView.setCheck(0)
            payTypeDiscountItemView.setEnabled(discount.enabled)
            payTypeDiscountItemView.setTakeSpendTemporaryRaise(discount)
            // Both listeners share a holder of this item's own position, taken at creation.
            val itemIndex = Ref.IntRef()
            itemIndex.element = index.element
            payTypeDiscountItemView.setOnClickListener(TopDiscountItemClickListener(discount, this, fragment, itemIndex, takeSpeendPrice, onItemClickListener, onRuleClickListener))
            payTypeDiscountItemView.setRuleClickListener(TopDiscountRuleClickListener(payTypeDiscountItemView, discount, this, fragment, itemIndex, takeSpeendPrice, onItemClickListener, onRuleClickListener))
            itemList!!.add(payTypeDiscountItemView)
            index.element++
        }
    }

    /**
     * A separator is always added before the bottom view, even when the list has no rows.
     */
    fun addBottomView(view: View) {
        DiscountUtils.addLineView(this)
        addView(view)
    }

    fun refreshView(index: Int) {
        getViewByIndex(index)
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for an index outside 0 until the row count.
     */
    fun getViewByIndex(index: Int): PayTypeDiscountItemView? {
        return itemList?.get(index)
    }

    override fun getShowDiscountList(): List<PayDiscountItemModelAdapter> {
        return discountList
    }

    private class TopDiscountItemClickListener(private val discount: PayDiscountItemModelAdapter, private val discountView: TopDiscountView, private val fragment: CtripServiceFragment, private val index: Ref.IntRef, private val takeSpeendPrice: String, private val onItemClickListener: OnDiscountItemClickListener?, private val onRuleClickListener: IDiscountRuleClickListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The item listener is optional, so clicks are ignored when it is null. The rule
            // listener below is required and always called.
            onItemClickListener?.onItemClick(discount, index.element)
        }
    }

    private class TopDiscountRuleClickListener(private val itemView: PayTypeDiscountItemView, private val discount: PayDiscountItemModelAdapter, private val discountView: TopDiscountView, private val fragment: CtripServiceFragment, private val index: Ref.IntRef, private val takeSpeendPrice: String, private val onItemClickListener: OnDiscountItemClickListener?, private val onRuleClickListener: IDiscountRuleClickListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            onRuleClickListener.onRuleClick(discount)
        }
    }
}
