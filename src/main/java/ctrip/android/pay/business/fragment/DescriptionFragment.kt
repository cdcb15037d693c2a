package ctrip.android.pay.business.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ctrip.android.pay.business.R

/**
 * A half screen showing a text (a discount's rules, a notice): its title, the text (and a titled notice under
 * it), and, when asked, a button (to use the discount).
 */
class DescriptionFragment : PayBaseHalfScreenFragment() {

    private var mContent: String = ""

    private var mTitle: CharSequence = ""

    private var mUsingListener: View.OnClickListener? = null

    private var mShowBottomButton = false

    private var mBottomButtonEnabled = true

    private var mNoticeTitle: String? = null

    private var mNoticeContent: String? = null

    /** The page is the first half screen. */
    var home: Boolean
        get() = isHomeFragment
        set(value) {
            isHomeFragment = value
        }

    fun setTitleAndContent(title: String?, content: String?) {
        mNoticeTitle = title
        mNoticeContent = content
    }

    override fun initParams() {
        super.initParams()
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
            setTextAppearance(context, R.style.pay_text_14_666666)
        })
        if (!mNoticeTitle.isNullOrEmpty() && !mNoticeContent.isNullOrEmpty()) {
            container.addView(TextView(context).apply {
                text = mNoticeTitle
                setTextAppearance(context, R.style.pay_text_16_333333)
                setPadding(0, padding, 0, 0)
            })
            container.addView(TextView(context).apply {
                text = mNoticeContent
                setTextAppearance(context, R.style.pay_text_14_666666)
            })
        }
        scrollView.addView(container)
        return scrollView
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(mTitle)
        mRootView?.bottomView?.let { bottom ->
            bottom.isEnabled = mBottomButtonEnabled
            bottom.setBottomClickListener(View.OnClickListener { v ->
                mUsingListener?.onClick(v)
            })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(content: String, usingListener: View.OnClickListener?, showBottomButton: Boolean,
                        bottomButtonEnabled: Boolean, title: CharSequence): DescriptionFragment {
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
