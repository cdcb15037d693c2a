package ctrip.android.pay.view.fragment

import android.view.View
import androidx.annotation.DrawableRes
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.removeHalfScreenAllFragment
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.presenter.OperateResultPresenter
import ctrip.android.pay.view.commonview.PayResultView
import ctrip.android.pay.view.iview.IPayResultView

/**
 * A result step of a half-screen flow (password pay opened, paid): its icon, text and sub text, and a button.
 * At the end of a flow (type 1) the button closes the half screens and tells the callback of the success; as a
 * step before the next page (type 2) it only tells the callback, which opens that page.
 */
class ResultFlowFragment : PaymentBaseFragment(), IPayResultView {

    private var mType = 1

    @DrawableRes
    private var mIcon = 0

    private var mTitle: CharSequence = ""

    private var mSubTitle: CharSequence? = null

    private var mCallback: PayForChoiceFragment.OperationCallback? = null

    private var mTraceModel: LogTraceViewModel? = null

    private val mPresenter = OperateResultPresenter()

    private var mContentView: PayResultView? = null

    override val contentView: PayResultView
        get() = mContentView!!

    override val bottomView: PayBottomView
        get() = mRootView!!.bottomView

    fun setTraceModel(traceModel: LogTraceViewModel?) {
        mTraceModel = traceModel
    }

    override fun initParams() {
        super.initParams()
        mIsHaveTitle = false
        mBottomText = getString(R.string.pay_result_flow_finish)
    }

    override fun initContentView(): View {
        val view = PayResultView(requireContext())
        mContentView = view
        return view
    }

    override fun initView() {
        PayLogTraceUtil.logTrace(mTraceModel, "o_pay_result_flow_show")
        mPresenter.attachView(this)
        mPresenter.setResultIcon(mIcon)
        mPresenter.setResultText(mTitle)
        mPresenter.setSubResultText(mSubTitle)
        mPresenter.setOkButton(getString(R.string.pay_result_flow_finish), View.OnClickListener {
            PayLogTraceUtil.logTrace(mTraceModel, "o_pay_result_flow_finish")
            if (mType == 1) {
                removeHalfScreenAllFragment(fragmentManager)
            }
            mCallback?.onSuccess(this)
        })
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    companion object {
        /**
         * @param type 1 the end of a flow, 2 a step before the next page
         */
        @JvmStatic
        fun newInstance(type: Int, @DrawableRes icon: Int, title: CharSequence, subTitle: CharSequence?,
                        callback: PayForChoiceFragment.OperationCallback?): ResultFlowFragment {
            val fragment = ResultFlowFragment()
            fragment.mType = type
            fragment.mIcon = icon
            fragment.mTitle = title
            fragment.mSubTitle = subTitle
            fragment.mCallback = callback
            return fragment
        }
    }
}
