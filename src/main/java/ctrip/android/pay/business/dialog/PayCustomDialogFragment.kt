/*
 * Shows a dialog whose content is built by a presenter class named in the fragment's arguments.
 * getInstance stores the arguments bundle and theme flag before the fragment starts. onCreate then
 * picks the theme, reads cancelability and creates the presenter by reflection, handing it the
 * nested "data" bundle. onCreateView passes a lazily created RelativeLayout to that presenter to
 * fill and returns it as the dialog's root.
 */
package ctrip.android.pay.business.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter

class PayCustomDialogFragment : DialogFragment() {
    private val mCustomView by lazy {
        RelativeLayout(context)
    }

    var mCustomPresenter: ICustomDialogPresenter? = null
    var defaultTheme: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // defaultTheme is a plain field that a recreated fragment resets to true, so the value
        // saved in onSaveInstanceState is read back here before the style is chosen.
        savedInstanceState?.let { defaultTheme = it.getBoolean("defaultTheme", defaultTheme) }
        if (defaultTheme) {
            setStyle(STYLE_NO_FRAME, R.style.ThemeHolo)
        } else {
            setStyle(STYLE_NO_FRAME, R.style.ThemeTransparent)
        }
        arguments?.let {
            // The dialog stays cancelable unless the arguments set "isCancelable" to false.
            this.isCancelable = it.getBoolean("isCancelable", true)
            initPresenter(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("defaultTheme", defaultTheme)
    }

    // Instantiates the presenter from the class name passed in the arguments
    fun initPresenter(bundle: Bundle) {
        val className: String = bundle.getString("className", "")
        // Without a class name no presenter is made, and onCreateView returns an empty layout.
        if(className.isEmpty()) return
        val data: Bundle? = bundle.getBundle("data")
        // The class needs a public no-argument constructor; an instance that does not implement
        // ICustomDialogPresenter is dropped and mCustomPresenter stays unchanged.
        val customPresenter = Class.forName(className).newInstance()
        if (customPresenter is ICustomDialogPresenter) {
            mCustomPresenter = customPresenter
        }
        if (data != null) {
            // This is a no-op when no presenter was set above.
            mCustomPresenter?.setBundleData(data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // These safe calls change nothing while the view has no layout params yet.
        mCustomView.layoutParams?.height = FrameLayout.LayoutParams.MATCH_PARENT
        mCustomView.layoutParams?.width = FrameLayout.LayoutParams.MATCH_PARENT
        mCustomPresenter?.buildView(mCustomView)
        return mCustomView
    }

    companion object{
        const val TAG_DIALOG_PAY_CUSTOM = "TAG_DIALOG_PAY_CUSTOM"

        /**
         * Uses the Holo style.
         */
        fun getInstance(bundle: Bundle): PayCustomDialogFragment {
            return getInstance(bundle, true)
        }

        fun getInstance(bundle: Bundle, isDefaultTheme: Boolean): PayCustomDialogFragment {
            return PayCustomDialogFragment().apply {
                arguments = bundle
                defaultTheme = isDefaultTheme
            }
        }
    }
}
