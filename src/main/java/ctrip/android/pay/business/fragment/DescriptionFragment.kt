/*
 * Builds a half-screen text page in steps. newInstance fills the private fields, initParams turns
 * the button flag into the base class's bottom flag and text, initContentView makes a scroll view
 * holding the content text and, when present, the notice, and initView sets the title, logs the
 * fast-pay page and wires the bottom button to the using listener. The fields are read only in
 * those steps, so the setters take effect only when called before those steps run.
 */
package ctrip.android.pay.business.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil

/**
 * A half screen showing a text (a discount's rules, a notice): its title, the text (and a titled notice under
 * it), and, when asked, a button (to use the discount).
 */
class DescriptionFragment : PayBaseHalfScreenFragment() {

    /**
     * Empty until newInstance sets it; an empty text gives an empty block.
     */
    private var mContent: String = ""

    private var mTitle: CharSequence = ""

    private var mUsingListener: View.OnClickListener? = null

    private var mShowBottomButton = false

    private var mBottomButtonEnabled = true

    private var mNoticeTitle: String? = null

    private var mNoticeContent: String? = null

    private var mContentTextStyle = R.style.pay_text_14_666666

    private var mLogTraceViewModel: LogTraceViewModel? = null

    /**
     * Changes only logging, not what is shown.
     */
    private var mIsFastPayDes = false

    /** The page is the first half screen. */
    var home: Boolean
        get() = isHomeFragment
        set(value) {
            // home keeps no state of its own: it reads and writes the base class's isHomeFragment.
            isHomeFragment = value
        }

    fun setLogTrace(logTraceViewModel: LogTraceViewModel?) {
        mLogTraceViewModel = logTraceViewModel
    }

    /** The page tells a fast pay discount's rules: its showing is logged as that page. */
    fun setFastPayDes(isFastPayDes: Boolean) {
        mIsFastPayDes = isFastPayDes
    }

    /**
     * The notice shows only if both title and content are non-empty.
     */
    fun setTitleAndContent(title: String?, content: String?) {
        mNoticeTitle = title
        mNoticeContent = content
    }

    override fun initParams() {
        super.initParams()
        // The bottom text is always the "use" string; only its presence follows the flag.
        mIsHaveBottom = mShowBottomButton
        mBottomText = getString(R.string.pay_description_use)
    }

    override fun initContentView(): View {
        val context = requireContext()
        val scrollView = ScrollView(context)
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
        container.setPadding(padding, padding, padding, padding)
        container.addView(TextView(context).apply {
            id = R.id.pay_description_content
            text = mContent
            // The style comes from the eight-argument newInstance, pay_text_14_666666 otherwise.
            setTextAppearance(context, mContentTextStyle)
        })
        // Both parts are checked, so a title "Notice" with a null or empty content adds no notice
        // at all.
        if (!mNoticeTitle.isNullOrEmpty() && !mNoticeContent.isNullOrEmpty()) {
            container.addView(TextView(context).apply {
                text = mNoticeTitle
                setTextAppearance(context, R.style.pay_text_16_333333)
                // The same DP_15 padding on top parts the notice from the text above it.
                setPadding(0, padding, 0, 0)
            })
            container.addView(TextView(context).apply {
                text = mNoticeContent
                setTextAppearance(context, R.style.pay_text_14_666666)
            })
        }
        // The container is the scroll view's single child, so a long text scrolls as one block.
        scrollView.addView(container)
        return scrollView
    }

    override fun initView() {
        // The page is logged with the trace model given by setLogTrace, which may still be null
        // here.
        if (mIsFastPayDes) {
            PayLogTraceUtil.logPage(mLogTraceViewModel, "pay_fast_activity_rule")
        }
        // Safe calls skip the title or the bottom when the root view or that part is null.
        mRootView?.titleView?.setTitle(mTitle)
        mRootView?.bottomView?.let { bottom ->
            bottom.isEnabled = mBottomButtonEnabled
            // A click is forwarded to the using listener; with no listener it does nothing.
            bottom.setBottomClickListener(View.OnClickListener { v ->
                mUsingListener?.onClick(v)
            })
        }
    }

    companion object {
        /** The text's frame: a plain block (the one frame the page has). */
        const val RECT = 0

        /**
         * The page with the text's frame (RECT), the text's style (a style resource) and whether it is
         * the first half screen.
         */
        @JvmStatic
        fun newInstance(content: String, usingListener: View.OnClickListener?, showBottomButton: Boolean,
                        bottomButtonEnabled: Boolean, title: CharSequence, frame: Int, contentTextStyle: Int,
                        home: Boolean): DescriptionFragment {
            // Builds through the five-argument overload, then sets what only this overload takes:
            // the text style and the home flag.
            val fragment = newInstance(content, usingListener, showBottomButton, bottomButtonEnabled, title)
            fragment.mContentTextStyle = contentTextStyle
            fragment.home = home
            return fragment
        }

        @JvmStatic
        fun newInstance(content: String, usingListener: View.OnClickListener?, showBottomButton: Boolean,
                        bottomButtonEnabled: Boolean, title: CharSequence): DescriptionFragment {
            // Each value goes straight into the new instance's field, read later by the build
            // steps.
            val fragment = DescriptionFragment()
            fragment.mContent = content
            fragment.mUsingListener = usingListener
            fragment.mShowBottomButton = showBottomButton
            fragment.mBottomButtonEnabled = bottomButtonEnabled
            fragment.mTitle = title
            return fragment
        }
    }
}
