/*
 * Handles clicks on the choices in the balance-not-enough view. It first removes the fragment
 * tagged "balance_notenough", then branches on the clicked view's Int tag. Each branch logs a
 * trace code for its choice and hands off to the presenter's fragment, its dialog builder or one
 * of its callbacks. All state it reads lives on the presenter passed in, so the presenter must be
 * filled in before a click arrives.
 */
package ctrip.android.pay.presenter

import android.view.View

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.showCustomDialog
import ctrip.android.pay.view.commonview.PayBalanceNotEnoughChoiceView
import ctrip.android.pay.view.fragment.WeChatHelpPayFragment

internal class PayBalanceNotEnoughClickListener(
        private val presenter: PayBalanceNotEnoughPresenter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Removal runs before the branch, so the choice view goes away for every tag, even one
        // that matches none of the four branches.
        CtripFragmentExchangeController.removeFragment(presenter.mFragment?.fragmentManager,
                "balance_notenough")
        val tag = v?.tag as Int
        if (tag == PayBalanceNotEnoughChoiceView.takespendTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(presenter.mCacheBean), "c_FNC4219901_loanpay")
            presenter.mFragment?.reloadStage()
        } else if (tag == PayBalanceNotEnoughChoiceView.changPaytypeTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(presenter.mCacheBean), "c_FNC4219901_change")
            presenter.mFragment.showCustomDialog(null,
                    presenter.getPayTypeSelectDialog(), "paytype_select_with_cancel", false, false)
        } else if (tag == PayBalanceNotEnoughChoiceView.wechatHelpTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(presenter.mCacheBean), "c_FNC4219901_wechat")
            // handleSpecialScene returns true when it has shown its own alert instead. The
            // help-pay fragment is pushed only when it returns false.
            if (!presenter.handleSpecialScene("balance_notenough")) {
                val fragment = WeChatHelpPayFragment.newInstance(presenter.mCacheBean, object : WeChatHelpPayFragment.WeChatHelpPayInterface {
                    // When hasRequested is true, the select-info bar is reloaded with the help-pay
                    // values. When it is false, the balance-not-enough callback is called with
                    // (true, true).
                    override fun onExist(hasRequested: Boolean) {
                        if (hasRequested) {
                            presenter.mFragment?.reloadSelectInfoBar(16384, "WechatScanCode")
                        } else {
                            presenter.mBalanceNotEnoughCallback?.onCallback(true, true)
                        }
                    }
                })

                CtripFragmentExchangeController.addFragment(presenter.mFragment?.fragmentManager, fragment, WeChatHelpPayFragment.TAG);
            }
        } else if (tag == PayBalanceNotEnoughChoiceView.exitTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(presenter.mCacheBean), "c_FNC4219901_close")
            presenter.mCancelledCallback?.callBack()
        }
    }


}
