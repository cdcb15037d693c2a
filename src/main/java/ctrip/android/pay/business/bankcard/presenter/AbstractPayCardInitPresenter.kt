/*
 * Builds the card form for the card half screen. createCardInfoView makes a PayCreditCardView from
 * the subclass's models and stacks it with the agreement view in a vertical container. It then
 * calls initDatas so the subclass can wire the new rows. refreshCardInfoView updates that same
 * form and calls initDatas again. The context is held weakly, so once it is gone no form is built
 * and help screens do not open.
 */
package ctrip.android.pay.business.bankcard.presenter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.business.bankcard.callback.IBankCardHelpCallback
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.fragment.PayBankCardHelpFragment
import ctrip.android.pay.business.bankcard.ivew.IPayCardHalfView
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Base of the presenters of the card half screen: it builds the card form (PayCreditCardView) from the subclass's
 * models for the selected card (mSelectCreditCard), with the save-card and agreement rows, and lets the subclass
 * wire the rows (initDatas).
 */
abstract class AbstractPayCardInitPresenter<T>(context: Context?, cacheBean: CacheBean?) :
    PayCommonPresenter<Context>(context), IPayCardHalfPresenter {

    /**
     * Null until createCardInfoView runs; each call replaces it.
     */
    var mPayCreditCardView: PayCreditCardView? = null

    var mPayCardHalfView: IPayCardHalfView? = null

    var mSelectCreditCard: T? = null

    /**
     * Read only when the form is constructed in createCardInfoView, so it must be set before that.
     * Setting it later does not reach a form that is already built.
     */
    private var mItemsCompleteListener: CtripDialogHandleEvent? = null

    fun setSelectCreditCard(selectCreditCard: T?) {
        mSelectCreditCard = selectCreditCard
    }

    /**
     * Tells the listener when every field of the form is filled.
     */
    fun setItemsCompleteListener(listener: CtripDialogHandleEvent?) {
        mItemsCompleteListener = listener
    }

    override fun attachCardHalfView(view: IPayCardHalfView?) {
        mPayCardHalfView = view
    }

    override fun createCardInfoView(): View? {
        // The context is held weakly. Once it is gone, null is returned and no form is made.
        val context = attached ?: return null
        // The form receives CardDataStorageUtil.cardData, which a card half screen may have kept
        // when its view was destroyed.
        mPayCreditCardView = PayCreditCardView(context, getPayCreditCardModel(), getMLogTraceViewModel(), mItemsCompleteListener,
            helpCallback(), CardDataStorageUtil.cardData)
        // Called only once mPayCreditCardView is set, so the subclass can reach the new form's
        // rows.
        initDatas()
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.addView(mPayCreditCardView)
        // Passing null gives no default save choice. The agreement view is added below the form
        // only when the subclass returns one.
        getAgreementView(null)?.let { container.addView(it) }
        return container
    }

    override fun refreshCardInfoView() {
        mPayCreditCardView?.updateView(getPayCreditCardModel(), true, false)
        // Run again after each update, so the subclass wires the form's rows anew.
        initDatas()
    }

    private fun helpCallback(): IBankCardHelpCallback {
        return object : IBankCardHelpCallback {
            override fun onHelpClick(viewType: Int) {
                // The help dialog needs a FragmentActivity context. Any other context, or none,
                // makes the tap do nothing.
                val activity = attached as? FragmentActivity ?: return
                val fragment = PayBankCardHelpFragment()
                // The tapped field's type goes in under VIEW_TYPE, and the dialog is shown with
                // its class name as its tag.
                fragment.arguments = android.os.Bundle().apply { putInt(PayBankCardHelpFragment.VIEW_TYPE, viewType) }
                fragment.show(activity.supportFragmentManager, PayBankCardHelpFragment::class.java.name)
            }
        }
    }

    abstract fun initDatas()

    abstract fun getVerifyCardInfoCallbcak(): IVerifyCardInfoCallback

    abstract fun getMCardNoRefID(): Long

    abstract fun getMLogTraceViewModel(): LogTraceViewModel?

    abstract fun getAgreementView(isDefaultSaveSelected: Boolean?): View?

    abstract fun getButtomSelectStatus(): Boolean

    abstract fun getCardNameModel(): CardNameModel

    abstract fun getPayCreditCardModel(): PayCreditCardModel

    abstract fun getCardInfoModel(): CardInfoModel

    abstract fun getCardholderModel(): CardholderModel

    abstract fun getCardInputItemModel(): CardInputItemModel

    abstract fun getIDCardChildModels(): ArrayList<IDCardChildModel>?

    abstract fun isShowSaveUseCardView(): Boolean

    abstract fun isSaveUseCard(): Boolean

    abstract fun getOperateEnum(): PayCardOperateEnum?

    abstract fun getBtnStyle(): Int

    /**
     * Whether the new card's form belongs to a card organisation (not a bank).
     */
    open fun isNewCardAndCardOrganization(): Boolean = false

    /**
     * Paints the page behind the half screen (alphaFlag: dimmed).
     */
    open fun updateDecorViewBackground(alphaFlag: Boolean, mDecorView: View?, mCardContainerHeight: Int) {}
}
