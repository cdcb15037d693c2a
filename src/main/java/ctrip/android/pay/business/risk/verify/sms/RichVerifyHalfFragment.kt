package ctrip.android.pay.business.risk.verify.sms

import android.view.View
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.view.PayHalfScreenView

/**
 * The SMS verify half screen: its content (SmsVerifyContentView) driven by the presenter it was made with, the
 * result going to its callback.
 */
class RichVerifyHalfFragment : PayBaseHalfScreenFragment(), IMultiVerifyView {

    private var mPresenter: CommonPresenter<IMultiVerifyView>? = null

    private var mCallback: RichVerificationCallback? = null

    private var mContentView: SmsVerifyContentView? = null

    /** The page's kind: 1 the SMS check of a card payment, 2 a risk check. */
    var type = 0
        private set

    /** The presenter driving the page. */
    val presenter: CommonPresenter<IMultiVerifyView>?
        get() = mPresenter

    override val fragment: PayBaseHalfScreenFragment?
        get() = this

    override val rootView: PayHalfScreenView?
        get() = mRootView

    override val contentView: SmsVerifyContentView?
        get() = mContentView

    fun setCallback(callback: RichVerificationCallback?) {
        mCallback = callback
    }

    override fun callback(): RichVerificationCallback? = mCallback

    override fun initParams() {
        super.initParams()
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        val view = SmsVerifyContentView(requireContext())
        mContentView = view
        return view
    }

    override fun initView() {
        mPresenter?.attachView(this)
    }

    override fun smsLoading(isLoading: Boolean) {
        if (isLoading) {
            mContentView?.flSmsView?.isEnabled = false
        } else {
            mContentView?.flSmsView?.isEnabled = true
        }
    }

    override fun commonLoading(isLoading: Boolean) {
        mContentView?.tvOk?.isEnabled = !isLoading
        mContentView?.inputAgency?.isEnabled = !isLoading
    }

    override fun modifyPhoneLoading(isLoading: Boolean) {
        mContentView?.flModifyPhone?.isEnabled = !isLoading
    }

    override fun onDestroyView() {
        mPresenter?.detachView()
        super.onDestroyView()
    }

    companion object {
        /**
         * type: the page's kind (1 the SMS check of a card payment, 2 a risk check).
         */
        @JvmStatic
        fun newInstance(presenter: CommonPresenter<IMultiVerifyView>?, type: Int): RichVerifyHalfFragment {
            val fragment = RichVerifyHalfFragment()
            fragment.mPresenter = presenter
            fragment.type = type
            return fragment
        }
    }
}
