/*
 * Builds the balance-not-enough choice view and supplies the actions its click listener triggers.
 * newInstance sets the context, cache bean and fragment. createChoiceView then decides whether the
 * WeChat help-pay and take-spend entries appear, may add a help-pay entry to the cache bean's
 * lists, and wires the view to one shared click listener. That listener calls back into
 * getPayTypeSelectDialog and handleSpecialScene and fires the two callbacks stored here, which
 * callers set through the setters.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.view.View

import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.commonview.PayBalanceNotEnoughChoiceView
import ctrip.android.pay.view.commonview.help.PayTypeSelectDialogCreator
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.android.pay.view.listener.PayDialogCallback
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.FoundationContextHolder

class PayBalanceNotEnoughPresenter {

    var mContext: Context? = null
    var mCacheBean: PaymentCacheBean? = null
    var mFragment: PayTypeFragment? = null
    internal var mBalanceNotEnoughCallback: PayDialogCallback? = null
    internal var mCancelledCallback: CtripDialogHandleEvent? = null
    /**
     * Created once per presenter and given to every choice view this presenter builds. It holds
     * this presenter and reads its fields at click time.
     */
    private val mPayBalanceNotEnoughClick = PayBalanceNotEnoughClickListener(this)


    fun createChoiceView(title: String?): View {
        val view = PayBalanceNotEnoughChoiceView(mContext)
        // 99 is the tag of the WeChat help-pay entry
        val showWechatHelp = mCacheBean!!.supportPayList!!.contains(99)
                || needShowWechatHelpPay(mCacheBean!!.supportPayType)
        if (showWechatHelp) {
            // The entry is inserted only once. A later call finds 99 already in supportPayList and
            // skips the insert, so neither list gains a duplicate. Index 0 puts help pay first in
            // the support list.
            if (!mCacheBean!!.supportPayList!!.contains(99)) {
                mCacheBean?.apply {
                    supportPayList?.add(0, 99)
                    thirdPayViewModels?.add(buildWechatHelpViewModel())
                }
            }
        }
        val takeSpendSupport = PaymentType.containPayType(
                mCacheBean!!.supportPayType,
                512
        )
        val financeExtendPayWayInformationModel =
                mCacheBean!!.takeSpendViewModel.financeExtendPayWayInformationModel
        // Only the lowest bit of status counts: status 3 gives 3 and 1 = 1, so it is active, while
        // status 2 gives 0, so it is not.
        val isActive =
                (financeExtendPayWayInformationModel.status and 1) == 1
        val isOpenAccount =
                mCacheBean!!.takeSpendViewModel.canActivate
        val isAmountMeet = PayTakeSendUtil.buildTakeSpendViewModel(mCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue, mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue,
                mCacheBean!!.takeSpendViewModel.financeExtendPayWayInformationModel).isCanUse
        // Masks one bit of userInfoSaveFlag: a flag of 0x18 passes, 0x08 does not.
        val isOpen = (mCacheBean!!.userInfoSaveFlag and 0x10) != 0
        val needShowTakeSpend = (isOpen
                && takeSpendSupport
                && (isActive || isOpenAccount)
                && isAmountMeet)
        // Even when every take-spend condition holds, the entry is shown as usable only if
        // isTakeSpendSwitch is false.
        val showTakeSpendCanUse = needShowTakeSpend && !mCacheBean!!.isTakeSpendSwitch
        view.setViewConten(
                mCacheBean,
                showTakeSpendCanUse,
                showWechatHelp,
                mPayBalanceNotEnoughClick,
                title
        )
        return view
    }

    /**
     * Returns null when no fragment is set. Otherwise it builds the pay type selection dialog from
     * the fragment's own bank and pay type listeners.
     */
    fun getPayTypeSelectDialog(): View? {
        if (mFragment != null) {
            val builder = PayTypeSelectDialogCreator(mFragment!!, mCacheBean!!,
                    mFragment!!.bankSelectListener, mFragment!!.payTypeSelectListener)
            if (mCancelledCallback != null) {
                // Attached only when a cancel callback exists, so cancelling the selector forwards
                // to the same callback the exit choice uses.
                builder.cancelCallback = object : ResultCallback<Void, Void> {
                    override fun onResult(result: Result<Void>?): Void? {
                        if (mCancelledCallback is CtripDialogHandleEvent) {
                            mCancelledCallback!!.callBack()
                        }
                        return null
                    }
                }
            }
            return builder.createPayTypeSelectDialog("paytype_select_with_cancel")

        }
        return null
    }

    /**
     * Returns true when it has shown an alert in place of the normal help-pay flow, and false
     * otherwise. If travelMoneyOfUsedWithoutServiceFee is not 0, the not-supported tip is shown;
     * this includes a null cache bean or gift card model, since null is not equal to 0L. If it is
     * 0, an alert appears only when help-pay time is not enough.
     */
    fun handleSpecialScene(tag: String): Boolean {
        if (mCacheBean?.giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee == 0L) {
            val timeIsEnough = PayUtil.weChatHelpPayTimeIsEnough(mCacheBean)
            if (!timeIsEnough) {
                // minTime is divided by 60 with integer division, so 300 becomes "5" and 90
                // becomes "1". A null minTime gives "0".
                val message = mCacheBean?.getStringFromTextList("31000308-1")?.replace(
                        "{0}", ((mCacheBean?.minTime ?: 0) / 60).toString()
                )
                AlertUtils.showErrorInfo(
                        mFragment,
                        message,
                        FoundationContextHolder.context.getString(R.string.third_pay_repeat_submit_ok), "", object : CtripDialogHandleEvent {
                    override fun callBack() {
                        // Once the alert is dismissed, the tag decides what reopens.
                        // "paytype_select_without_anim" reopens the pay type selector.
                        // "balance_notenough" calls the callback with (false, false) and then
                        // re-adds the child dialog view. Any other tag does nothing.
                        if (tag.isNotEmpty()) {
                            if ("paytype_select_without_anim" == tag) {
                                PayTypeFragmentUtil.showPayTypeSelectDialog(
                                        tag,
                                        mFragment?.getFragmentManager(),
                                        mFragment,
                                        mFragment?.activity
                                )
                            } else if ("balance_notenough" == tag) {
                                if (mBalanceNotEnoughCallback != null) {
                                    mBalanceNotEnoughCallback!!.onCallback(false, false)
                                }
                                PayTypeFragmentUtil.addChildDialogView(
                                        tag,
                                        mFragment?.getFragmentManager(),
                                        mFragment,
                                        mFragment?.activity,
                                        false,
                                        false
                                )
                            }
                        }
                    }
                }
                )
                return true
            }
        }else {
            AlertUtils.showErrorInfo(
                    mFragment,
                    FoundationContextHolder.context.getString(R.string.pay_card_not_wechat_help_pay_tip),
                    FoundationContextHolder.context.getString(R.string.pay_yes_i_know), "", object : CtripDialogHandleEvent {
                override fun callBack() {
                    PayTypeFragmentUtil.showPayTypeSelectDialog(
                            "paytype_select_without_anim",
                            mFragment?.getFragmentManager(),
                            mFragment,
                            mFragment?.activity
                    )
                }
            }
            )
            return true
        }
        return false
    }

    /**
     * True only when help-pay time is enough, userInfoSaveFlag has the 8 mask set, the pay type
     * contains 8 and travelMoneyOfUsedWithoutServiceFee is 0. A null supportPayType is passed on
     * as -1.
     */
    private fun needShowWechatHelpPay(supportPayType: Int?): Boolean {
        var needShowWechatHelpPay = false
        if (mCacheBean == null) {
            return false
        }
        val timeIsEnough: Boolean = PayUtil.weChatHelpPayTimeIsEnough(mCacheBean)
        if (timeIsEnough) {
            needShowWechatHelpPay = ((mCacheBean!!.userInfoSaveFlag and 8) != 0
                    && PaymentType.containPayType(supportPayType ?: -1, 8)
                    && mCacheBean!!.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee == 0L)
        }
        return needShowWechatHelpPay
    }

    /**
     * Derives the help-pay entry from the cache bean's view model for 4. Its info model is cloned,
     * so clearing supportedDiscountKeys touches only the copy. Tag, pay type, icon, name and sub
     * type are then set for help pay. The view model for 4 must exist, as it is dereferenced with
     * !!.
     */
    private fun buildWechatHelpViewModel(): ThirdPayViewModel {
        val viewModel = ThirdPayViewModel()
        val original = mCacheBean!!.getThirdPayViewModel(4)
        viewModel.infoModel = original!!.infoModel.clone()
        viewModel.infoModel.supportedDiscountKeys = ""
        viewModel.tag = 99
        viewModel.payType = 16384
        viewModel.svgColor = -0x1
        viewModel.icon = R.drawable.pay_icon_helppay
        viewModel.name = mContext?.getString(R.string.pay_card_not_enough_item_wechathelp)
        viewModel.thirdSubPayType = 11
        return viewModel
    }

    fun setCancelledCallback(callback: CtripDialogHandleEvent?) {
        mCancelledCallback = callback
    }

    fun setBalanceNotEnoughCallback(callback: PayDialogCallback?) {
        mBalanceNotEnoughCallback = callback
    }

    fun doNothing() {
    }
    companion object {
        /**
         * Fills the three fields that createChoiceView and the listener read. The callbacks stay
         * null until their setters are called.
         */
        fun newInstance(
                context: Context,
                paymentCacheBean: PaymentCacheBean,
                fragment: PayTypeFragment
        ): PayBalanceNotEnoughPresenter {
            val presenter = PayBalanceNotEnoughPresenter()
            presenter.mContext = context
            presenter.mCacheBean = paymentCacheBean
            presenter.mFragment = fragment
            return presenter
        }
    }
}
