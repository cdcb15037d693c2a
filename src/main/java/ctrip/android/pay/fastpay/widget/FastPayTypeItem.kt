/*
 * A RelativeLayout row that shows one fast-pay payment way with its name, icon, up to two
 * description lines, a discount info icon, a discount tag and a right-side arrow or selection
 * mark. Construction inflates the row layout into this view and binds the child views. provideData
 * then fills them from a FastPayWayProvider, chooses the right icon by page tag and selection
 * state, dims the row when the provider is unusable, and sets the row height from how many text
 * lines are shown. mPageTag is saved at the start of provideData because changeRightIconByType and
 * setItemUnUseStyle read it.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAddNewCardProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayTakeSpendProvider
import ctrip.android.pay.fastpay.utils.fetchLogo
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDimension
import ctrip.android.pay.foundation.util.setLeftMargin
import ctrip.android.pay.foundation.util.setRightMargin
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class FastPayTypeItem @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var mPageTag : String = ""
    private val mPaymentName: TextView
    private val mPaymentIcon: SVGImageView
    private val mPaymentDescription: TextView
    private val mPaymentSubDescription: TextView
    private val mPaymentRightIcon: SVGImageView
    private val mPaymentDot: View
    private val mInfoView: PayInfoLoadingView
    private val mDiscountTag: TextView
    private val mDescriptionRoot: LinearLayout
    /**
     * Recomputed on every provideData call: false when the provider reports an amount limit or
     * maintenance, true otherwise.
     */
    var mIsSelectedable = true


    init {
        // Because a root is passed, the layout is attached to this row and the call returns the
        // row itself, so initLayoutParams sizes the whole item to full width and 66dp high.
        var view = LayoutInflater.from(context).inflate(R.layout.pay_fast_payment_type_layout, this)
        initLayoutParams(view)
        mPaymentName = view.findViewById(R.id.fast_pay_way_name)
        mPaymentIcon = view.findViewById(R.id.fast_pay_way_icon)
        mPaymentDescription = view.findViewById(R.id.fast_pay_way_description)
        mPaymentSubDescription = view.findViewById(R.id.fast_pay_way_sub_description)
        mPaymentRightIcon = view.findViewById(R.id.fast_pay_right_icon_image)
        mPaymentDot = view.findViewById(R.id.fast_pay_red_point)
        mInfoView = view.findViewById(R.id.fast_pay_discount_info_icon)
        mDiscountTag = view.findViewById(R.id.fast_pay_discount_tag)
        mDescriptionRoot = view.findViewById(R.id.fast_pay_way_description_root)
        // The discount info view gets the same color for both of its icons, the info icon and the
        // loading icon.
        mInfoView.setResource(getColor(R.color.pay_color_ff6231)
            , R.raw.pay_fast_discount_icon_info
            , getColor(R.color.pay_color_ff6231)
            , R.raw.pay_business_icon_loading)
    }

    private fun initLayoutParams(rootView: View) {
        rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimension(R.dimen.pay_dp_66).toInt())
    }

    /**
     * Each call adds another 1 px line with 16dp margins on both sides, so calling it twice adds
     * two dividers.
     */
    fun addDivider(){
        var divider = View(context)
        divider.setBackgroundColor(getColor(R.color.pay_color_E0E0E0))
        divider.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 1)
        divider.setLeftMargin(getDimension(R.dimen.dimen_16dp).toInt())
        divider.setRightMargin(getDimension(R.dimen.dimen_16dp).toInt())
        addView(divider)
    }

    /**
     * In provideData, changeRightIconByType hides the dot for any page tag other than
     * "pay_quickpay", so calling this before provideData can have its dot visibility overwritten.
     */
    fun isShowRedDotAndChangeVisibility(dotVisibility : Int, changeVisibility  : Int){
        mPaymentDot.visibility = dotVisibility
        mPaymentRightIcon.visibility = changeVisibility
    }

    /**
     * Each call returns a new listener, but every listener shows and hides the spinner on the same
     * discount info view.
     */
    fun getLoadingProgressListener(): LoadingProgressListener  = object :LoadingProgressListener {
        override fun dismissProgress() {
            mInfoView.stopLoading()
        }

        override fun showProgress() {
            mInfoView.startLoading()
        }

    }

    /**
     * The discount click listener is only set when the provider has a discount and is not cleared
     * otherwise. In that case the info view is hidden a few lines later.
     */
    fun provideData(provider: FastPayWayProvider, pageTag : String = "", isSelected : Boolean = false, clickDiscountListener: OnClickListener) {
        mPageTag = pageTag
        mPaymentName.text = provider.payWayName()
        mPaymentDescription.text = provider.getDescription()
        // The sub-description appears only for the take-spend provider on the "pay_quickpay" page.
        // Any other case blanks it so a reused row shows no stale text.
        if(provider is FastPayTakeSpendProvider && pageTag == "pay_quickpay"){
            mPaymentSubDescription.text = provider.fundFromText()
        } else {
            mPaymentSubDescription.text = ""
        }
        if(provider.provideDiscount() != null){
            mInfoView.setOnClickListener(clickDiscountListener)
        }
        setPayWayIcon(provider.payIcon(), provider.iconURL())
        changeRightIconByType(isSelected)
        mIsSelectedable = !provider.isLimitAmount() && !provider.isMaintenance()
        if(provider.provideDiscount() != null) mInfoView.visibility = View.VISIBLE else mInfoView.visibility = View.GONE
        if(provider is FastPayAddNewCardProvider && provider.isShowDiscountTag()) mDiscountTag.visibility = View.VISIBLE else mDiscountTag.visibility = View.GONE
        if(!mIsSelectedable) setItemUnUseStyle() else setItemUseStyle()
        // number of visible text lines; all three shown makes the item taller
        var isVisibility = 0

        // Each non-empty text line adds one to the count. For example, name, description and
        // sub-description give 3, so the row is 76dp high. Name and description alone give 2, so
        // it is 66dp and the description may wrap to two lines.
        if (StringUtil.emptyOrNull(mPaymentName.text.toString())) {
            mPaymentName.visibility = View.GONE

        } else {
            mPaymentName.visibility = View.VISIBLE
            isVisibility += 1
        }

        if (StringUtil.emptyOrNull(mPaymentDescription.text.toString())) {
            mPaymentDescription.visibility = View.GONE
            mDescriptionRoot.visibility = View.GONE
        } else {
            mPaymentDescription.visibility = View.VISIBLE
            mDescriptionRoot.visibility = View.VISIBLE
            isVisibility += 1
        }
        // With no sub-description, the description gets room for two lines. With one, the
        // description is cut to one line so the three lines fit.
        if (StringUtil.emptyOrNull(mPaymentSubDescription.text.toString())) {
            mPaymentSubDescription.visibility = View.GONE
            mPaymentDescription.maxLines = 2
        } else {
            mPaymentSubDescription.visibility = View.VISIBLE
            mPaymentDescription.maxLines = 1
            isVisibility += 1
        }
        if (isVisibility > 2) {
            // The existing layout params are reused when present, and a fresh one is built
            // otherwise. Width is forced to full width in both cases.
            this.layoutParams = (this.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)).apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = getDimension(R.dimen.pay_dimen_76dp).toInt() }

        } else {
            this.layoutParams = (this.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)).apply { width = ViewGroup.LayoutParams.MATCH_PARENT; height = getDimension(R.dimen.pay_dp_66).toInt() }
        }
    }

    /**
     * The right icon is dimmed only on the "pay_main_quickpay" page. On other pages it keeps the
     * alpha set by the last setItemUseStyle call.
     */
    private fun setItemUnUseStyle() {
        mPaymentName.alpha = 0.5f
        mPaymentSubDescription.alpha = 0.5f
        mPaymentIcon.alpha = 0.5f
        mInfoView.visibility = View.GONE
        mPaymentDescription.alpha = 0.5f
        if(mPageTag == "pay_main_quickpay") mPaymentRightIcon.alpha = 0.5f
    }

    /**
     * Resets every alpha to 1 so that a row reused after showing an unusable provider looks normal
     * again.
     */
    private fun setItemUseStyle() {
        mPaymentName.alpha = 1f
        mPaymentSubDescription.alpha = 1f
        mPaymentDescription.alpha = 1f
        mPaymentRightIcon.alpha = 1f
        mPaymentIcon.alpha = 1f
    }

    /**
     * Picks the icon in a fixed order: a non-zero resource id first, then a bank logo built from
     * the bank code and URL, then the SVG with its color. Any exception while loading the SVG is
     * only logged, so the icon may stay empty.
     */
    private fun setPayWayIcon(icon : FastPayWayProvider.Icon, iconURL : String?){
        if(icon.resourceID != 0){
            mPaymentIcon.setImageResource(icon.resourceID)
        } else if (!StringUtil.emptyOrNull(icon.getBankCode())){
            val logo = fetchLogo(icon.getBankCode() ?: "", iconURL)
            CardIconUtil.setBankCardIcon(FoundationContextHolder.context, logo, mPaymentIcon)
        } else {
            try {
                mPaymentIcon.setSvgPaintColor(resources.getColor(icon.colorID))
                mPaymentIcon.setSvgSrc(icon.svgID, context)
            } catch (e : Exception){
                LogUtil.e(e.toString())
            }
        }
    }

    /**
     * On the "pay_quickpay" page a 10x17dp grey arrow is always shown, whatever the selected flag.
     * On other pages the icon is an 18dp square, showing the blue check SVG when selected and the
     * blue circle drawable when not. The red dot is hidden in both of those cases.
     */
    private fun changeRightIconByType(selected: Boolean) {
        if(mPageTag == "pay_quickpay"){
            mPaymentRightIcon.layoutParams.width = getDimension(R.dimen.dimen_10dp).toInt()
            mPaymentRightIcon.layoutParams.height = getDimension(R.dimen.dimen_17dp).toInt()
            mPaymentRightIcon.setSvgPaintColor(resources.getColor(R.color.pay_color_999999))
            mPaymentRightIcon.setSvgSrc(R.raw.pay_common_icon_arrow, context)
        } else if(selected){
            mPaymentRightIcon.layoutParams.height  = getDimension(R.dimen.dimen_18dp).toInt()
            mPaymentRightIcon.layoutParams.width  = getDimension(R.dimen.dimen_18dp).toInt()
            mPaymentRightIcon.setSvgPaintColor(resources.getColor(R.color.color_6cb1ff))
            mPaymentRightIcon.setSvgSrc(R.raw.pay_svg_select, context)
            mPaymentDot.visibility = View.GONE
        } else {
            mPaymentRightIcon.layoutParams.height  = getDimension(R.dimen.dimen_18dp).toInt()
            mPaymentRightIcon.layoutParams.width  = getDimension(R.dimen.dimen_18dp).toInt()
            mPaymentRightIcon.setImageResource(R.drawable.pay_fast_pay_circle_blue)
            mPaymentDot.visibility = View.GONE
        }

    }
}
