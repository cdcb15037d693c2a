/*
 * Inflates a ViewStub found under the given root view into a tip row that has an SVG icon and a
 * text view, and styles that row. The constructor does this once, and the caller then supplies
 * styled, clickable text. If the root view is null or holds no such stub, every field stays null,
 * so the setter does nothing and getView returns null.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDrawable
import ctrip.foundation.util.DeviceUtil

class PayCardExpireDateView(context: Context?, rootView: View?) {
    private var mPayCardExpireDateViewVersionB: View? = null
    private var mPayCardExpireDateSvgVersionB: SVGImageView? = null
    private var mPayCardExpireDateTvVersionB: TextView? = null

    init {
        initView(context, rootView)
    }

    fun initView(context: Context?, rootView: View?) {
        val payCardExpireDateOld = rootView?.findViewById<ViewStub>(R.id.pay_viewstub_expirationDate_B)
        payCardExpireDateOld?.let {
            // Inflating replaces the stub in its parent with the real layout, and the child views
            // are looked up from the inflated view.
            val inflateView = payCardExpireDateOld.inflate()
            mPayCardExpireDateViewVersionB = inflateView?.findViewById(R.id.pay_ll_restrict_card_layout)
            mPayCardExpireDateSvgVersionB = inflateView?.findViewById<View>(R.id.pay_svg_restrict_card) as SVGImageView
            mPayCardExpireDateTvVersionB = inflateView?.findViewById<View>(R.id.pay_restrict_card_layout) as TextView

            initChildView(mPayCardExpireDateViewVersionB, inflateView, mPayCardExpireDateSvgVersionB, context)
        }
    }

    /**
     * Sets the row background, forces the icon height to 11dp and loads a gray-tinted SVG into it.
     * The cast requires the icon's parent to be a LinearLayout.
     */
    private fun initChildView(payCardExpireDateView: View?, inflate: View?, payCardExpireDateSvg: SVGImageView?, context: Context?) {
        payCardExpireDateView?.background = getDrawable(R.drawable.pay_restrict_card_tip_bottm_bg)

        val layoutParams = payCardExpireDateSvg?.layoutParams as LinearLayout.LayoutParams
        layoutParams?.height = DeviceUtil.getPixelFromDip(11f)
        payCardExpireDateSvg?.layoutParams = layoutParams

        payCardExpireDateSvg?.setSvgSrc(R.raw.pay_cardexpire_date, context)
        payCardExpireDateSvg?.setSvgPaintColor(getColor(R.color.pay_color_979797))
    }

    /**
     * LinkMovementMethod makes any ClickableSpan in the text respond to taps. The row is made
     * visible only here, so it keeps its layout-defined visibility until text is set.
     */
    fun setPayCardExpireDateTvStyle(spannableString: SpannableString?) {
        mPayCardExpireDateTvVersionB?.let {
            it.text = spannableString
            it.movementMethod = LinkMovementMethod.getInstance()
            mPayCardExpireDateViewVersionB?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the inflated row container, or null when the stub was not found.
     */
    fun getView(): View? {
        return mPayCardExpireDateViewVersionB
    }


}
