package ctrip.android.pay.view.fragment

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.view.viewmodel.PayPointCardItemModel

/**
 * The half screen where the card to pay with points is chosen: the point zone's rule on top, then a row for
 * each card that takes points (a saved card, or a bank whose new card takes them).
 */
class PayPointCardHalfFragment : PaymentBaseFragment() {

    private var mDiscountRule: String = ""

    private var mPointList: List<PayPointCardItemModel?>? = null

    private var mOnCloseListener: OnCloseListener? = null

    var onItemClickListener: OnItemClickListener? = null

    /** The prefix of the banks' logo addresses. */
    var bankUrlPrefix: String? = null

    fun setOnCloseListener(listener: OnCloseListener?) {
        mOnCloseListener = listener
    }

    override fun initParams() {
        super.initParams()
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        val context = requireContext()
        val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
        val scrollView = ScrollView(context)
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.addView(TextView(context).apply {
            text = mDiscountRule
            setTextAppearance(context, R.style.pay_text_14_666666)
            setPadding(padding, padding / 2, padding, padding / 2)
        })
        mPointList?.forEach { item ->
            if (item == null) return@forEach
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            val card = item.cardData
            if (card != null) {
                val logo = CardIconUtil.getCardPayLogo(card.bankCode, bankUrlPrefix)
                row.addView(ImageView(context).apply { setImageResource(logo.pngResId) })
            }
            row.addView(TextView(context).apply {
                text = item.title
                setTextAppearance(context, R.style.pay_text_14_000000)
                setPadding(padding / 2, 0, 0, 0)
            })
            row.setOnClickListener { onItemClickListener?.onItemClick(this, item) }
            container.addView(row)
        }
        scrollView.addView(container)
        return scrollView
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.pay_point_card_title))
    }

    override fun clickKeyBack() {
        if (mOnCloseListener?.onClose() != false) {
            super.clickKeyBack()
        }
    }

    override fun clickCloseIcon() {
        if (mOnCloseListener?.onClose() != false) {
            super.clickCloseIcon()
        }
    }

    /** Told when a card row is chosen. */
    interface OnItemClickListener {
        fun onItemClick(fragment: PayPointCardHalfFragment, item: PayPointCardItemModel?)
    }

    /** Told when the page is left without a card; false keeps it open. */
    interface OnCloseListener {
        fun onClose(): Boolean
    }

    companion object {
        /**
         * @param hasBack the page goes back to the one under it (else it closes the half screens)
         */
        @JvmStatic
        fun newInstance(discountRule: String, hasBack: Boolean, pointList: List<PayPointCardItemModel?>?): PayPointCardHalfFragment {
            val fragment = PayPointCardHalfFragment()
            fragment.mDiscountRule = discountRule
            fragment.isHomeFragment = !hasBack
            fragment.mPointList = pointList
            return fragment
        }
    }
}
