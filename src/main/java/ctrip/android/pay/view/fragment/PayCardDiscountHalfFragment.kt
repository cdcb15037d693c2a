package ctrip.android.pay.view.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The half screen where a discount's card is chosen: the discount's rule on top (a tap opens the rule), then
 * the user's saved cards that take it (a card over its limit can't be chosen), and last a row to pay with a
 * new card, which is told to the listener as no card.
 */
class PayCardDiscountHalfFragment : PaymentBaseFragment() {

    private var mTitle: CharSequence? = null

    private var mCards: ArrayList<CreditCardViewItemModel>? = null

    /** The prefix of the banks' logo addresses. */
    var bankUrl: String = ""

    var onItemClickListener: OnItemClickListener? = null

    var discountRuleClickListener: CtripDialogHandleEvent? = null

    var onCloseListener: OnCloseListener? = null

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
            text = getString(R.string.pay_copons_rule_title)
            setTextAppearance(context, R.style.pay_text_14_666666)
            gravity = Gravity.END
            setPadding(padding, padding / 2, padding, padding / 2)
            setOnClickListener { discountRuleClickListener?.callBack() }
        })
        mCards?.forEachIndexed { pos, card ->
            val isNewCard = TextUtils.isEmpty(card.cardInfoId) && card.cardTypeId == 0
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            if (!isNewCard) {
                val logo = CardIconUtil.getCardPayLogo(card.bankCode, bankUrl)
                row.addView(ImageView(context).apply { setImageResource(logo.pngResId) })
            }
            row.addView(TextView(context).apply {
                text = if (isNewCard) getString(R.string.pay_use_new_card) else card.showCardName + card.last2
                setTextAppearance(context, R.style.pay_text_14_000000)
                setPadding(padding / 2, 0, 0, 0)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            if (card.isCardLimited) {
                row.addView(TextView(context).apply {
                    text = getString(R.string.pay_meet_card_amount_limit)
                    setTextAppearance(context, R.style.pay_text_14_999999)
                })
                row.alpha = 0.4f
            } else {
                row.setOnClickListener { onItemClickListener?.onItemClick(this, pos, if (isNewCard) null else card) }
            }
            container.addView(row)
        }
        scrollView.addView(container)
        return scrollView
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(mTitle ?: "")
    }

    override fun clickKeyBack() {
        if (onCloseListener?.onClose() != false) {
            super.clickKeyBack()
        }
    }

    override fun clickCloseIcon() {
        if (onCloseListener?.onClose() != false) {
            super.clickCloseIcon()
        }
    }

    /** Told when a card (or, as null, a new card) is chosen. */
    interface OnItemClickListener {
        fun onItemClick(fragment: PayCardDiscountHalfFragment, pos: Int, cardItem: CreditCardViewItemModel?)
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
        fun newInstance(title: CharSequence?, hasBack: Boolean, cards: ArrayList<CreditCardViewItemModel>?): PayCardDiscountHalfFragment {
            val fragment = PayCardDiscountHalfFragment()
            fragment.mTitle = title
            fragment.isHomeFragment = !hasBack
            fragment.mCards = cards
            return fragment
        }
    }
}
