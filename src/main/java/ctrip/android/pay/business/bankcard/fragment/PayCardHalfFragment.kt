/*
 * Shows a card form as a half screen. The form comes from an IPayCardHalfPresenter. The bottom
 * button hands its tap to that presenter and then submits through the
 * AbstractPayToCardHalfPresenter. setPresenters, setBottomText and setCallbacks must run before
 * the view is set up, because initView and the content getters read those fields. When the view is
 * destroyed, the form's data may be kept in CardDataStorageUtil for the next form.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.view.View
import android.widget.LinearLayout
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.ivew.IPayCardHalfView
import ctrip.android.pay.business.bankcard.presenter.AbstractPayCardInitPresenter
import ctrip.android.pay.business.bankcard.presenter.AbstractPayToCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPayCardHalfPresenter
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The card half screen: the card form of the selected card, and the button that submits the card payment once
 * every field is filled.
 */
class PayCardHalfFragment : PayBaseCardHalfFragment(), IPayCardHalfView {

    private var mCardHalfPresenter: IPayCardHalfPresenter? = null

    private var mToCardHalfPresenter: AbstractPayToCardHalfPresenter? = null

    private var mGivenBottomText: String? = null

    private var mSuccessCallback: CtripDialogHandleEvent? = null

    private var mRemoveNotifyCallback: CtripDialogHandleEvent? = null

    /**
     * Only an AbstractPayCardInitPresenter also gets the form-complete listener and hands its log
     * trace model and save-card flag to the base. Any other presenter is only attached.
     */
    fun setPresenters(cardHalfPresenter: IPayCardHalfPresenter?, toCardHalfPresenter: AbstractPayToCardHalfPresenter?) {
        mCardHalfPresenter = cardHalfPresenter
        mToCardHalfPresenter = toCardHalfPresenter
        cardHalfPresenter?.attachCardHalfView(this)
        (cardHalfPresenter as? AbstractPayCardInitPresenter<*>)?.let {
            it.setItemsCompleteListener(lastItemCompleteListener())
            mLogTraceViewModel = it.getMLogTraceViewModel()
            mIsHasSaveCardView = it.isShowSaveUseCardView()
        }
    }

    fun setBottomText(bottomText: String?) {
        mGivenBottomText = bottomText
    }

    fun setCallbacks(successCallback: CtripDialogHandleEvent?, removeNotifyCallback: CtripDialogHandleEvent?) {
        mSuccessCallback = successCallback
        mRemoveNotifyCallback = removeNotifyCallback
    }

    override fun customTag(): String? = tagName

    override fun getTitleText(): String = getString(R.string.pay_card_half_title)

    override fun getBottomText(): String {
        val text = mGivenBottomText
        // A non-blank given text wins, else the presenter's text, else an empty string. Example:
        // setBottomText("  ") falls through to the presenter's text.
        return if (!text.isNullOrBlank()) text else mCardHalfPresenter?.getBottomText() ?: ""
    }

    override fun getPayCardInfoView(): View {
        return mCardHalfPresenter?.createCardInfoView() ?: LinearLayout(context)
    }

    override fun initView() {
        // Assigned before super.initView() runs, so the loading text is in place during the base
        // setup.
        bottomViewLoadingText = mCardHalfPresenter?.getBottomViewLoadingText() ?: ""
        super.initView()
        setPaySuccessCallBack(mSuccessCallback)
        updateHalfScreenSubmitBtn()
    }

    override fun onBottomClickListener(v: View) {
        // The presenter's handler runs first, then a submit that counts the form's input items
        // (true). With no to-card presenter, nothing is submitted.
        mCardHalfPresenter?.onBottomClickListener(v)
        mToCardHalfPresenter?.getIPaySubmitPresenter(true)?.submit()
    }

    /**
     * The button can be tapped once every field of the form is filled.
     */
    fun updateHalfScreenSubmitBtn() {
        // The button is switched off first. The completion check's result is not read here, so
        // turning it back on is left to the form and the listener wired in setPresenters.
        setBottomEnable(false)
        getPayCreditCardView()?.isAllInputItemCompleted()
    }

    fun getPayCreditCardView(): PayCreditCardView? = mCardHalfPresenter?.getPayCreditCardView()

    /**
     * The card's operation changed (for example its expiry must be updated): the form is built for it.
     */
    fun updateCardEnumAndView(operateEnum: PayCardOperateEnum) {
        mCardHalfPresenter?.onUpdate(operateEnum)
    }

    override fun updateCardView(isUpdate: Boolean) {
        mCardHalfPresenter?.refreshCardInfoView()
        updateHalfScreenSubmitBtn()
    }

    override fun originalMoveToBottomAnimator() {
        // Slides the root down by its own height over 300 ms; bottomMoveToOriginalAnimator undoes
        // this by returning to 0.
        mRootView?.let { it.animate().translationY(it.height.toFloat()).setDuration(300L).start() }
    }

    override fun bottomMoveToOriginalAnimator() {
        mRootView?.animate()?.translationY(0f)?.setDuration(300L)?.start()
    }

    override fun clickCloseIcon() {
        // The close is reported before the base closes the screen.
        mRemoveNotifyCallback?.callBack()
        super.clickCloseIcon()
    }

    override fun onDestroyView() {
        // Saved before the form's onDestroy, so createCardInfoView can hand
        // CardDataStorageUtil.cardData to the next form it builds.
        if (CardDataStorageUtil.needStoreData) {
            CardDataStorageUtil.cardData = getPayCreditCardView()?.storageCardData()
        }
        getPayCreditCardView()?.onDestroy()
        super.onDestroyView()
    }
}
