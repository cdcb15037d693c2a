/*
 * A full-page fragment that hosts an SMS code check and hands its outcome to an
 * IExcuteBlockProcess. The three setters must be called before the view is created, because
 * onViewCreated builds the RiskVerifyPresenter from the stored request info and subtype. The
 * presenter then drives the SmsVerifyContentView through the IMultiVerifyView members. A result
 * closes the page and forwards the result; the back key closes the page and reports that the user
 * left.
 */
package ctrip.android.pay.business.risk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.risk.verify.sms.RiskVerifyPresenter
import ctrip.android.pay.business.risk.verify.sms.SmsVerifyContentView
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent
import ctrip.base.component.CtripServiceFragment

/**
 * The full page of a risk check (an SMS code) before a third-party payment: the code sent to the user's phone is
 * typed, then the payment goes on through the block process; back leaves the check.
 */
class RiskControlFragment : CtripServiceFragment(), IMultiVerifyView, IOnKeyBackEvent {

    private var mExcuteBlockProcess: IExcuteBlockProcess? = null

    private var mRiskSubmitRequestInfo: RiskSubmitRequestInfo? = null

    private var mSubType: RiskSubtypeInfo? = null

    private var mContentView: SmsVerifyContentView? = null

    private var mPresenter: RiskVerifyPresenter? = null

    fun setmExcuteBlockProcess(process: IExcuteBlockProcess?) {
        mExcuteBlockProcess = process
    }

    fun setRiskSubmitRequestInfo(info: RiskSubmitRequestInfo?) {
        mRiskSubmitRequestInfo = info
    }

    fun setSubType(subType: RiskSubtypeInfo?) {
        mSubType = subType
    }

    /**
     * This page is not a half screen, so there is no half-screen fragment or root view to hand the
     * presenter; both getters always return null.
     */
    override val fragment: PayBaseHalfScreenFragment?
        get() = null

    override val rootView: PayHalfScreenView?
        get() = null

    override val contentView: SmsVerifyContentView?
        get() = mContentView

    /**
     * Each call returns a new callback. On any result the page closes itself before forwarding; a
     * result that is not a RiskSubtypeInfo is forwarded as null, and true marks the result as
     * handled.
     */
    override fun callback(): RichVerificationCallback? {
        return object : RichVerificationCallback {
            override fun onResult(result: Any?): Boolean {
                dismissSelf()
                mExcuteBlockProcess?.excuteBlockProcess(result as? RiskSubtypeInfo)
                return true
            }
        }
    }

    /**
     * Disables the send-code area while a code request runs, so another code cannot be requested
     * meanwhile.
     */
    override fun smsLoading(isLoading: Boolean) {
        mContentView?.flSmsView?.isEnabled = !isLoading
    }

    /**
     * Disables the confirm button while a submit runs. Both loading methods do nothing before
     * onCreateView has stored the content view.
     */
    override fun commonLoading(isLoading: Boolean) {
        mContentView?.tvOk?.isEnabled = !isLoading
    }

    /**
     * Built in code and kept in mContentView, which contentView returns to the presenter. It is
     * clickable so touches do not pass through to the page beneath.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = SmsVerifyContentView(requireContext())
        view.setBackgroundColor(resources.getColor(ctrip.android.pay.business.R.color.white))
        view.isClickable = true
        mContentView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets whatever request info and subtype the fields hold at this point;
        // setters called later change only these fields.
        mPresenter = RiskVerifyPresenter(mRiskSubmitRequestInfo, mSubType)
        mPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView, while the view still exists.
        mPresenter?.detachView()
        super.onDestroyView()
    }

    /**
     * Closes the page before reporting, in the same order as the success path. Returning true
     * tells the caller the back press was consumed.
     */
    override fun consumeKeyBackEvent(): Boolean {
        dismissSelf()
        mExcuteBlockProcess?.backFromRiskCtrl()
        return true
    }
}
