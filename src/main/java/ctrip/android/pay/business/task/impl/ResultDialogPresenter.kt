/*
 * setBundleData keeps the title, the text and a callback binder from a bundle. buildView then
 * places a white vertical box in the middle of the root, holding the title, the text and a
 * full-width button. Tapping the button calls startPresent, which answers the callback with null
 * when the binder is a CallBackBinder. Subclasses only pick the button's text resource.
 * setBundleData has to run before buildView, or the title and text are still null when the views
 * are built.
 */
package ctrip.android.pay.business.task.impl

import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.foundation.binder.CallBackBinder

/**
 * A dialog after a payment: a title, its text and one button that answers the callback binder. The bundle gives
 * "title", "content" and "callback".
 */
open class ResultDialogPresenter(private val buttonTextResId: Int) : ICustomDialogPresenter {

    private var mTitle: String? = null

    private var mContent: String? = null

    private var mCallback: IBinder? = null

    override fun setBundleData(data: Bundle) {
        mTitle = data.getString("title")
        mContent = data.getString("content")
        // A missing key leaves this null, and startPresent then does nothing when the button is
        // tapped.
        mCallback = data.getBinder("callback")
    }

    override fun buildView(rootView: RelativeLayout) {
        val context = rootView.context
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER_HORIZONTAL
        box.setBackgroundColor(context.resources.getColor(R.color.white))
        // This one DP_15 size in pixels pads all four sides of the box, and twice its value is the
        // box's side margin.
        val padding = context.resources.getDimensionPixelOffset(R.dimen.DP_15)
        box.setPadding(padding, padding, padding, padding)
        // Only a non-empty title gets a view; the text view and the button are always added, even
        // when the text is null.
        if (!mTitle.isNullOrEmpty()) {
            box.addView(TextView(context).apply {
                text = mTitle
                setTextAppearance(context, R.style.pay_text_16_333333)
            })
        }
        box.addView(TextView(context).apply {
            id = R.id.pay_result_dialog_content
            text = mContent
            setTextAppearance(context, R.style.pay_text_14_666666)
        })
        box.addView(TextView(context).apply {
            id = R.id.pay_result_dialog_button
            setText(buttonTextResId)
            gravity = Gravity.CENTER
            setTextAppearance(context, R.style.pay_text_16_ffffff)
            setBackgroundResource(R.drawable.pay_half_screen_bottom_bg)
            // The click goes through startPresent, so a subclass that overrides it changes what
            // the button does.
            setOnClickListener { startPresent() }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelOffset(R.dimen.DP_48)))
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        // For a padding of 45 px, each side margin is 90 px, and the box fills the width between
        // them.
        params.leftMargin = padding * 2
        params.rightMargin = padding * 2
        rootView.addView(box, params)
    }

    /**
     * The button was tapped: the dialog's caller goes on.
     */
    override fun startPresent() {
        (mCallback as? CallBackBinder)?.callback?.onResult(null)
    }
}
