package ctrip.android.pay.business.risk.verify.face

import android.view.View
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil

/**
 * The face check half screen a payment may ask for. This device has no face check, so the page says so; its
 * button reports the check failed, its close mark that it was cancelled.
 */
class PayFaceAuthFragment : PayBaseHalfScreenFragment() {

    private var mLogTraceViewModel: LogTraceViewModel? = null

    private var mFaceAuthView: IPayFaceAuthView? = null

    private var mRealSource: String? = null

    private var mPageCode = "pay_face_auth"

    private var mBackgroundColor = 0

    /**
     * Where the take-spend account comes from (the check is made for it).
     */
    fun setRealSource(realSource: String?) {
        mRealSource = realSource
    }

    override fun initParams() {
        super.initParams()
        mBottomText = getString(R.string.pay_i_know)
    }

    override fun initContentView(): View {
        return TextView(requireContext()).apply {
            id = R.id.pay_face_auth_text
            setText(R.string.pay_face_auth_unavailable)
            setTextAppearance(context, R.style.pay_text_14_666666)
            val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
            setPadding(padding, padding, padding, padding)
            if (mBackgroundColor != 0) {
                setBackgroundColor(mBackgroundColor)
            }
        }
    }

    override fun initView() {
        PayLogTraceUtil.logPage(mLogTraceViewModel, mPageCode)
        mRootView?.titleView?.setTitle(getString(R.string.pay_face_auth_title))
        mRootView?.bottomView?.setBottomClickListener(View.OnClickListener {
            dismissSelf()
            mFaceAuthView?.faceAuthFailedOrCancel(false)
        })
    }

    override fun clickCloseIcon() {
        mFaceAuthView?.faceAuthFailedOrCancel(true)
        super.clickCloseIcon()
    }

    companion object {
        fun newInstance(logTraceViewModel: LogTraceViewModel?, faceAuthView: IPayFaceAuthView?): PayFaceAuthFragment {
            val fragment = PayFaceAuthFragment()
            fragment.mLogTraceViewModel = logTraceViewModel
            fragment.mFaceAuthView = faceAuthView
            return fragment
        }

        /**
         * The check as a page of its own flow: isHome when it is the half screen's first page, its page code for the
         * log, and the colour of its page.
         */
        @JvmStatic
        fun newInstance(logTraceViewModel: LogTraceViewModel?, faceAuthView: IPayFaceAuthView?, isHome: Boolean,
                        pageCode: String, backgroundColor: Int): PayFaceAuthFragment {
            val fragment = newInstance(logTraceViewModel, faceAuthView)
            fragment.isHomeFragment = isHome
            fragment.mPageCode = pageCode
            fragment.mBackgroundColor = backgroundColor
            return fragment
        }
    }
}
