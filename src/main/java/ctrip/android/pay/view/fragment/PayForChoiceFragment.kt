package ctrip.android.pay.view.fragment

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import ctrip.android.pay.R
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.presenter.PayFingerOpenGuidePresenter
import ctrip.android.pay.presenter.PayForChoicePresenter
import ctrip.android.pay.presenter.PayPasswordOpenGuidePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.iview.IPayForChoiceView

/**
 * A half screen that offers the user a choice after a pay (turn on password pay, turn on fingerprint pay): an
 * image, a description and a sub description, and a button to go on or to leave it. What the page says and
 * does is set by the presenter of its type (PayPasswordOpenGuidePresenter, PayFingerOpenGuidePresenter); the caller hears
 * of the outcome through [OperationCallback].
 */
class PayForChoiceFragment : PaymentBaseFragment(), IPayForChoiceView, LoadingProgressListener {

    private var mType = 0

    override var operationCallback: OperationCallback? = null

    private var mPresenter: PayForChoicePresenter? = null

    private var mImage: ImageView? = null

    private var mDescription: TextView? = null

    private var mSubDescription: TextView? = null

    private var mNegativeButton: TextView? = null

    private var mPositiveButton: TextView? = null

    override fun initParams() {
        super.initParams()
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        val context = requireContext()
        val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER_HORIZONTAL
        container.setPadding(padding, padding, padding, padding)
        mImage = ImageView(context)
        container.addView(mImage)
        mDescription = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextAppearance(context, R.style.pay_text_16_333333)
            setPadding(0, padding, 0, 0)
        }
        container.addView(mDescription)
        mSubDescription = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextAppearance(context, R.style.pay_text_14_888888)
            visibility = View.GONE
        }
        container.addView(mSubDescription)
        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.setPadding(0, padding * 2, 0, 0)
        mNegativeButton = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextAppearance(context, R.style.pay_text_16_333333)
            setPadding(0, padding, 0, padding)
        }
        buttons.addView(mNegativeButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        mPositiveButton = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextAppearance(context, R.style.pay_text_16_ffffff)
            setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId())
            setPadding(0, padding, 0, padding)
        }
        buttons.addView(mPositiveButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        container.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return container
    }

    override fun initView() {
        setDsecriptionImg(mType)
        val callback = operationCallback
        if (mType == OPEN_PASSWORD_GUIDE && callback != null) {
            mPresenter = PayPasswordOpenGuidePresenter(this, mViewData as? PaymentCacheBean, callback)
        } else if (callback != null) {
            mPresenter = PayFingerOpenGuidePresenter(this, mViewData as? PaymentCacheBean, callback)
        }
        mPresenter?.setIView(this)
    }

    override fun showProgress() {
        showPayLoading()
    }

    override fun dismissProgress() {
        hidePayLoading()
    }

    /** The image of the page: the password guide's ([OPEN_PASSWORD_GUIDE]) or the fingerprint guide's (any other type). */
    override fun setDsecriptionImg(type: Int) {
        mImage?.setImageResource(if (type == OPEN_PASSWORD_GUIDE) R.drawable.pay_icon_guide_password else R.drawable.pay_icon_guide_fingerprint)
    }

    override fun setDescription(description: String) {
        mDescription?.text = description
    }

    override fun setSubDescription(description: CharSequence, visibility: Int) {
        mSubDescription?.text = description
        mSubDescription?.visibility = visibility
    }

    override fun setNegativeButton(text: String, listener: View.OnClickListener) {
        mNegativeButton?.text = text
        mNegativeButton?.setOnClickListener(listener)
    }

    override fun setPositiveButton(text: String, listener: View.OnClickListener) {
        mPositiveButton?.text = text
        mPositiveButton?.setOnClickListener(listener)
    }

    override fun getPositiveButton(): TextView {
        return mPositiveButton!!
    }

    /**
     * Told how the user left the page: having done what it offered, or not.
     */
    interface OperationCallback {
        fun onSuccess(f: Fragment)

        fun onCancel(f: Fragment)
    }

    companion object {
        /** The page that offers to turn on password pay. */
        const val OPEN_PASSWORD_GUIDE = 1

        /**
         * @param type [OPEN_PASSWORD_GUIDE], or 0 for the fingerprint pay guide
         */
        @JvmStatic
        fun newInstance(type: Int, callback: OperationCallback?): PayForChoiceFragment {
            val fragment = PayForChoiceFragment()
            fragment.mType = type
            fragment.operationCallback = callback
            return fragment
        }
    }
}
