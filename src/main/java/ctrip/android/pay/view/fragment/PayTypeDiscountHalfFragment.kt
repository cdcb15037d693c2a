/*
 * Builds a scrolling column of PayTypeDiscountItemView rows, one for each discount passed to
 * newInstance, under the given title. Row taps and rule taps go to two separate listeners with the
 * same signature, each given this page, the row and its item.
 */
package ctrip.android.pay.view.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter

/**
 * The half screen listing the order's discounts and recommendations: a tap on a usable row chooses it, a tap
 * on its rule opens the rule.
 */
class PayTypeDiscountHalfFragment : PaymentBaseFragment() {

    private var mTitle: String = ""

    private var mDiscountList: List<PayDiscountItemModelAdapter>? = null

    var onItemClickListener: OnDiscountItemClickListener? = null

    var ruleClickListener: OnDiscountItemClickListener? = null

    override fun initParams() {
        super.initParams()
        // No bottom bar: a choice is made by tapping a row.
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        val context = requireContext()
        val scrollView = ScrollView(context)
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // A null list leaves the column empty.
        mDiscountList?.forEach { item ->
            val itemView = PayTypeDiscountItemView(context, item)
            // A disabled item keeps its row on screen but gets no row click listener, while its
            // rule link is wired either way, so the rule of an unusable discount can still be
            // opened.
            itemView.isEnabled = item.enabled
            if (item.enabled) {
                itemView.setOnClickListener { onItemClickListener?.onClick(this, itemView, item) }
            }
            itemView.setRuleClickListener(View.OnClickListener { ruleClickListener?.onClick(this, itemView, item) })
            itemView.setTakeSpendTemporaryRaise(item)
            container.addView(itemView)
        }
        scrollView.addView(container)
        return scrollView
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(mTitle)
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, discountList: List<PayDiscountItemModelAdapter>?): PayTypeDiscountHalfFragment {
            val fragment = PayTypeDiscountHalfFragment()
            fragment.mTitle = title
            fragment.mDiscountList = discountList
            return fragment
        }
    }
}
