/*
 * Works through the dialog presenter's steps: setBundleData copies the text, type, icon resource
 * and callback binder out of the bundle into fields, buildView centers a vertical box in the root
 * with the optional white SVG icon above the text, and startPresent schedules the answer. The four
 * fields are the only state shared between the steps, so setBundleData has to run before
 * buildView, or the box shows no icon or text and nothing is scheduled.
 */
package ctrip.android.pay.business.dialog.loading

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.foundation.binder.CallBackBinder

/**
 * The pay dialog's loading (type 0: "paying" with its mark, until it is taken away) or success toast (type 1: a
 * check mark and its text; after a moment its callback binder is answered).
 */
class PayCustomLoadingPresenter : ICustomDialogPresenter {

    private var mText: String? = null

    private var mType = 0

    private var mIcon = 0

    private var mCallback: IBinder? = null

    /**
     * Missing keys fall back to null text, type 0, icon 0 and a null binder.
     */
    override fun setBundleData(data: Bundle) {
        mText = data.getString("text")
        mType = data.getInt("type", 0)
        mIcon = data.getInt("icon", 0)
        mCallback = data.getBinder("callback")
    }

    override fun buildView(rootView: RelativeLayout) {
        val context = rootView.context
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.setBackgroundResource(R.drawable.pay_custom_loading_bg)
        val padding = context.resources.getDimensionPixelOffset(R.dimen.DP_15)
        box.setPadding(padding, padding, padding, padding)
        // An icon of 0 means no icon, so the box holds only the text.
        if (mIcon != 0) {
            val icon = SVGImageView(context)
            icon.setSvgPaintColor(context.resources.getColor(R.color.white))
            icon.setSvgSrc(mIcon, context)
            val size = context.resources.getDimensionPixelOffset(R.dimen.DP_48)
            box.addView(icon, LinearLayout.LayoutParams(size, size))
        }
        val text = TextView(context)
        // The text gets a fixed id, so it can be found by that id in the root.
        text.id = R.id.pay_custom_loading_text
        text.text = mText
        text.setTextAppearance(context, R.style.pay_text_16_ffffff)
        box.addView(text)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(box, params)
        // buildView starts the presentation itself; each further startPresent call posts one more
        // delayed answer.
        startPresent()
    }

    override fun startPresent() {
        // A null binder, or one that is not a CallBackBinder, stops here, so nothing is ever
        // answered.
        val binder = mCallback as? CallBackBinder ?: return
        // Only type 1 answers; type 0 schedules nothing.
        if (mType == 1) {
            // Runs on the main thread 1500 ms later, passing null as the result; a binder whose
            // callback is null is skipped.
            Handler(Looper.getMainLooper()).postDelayed({ binder.callback?.onResult(null) }, TOAST_DURATION)
        }
    }

    companion object {
        const val TAG = "TAG_PAY_CUSTOM_LOADING"

        private const val TOAST_DURATION = 1500L
    }
}
