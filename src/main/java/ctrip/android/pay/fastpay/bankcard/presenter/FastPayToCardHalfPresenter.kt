/*
 * Opens the fast-pay bank card half-screen page by overriding the hooks of
 * AbstractPayToCardHalfPresenter. go2FastPayCardHalfFragment first shows the half-screen home
 * fragment on the attached activity, then asks the base class to open the card fragment.
 * getIPayCardHalfPresenter stores a new FastPayCardHalfPresenter in mPayCardHalfPresenter, and
 * getIPaySubmitPresenter reads that field later. If the submit presenter is built before any card
 * presenter exists, the safe cast gives null and no SMS-clearing callback is passed.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import android.content.Context

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.bankcard.presenter.AbstractPayToCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPayCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.fragment.showHalfHomeFragment
import ctrip.android.pay.business.utils.calculateHalfScreenFragmentHeight
import ctrip.android.pay.business.utils.getHalfScreenContentViewMaxHeight
import ctrip.android.pay.fastpay.FastPayConstant
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.init.CtripPayInit

class FastPayToCardHalfPresenter(
    context: Context?,
    private val cacheBean: FastPayCacheBean?,
    private val fastPayDialogManager: FastPayDialogManager?,
    private val callBack: FastPayCallBacktoBU?
) : AbstractPayToCardHalfPresenter(context, cacheBean) {

    /**
     * 展示快付半浮层银行卡页
     */
    fun go2FastPayCardHalfFragment() {
        // When the presenter is not attached, nothing is shown; otherwise the cast below requires
        // the attached object to be a CtripBaseActivity.
        if (!isAttached) return
        showHalfHomeFragment((attached!! as CtripBaseActivity).getSupportFragmentManager());
        // This call runs only after the home fragment has been shown on the same fragment manager.
        go2PayCardHalfFragment(0, null, null, null, true);
    }

    override fun configFragment(payCardHalfFragment: PayCardHalfFragment, fromHeight: Int) {
        super.configFragment(payCardHalfFragment, fromHeight)
        // The height comes from the current activity's maximum half-screen content height and
        // FastPayConstant.FRAGMENT_HEIGHT, and it is set after super, so it takes effect over
        // whatever the base configuration did.
        val fragmentHeight = calculateHalfScreenFragmentHeight(getHalfScreenContentViewMaxHeight(CtripPayInit.getCurrentActivity()),FastPayConstant.FRAGMENT_HEIGHT)
        payCardHalfFragment.setContentHeight(fragmentHeight)
    }

    override fun getIPayCardHalfPresenter(): IPayCardHalfPresenter? {
        // Each call builds a fresh presenter and replaces the one stored before it, preselecting
        // the card in cacheBean.selectedPayInfo; a null cacheBean throws here.
        mPayCardHalfPresenter = FastPayCardHalfPresenter(attached, cacheBean)
        (mPayCardHalfPresenter as? FastPayCardHalfPresenter)!!.setSelectCreditCard(cacheBean!!.selectedPayInfo.wrapSelectedCardModel)
        return mPayCardHalfPresenter
    }

    /**
     * Uses whichever card presenter getIPayCardHalfPresenter stored last to obtain its
     * SMS-code-clearing callback.
     */
    override fun getIPaySubmitPresenter(isHasInputItems: Boolean): IPaySubmitPresenter {
        //清除短信验证码回调
        return FastPayCardInputSubmitPresenter(attached, cacheBean, fastPayDialogManager, callBack, getICardSmsVerifyPresenter(), getAbstractPayCardInitPresenter()?.getVerifyCardInfoCallbcak(),(mPayCardHalfPresenter as? FastPayCardHalfPresenter)?.clearSmsCodeCallback())
    }
}
