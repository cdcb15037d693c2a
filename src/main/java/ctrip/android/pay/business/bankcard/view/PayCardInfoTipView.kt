/*
 * Builds a white vertical card whose rows are rebuilt on every initializeInfo call: title,
 * picture, an optional example, the description, then the close button. The close button is made
 * once in init, so a listener set through setCloseClick survives later calls to initializeInfo.
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.business.R

/**
 * The card help card: a picture of where the value is on the card, its title, an example and a description, and a
 * close button.
 */
class PayCardInfoTipView(context: Context?) : LinearLayout(context) {

    private val closeView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(resources.getColor(R.color.white))
        val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
        // The bottom padding is 0, so the 48dp close row sits flush at the bottom edge.
        setPadding(padding, padding, padding, 0)
        closeView = TextView(context)
        closeView.setText(R.string.pay_i_know)
        closeView.gravity = Gravity.CENTER
        closeView.setTextAppearance(context, R.style.pay_text_13_0086F6)
    }

    fun initializeInfo(drawableResId: Int, title: String, example: String? = null, desc: String) {
        // Removing all views also detaches closeView. This is needed because adding a view that
        // still has a parent throws, so the same closeView can be added again at the end.
        removeAllViews()
        addView(TextView(context).apply {
            text = title
            setTextAppearance(context, R.style.pay_text_16_000000)
        })
        addView(ImageView(context).apply { setImageResource(drawableResId) })
        // A null or empty example leaves that row out, and the description follows the picture
        // directly.
        if (!example.isNullOrEmpty()) {
            addView(TextView(context).apply { text = example })
        }
        addView(TextView(context).apply { text = desc })
        addView(closeView, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.DP_48)))
    }

    fun setCloseClick(listener: View.OnClickListener?) {
        closeView.setOnClickListener(listener)
    }
}
