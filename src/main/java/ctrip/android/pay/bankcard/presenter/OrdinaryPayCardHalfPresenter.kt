/*
 * Drives the half-screen bank-card form for an ordinary payment. It connects the form's row view
 * holders (SMS code, phone, CVV, bill address, ID type, issuing country, cardholder) to presenters
 * and callbacks, and builds the models that decide which rows appear for the selected card. Card
 * state lives in mPaymentCacheBean.cardViewPageModel.selectCreditCard and is copied into
 * mSelectCreditCard. Callbacks that change a card's operate enum write both the card and the page
 * model, then ask mPayCardHalfView to redraw. initDatas dereferences mPayCreditCardView and
 * mSelectCreditCard with !!, so both must be set before it runs.
 */
package ctrip.android.pay.bankcard.presenter

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.bankcard.viewholder.SaveCardViewHolder
import ctrip.android.pay.business.bankcard.callback.IPayCallback
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.AbstractPayCardInitPresenter
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewholder.BillAddressViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardholderViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IDTypeViewHolder
import ctrip.android.pay.business.bankcard.viewholder.PhoneNoViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressTransModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.bankcard.viewmodel.SaveCardViewModel
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isFirstOrderDiscount
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.UsedCardSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.ViewModel
import ctrip.foundation.util.StringUtil

import java.util.ArrayList

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.bankcard.fragment.PayMyAccountHelpFragment
import ctrip.android.pay.view.commonview.MyAccountInfoView

/**
 * Presenter for CreditCardViewItemModel cards. The fragment hosts the dialogs opened by the
 * second-route, verify and point presenters. smsCodeCallback goes straight to the SMS row, while
 * ordinayPaySmsCodeCallback is handed to the OrdinaryPaySmsCodePresenter built in initDatas.
 */
class OrdinaryPayCardHalfPresenter(context: Context?,
                                   private val fragment: Fragment?,
                                   val mPaymentCacheBean: PaymentCacheBean?,
                                   private val smsCodeCallback: ISmsCodeCallback?,
                                   private val ordinayPaySmsCodeCallback: IOrdinayPaySmsCodeCallback?,
                                   val bindCardCallback: IBindCardCallback?)
    : AbstractPayCardInitPresenter<CreditCardViewItemModel>(context, mPaymentCacheBean) {

    /**
     * Set only by getAgreementView when the save-card row is shown; while it is null,
     * getButtomSelectStatus reports false.
     */
    private var mSaveCardViewHolder: SaveCardViewHolder? = null
    /**
     * Created on first request by getVerifyCardInfoCallbcak and reused afterwards, so every caller
     * shares one instance.
     */
    private var mVerifyCardInfoCallback: VerifyCardInfoPresenter? = null
    /**
     * Replaced on every getCardInputItemModel call and holds the flags from the latest build.
     */
    private var mCardInputItemModel: CardInputItemModel? = null


    /**
     * Built on the first phone-row point callback and reused on later ones.
     */
    var mHandlePointPresenter: HandlePointPresenter? = null

    override fun initDatas() {

        // The SMS presenter gets the card page model, the ordinary SMS callback and this presenter
        // as a back reference.
        val presenter = OrdinaryPaySmsCodePresenter(mPayCreditCardView!!.getSmsCodeViewHolder()?.smsCodeViewRole,
                mPaymentCacheBean?.cardViewPageModel, ordinayPaySmsCodeCallback, this)
        mPayCreditCardView!!.getSmsCodeViewHolder()?.setDatas(getVerifyCardInfoCallbcak(), presenter)
        mPayCreditCardView!!.getSmsCodeViewHolder()?.setISmsCodeCallback(smsCodeCallback)

        (mPayCreditCardView!!.mPhoneNoViewHolder as? PhoneNoViewHolder)?.let {
            // Point handling for the phone row runs through handlePointCallback, which creates its
            // presenter lazily.
            it.setHandlePointCallback(handlePointCallback(fragment))
            // Phone-number editing works from the second-route model and the currently selected
            // card.
            it.setDatas(PayModifyPhoneNumPresenter(
                    UsedCardSecondRoutePresenter.getCardSecondRouteModel(mPaymentCacheBean),
                    mPaymentCacheBean?.cardViewPageModel?.selectCreditCard))
            // Phone-row edits come back through updateCardViewCallback, which stores the card in
            // the cache and then redraws.
            it.setMIUpdateCardViewCallback(updateCardViewCallback())
        }
        // Throws if no card is selected; the CVV row is configured by the card's bank code.
        mPayCreditCardView!!.mCvvViewHolder?.setDatas(mSelectCreditCard!!.bankCode)
        (mPayCreditCardView!!.mBillAddressViewHolder as BillAddressViewHolder?)?.setDatas(getBillAddressTransModel())
        // The bill-address picker and the issuing-country picker both take the half view's content
        // height.
        mPayCreditCardView!!.mBillAddressViewHolder?.currentHeight = mPayCardHalfView?.contentHeight

        // Wires the ID-type row, including its second-route dialog.
        initIdTypeViewHolder()
        // countryList is read with !! on the cache bean, so the cache must be present here.
        mPayCreditCardView!!.mCardIssuingCountryViewHolder?.setDatas(mPaymentCacheBean!!.countryList)
        mPayCreditCardView!!.mCardIssuingCountryViewHolder?.currentHeight = mPayCardHalfView?.contentHeight
        (mPayCreditCardView!!.mCardholderViewHolde as CardholderViewHolder?)?.setMyAccountHelpCallback(goToMyAccountFragemnt())
        (mPayCreditCardView!!.mCardholderViewHolde as CardholderViewHolder?)?.setPayCardInputItemCallback(updatePayCardInputContent())

    }

    /**
     * The ID-type row gets a SecondRoutePresenter whose dialog event clears the SMS code already
     * entered. Card changes from this row reuse the same update callback as the phone row.
     */
    private fun initIdTypeViewHolder() {
        (mPayCreditCardView!!.mIdTypeViewHolder as? IDTypeViewHolder)?.let {
            it.setSecondRouteCallback(SecondRoutePresenter(fragment, mPaymentCacheBean, object : CtripDialogHandleEvent {
                override fun callBack() {
                    mPayCreditCardView!!.getSmsCodeViewHolder()?.clearContent()
                }
            }, it))
            it.setMIUpdateCardViewCallback(updateCardViewCallback())
            it.currentHeight = mPayCardHalfView?.contentHeight
        }
    }

    /**
     * Returns true only when a card is selected, bit 0 of its cardStatusBitMap is clear, and the
     * imported isFirstOrderDiscount accepts the current discount model. For example, a bitmap of 5
     * (binary 101) has bit 0 set and returns false without checking the discount, while 4 defers
     * to the discount check. The call with an argument resolves to the imported function, not to
     * this member.
     */
    private fun isFirstOrderDiscount(): Boolean {
        mPaymentCacheBean?.let { paymentCacheBean ->
            paymentCacheBean.cardViewPageModel?.let {
                if (it.selectCreditCard != null && it.selectCreditCard.cardStatusBitMap and 1 != 1) {
                    return isFirstOrderDiscount(paymentCacheBean.discountCacheModel?.getCurrentDiscountModel())
                }
            }
        }
        return false
    }

    /**
     * The button label depends only on guarantee mode.
     */
    override fun getBottomText(): String {
        if (mPaymentCacheBean!!.isGurantee) {
            return getString(R.string.pay_gurantee)
        }
        return getString(R.string.pay_title)
    }

    override fun getBottomViewLoadingText(): String {
        if (mPaymentCacheBean!!.isGurantee) {
            return getString(R.string.pay_guaranteeing)
        }
        return getString(R.string.pay_paying)
    }

    /**
     * Only logs a trace code, with one code for guarantee mode and another for payment; it does
     * not submit anything.
     */
    override fun onBottomClickListener(v: View) {

        if (mPaymentCacheBean!!.isGurantee) {
            PayLogTraceUtil.logCode(getMLogTraceViewModel(), "c_pay_show_fill_in_bankcard_guarantee")
        } else {
            PayLogTraceUtil.logCode(getMLogTraceViewModel(), "c_pay_show_fill_in_bankcard_pay")
        }

    }


    /**
     * Whether the card is saved follows the save-card checkbox state directly.
     */
    override fun isSaveUseCard(): Boolean {
        return getButtomSelectStatus()
    }

    override fun getButtomSelectStatus(): Boolean {
        return mSaveCardViewHolder?.getSaveButtomStatus() ?: false
    }

    /**
     * False when no card is selected; otherwise it depends on CardUtil.isNewCard for the card's
     * operate enum.
     */
    override fun isShowSaveUseCardView(): Boolean {
        mSelectCreditCard ?: return false
        return CardUtil.isNewCard(mSelectCreditCard?.operateEnum)
    }


    /**
     * A null argument keeps the model's own defaultSaveCard. Each call replaces
     * mSaveCardViewHolder, so the checkbox state is read from the newest row. attached must be
     * non-null here.
     */
    override fun getAgreementView(isDefaultSaveSelected: Boolean?): View? {
        if (isShowSaveUseCardView()) {
            val saveCardViewModel = getSaveCardViewModel()
            isDefaultSaveSelected?.let {
                saveCardViewModel?.defaultSaveCard = it
            }
            mSaveCardViewHolder = SaveCardViewHolder(attached!!, getMLogTraceViewModel(), saveCardViewModel)
            return mSaveCardViewHolder!!.initView()
        }
        return null
    }

    /**
     * Empty string when the cache or the text entry is missing.
     */
    private fun getRealNameTips(): String {
        return mPaymentCacheBean?.getStringFromTextList("31000102-RealName-01") ?: ""
    }

    /**
     * Returns null only when the cache bean is null. The isFirstOrderDiscount used here is the
     * imported function applied to the discount model directly, without the card-status bit check
     * that the private member adds.
     */
    private fun getSaveCardViewModel(): SaveCardViewModel? {
        mPaymentCacheBean?.let {
            return SaveCardViewModel().apply {
                ctripQuickPayAgreementTitle = it.ctripQuickPayAgreementTitle
                bankQuickPayAgreementTitle = it.cardViewPageModel.selectCreditCard.bankQuickPayAgreementTitle
                bustype = it.busType
                requestid = it.requestID
                orderid = it.orderInfoModel.orderID
                bankAgreementID = it.cardViewPageModel.selectCreditCard.bankAgreementID
                realNameTips = getRealNameTips()
                defaultSaveCard = mSelectCreditCard!!.defaultSaveCard
                isFirstOrderDiscount = isFirstOrderDiscount(it.discountCacheModel?.getCurrentDiscountModel())
            }
        }
        return null
    }

    /**
     * New cards show a formatted card number. Saved cards instead get the result of getLast2
     * appended to the display name.
     */
    override fun getCardNameModel(): CardNameModel {
        return CardNameModel().apply {
            cardName = mSelectCreditCard?.getShowCardName()
            if (mSelectCreditCard!!.isNewCard) {
                showCardNumber = mSelectCreditCard!!.getCardNumToShow(mSelectCreditCard!!.isNewCard)
            } else {
                cardName += mSelectCreditCard!!.getLast2()
            }
            bankCardNO = mSelectCreditCard!!.getCardNum()
            isNewCard = mSelectCreditCard!!.isNewCard
        }
    }

    /**
     * Assembles the form model from the card-info, input-item and cardholder builders plus the
     * card's ID types, operate enum and phone.
     */
    override fun getPayCreditCardModel(): PayCreditCardModel {
        return PayCreditCardModel().apply {
            cardInfoModel = getCardInfoModel()
            cardInputItemModel = getCardInputItemModel()
            cardholderModel = getCardholderModel()
            idCardTypeList = mSelectCreditCard!!.mIdCardTypeList
            this.operateEnum = mSelectCreditCard!!.operateEnum
            phoneNO = mSelectCreditCard!!.phoneNO
        }
    }

    override fun getCardInfoModel(): CardInfoModel {
        return CardInfoModel().apply {
            cardNameModel = getCardNameModel()
            bankcode = mSelectCreditCard!!.getBankCode()
            isNewCard = mSelectCreditCard!!.isNewCard
            cardTypeCategory = mSelectCreditCard!!.cardTypeCategory
            phoneRegularExpression = mPaymentCacheBean!!.phoneRegularExpression
            referenceID = mSelectCreditCard!!.referenceID
        }
    }

    /**
     * isFirstDiscount tests bit 3 of discountStatus. A status of 12 (1100) gives 12 and 8 = 8, so
     * true; a status of 4 gives false. A missing discount model yields null, which is not equal to
     * 8, so false.
     */
    override fun getCardholderModel(): CardholderModel {
        return CardholderModel().apply {
            isOverSea = mSelectCreditCard!!.isOverSea
            myAccountName = mPaymentCacheBean!!.myAccountInfo?.name
                    ?: ""
            isFirstDiscount = mPaymentCacheBean?.discountCacheModel?.getCurrentDiscountModel()
                    ?.discountStatus?.and(8) == 8
            authenticationName = mPaymentCacheBean?.authenticationUser?.authenticationName
                    ?: ""
        }
    }

    /**
     * Each flag is set only when PayUtil asks for that field; the rest keep CardInputItemModel's
     * defaults. The card-number row also requires the card number to be empty or null, so a
     * prefilled number keeps it hidden.
     */
    override fun getCardInputItemModel(): CardInputItemModel {
        mCardInputItemModel = CardInputItemModel()
        if (PayUtil.needBankCardNO(mSelectCreditCard, mSelectCreditCard?.operateEnum)
                && StringUtil.emptyOrNull(mSelectCreditCard?.getCardNum())) mCardInputItemModel!!.setNeedBankCardNO(true)
        if (PayUtil.needExpireDate(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedExpireDate(true)
        if (PayUtil.needCvv(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedCvv(true)
        if (PayUtil.needName(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedName(true)
        if (PayUtil.needCardBankCountry(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedCardIssuingCountry(true)
        if (PayUtil.needCardBank(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedIssuingBank(true)
        if (PayUtil.needBillAddress(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedBillAddress(true)
        if (PayUtil.needCardNo(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedIdCardNumber(true)
        if (PayUtil.needCardType(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedIdType(true)
        if (PayUtil.needPhoneNo(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedMobilePhone(true)
        if (PayUtil.needVerfyCode(mSelectCreditCard, mSelectCreditCard?.operateEnum)) mCardInputItemModel!!.setNeedPhoneVerifyCode(true)

        return mCardInputItemModel!!
    }


    /**
     * The cardholder row uses this to reopen input. HAS_REALNAME becomes ADD and COMMON_CARD
     * becomes CHECK on both the card and the page model. Other enums stay unchanged, but the view
     * is still redrawn with true.
     */
    private fun updatePayCardInputContent(): CtripDialogHandleEvent {

        return object : CtripDialogHandleEvent  {
            override fun callBack() {
                //打开输入卡界面
                var currentCard = mPaymentCacheBean!!.cardViewPageModel.selectCreditCard
                val cardViewPageModel = mPaymentCacheBean!!.cardViewPageModel
                if (currentCard.operateEnum == PayCardOperateEnum.HAS_REALNAME) {
                    currentCard.operateEnum = PayCardOperateEnum.ADD
                    cardViewPageModel.operateEnum = PayCardOperateEnum.ADD
                } else if (currentCard.operateEnum == PayCardOperateEnum.COMMON_CARD) {
                    currentCard.operateEnum = PayCardOperateEnum.CHECK
                    cardViewPageModel.operateEnum = PayCardOperateEnum.CHECK
                }

                mSelectCreditCard = currentCard
                mPayCardHalfView?.updateCardView(true)

            }
        }

    }

    /**
     * For a new card, only the expiry-date field is cleared and the operate enum is left alone.
     * For any other card, the given enum is written to the card and the page model, and the view
     * is redrawn.
     */
    override fun onUpdate(operateEnum: PayCardOperateEnum) {
        //更新卡状态
        val currentCard = mPaymentCacheBean!!.cardViewPageModel.selectCreditCard
        val cardViewPageModel = mPaymentCacheBean!!.cardViewPageModel
        if (currentCard != null && currentCard.isNewCard) {
            mPayCreditCardView?.mExpireDateViewHolder?.clearContent()
        } else {
            currentCard.operateEnum = operateEnum
            cardViewPageModel.operateEnum = operateEnum
            mSelectCreditCard = currentCard
            mPayCardHalfView?.updateCardView(true)
        }
    }

    /**
     * Works in two steps: updateSelectPayData stores the card in the cache, then updateView copies
     * it back and redraws. A ViewModel that is not a CreditCardViewItemModel sets both the
     * selected card and the operate enum to null.
     */
    fun updateCardViewCallback(): IUpdateCardViewCallback {
        return object : IUpdateCardViewCallback {
            override fun updateSelectPayData(viewItemModel: ViewModel?) {
                //更新后的卡数据放到缓存里
                mPaymentCacheBean!!.cardViewPageModel.selectCreditCard = (viewItemModel as? CreditCardViewItemModel)
                mPaymentCacheBean!!.cardViewPageModel.operateEnum = (viewItemModel as? CreditCardViewItemModel)?.operateEnum
            }

            /**
             * The flag passed to updateCardView is true only when discount bit 8 is set and the
             * operate enum is neither HAS_REALNAME nor COMMON_CARD. For example, status 9 with ADD
             * gives true, and status 9 with COMMON_CARD gives false.
             */
            override fun updateView() {
                mSelectCreditCard = mPaymentCacheBean!!.cardViewPageModel.selectCreditCard
                var isOverSeaCard = false
                mPaymentCacheBean?.discountCacheModel?.getCurrentDiscountModel()?.let {
                    if (it.discountStatus and 0x8 == 0x8 && mSelectCreditCard?.operateEnum != PayCardOperateEnum.HAS_REALNAME && mSelectCreditCard?.operateEnum != PayCardOperateEnum.COMMON_CARD){
                        //首充&&新卡
                        isOverSeaCard = true
                    }

                }
                mPayCardHalfView?.updateCardView(isOverSeaCard)

            }

        }
    }

    /**
     * The presenter is created once, with this presenter as its back reference, and then reused.
     */
    override fun getVerifyCardInfoCallbcak(): IVerifyCardInfoCallback {
        if (mVerifyCardInfoCallback == null) {
            mVerifyCardInfoCallback = VerifyCardInfoPresenter(fragment, mPaymentCacheBean,  this)
        }
        return mVerifyCardInfoCallback!!
    }

    /**
     * On the first callback, creates a HandlePointPresenter whose dialog event clears the SMS
     * code. Every callback returns handlePoint's result for the cache, the point-checked flag from
     * bindCardCallback and the selected card model.
     */
    private fun handlePointCallback(fragment: Fragment?): IPayCallback {
        return object : IPayCallback {
            override fun onCallback(): Boolean {
                mHandlePointPresenter ?: run {
                    val dialogEvent = object : CtripDialogHandleEvent{
                        override fun callBack() {
                            mPayCreditCardView!!.getSmsCodeViewHolder()?.clearContent()
                        }
                    }
                    mHandlePointPresenter = HandlePointPresenter(fragment,dialogEvent,bindCardCallback)
                }
              return  mHandlePointPresenter!!.handlePoint(mPaymentCacheBean,bindCardCallback?.getIsPointChecked(),mPaymentCacheBean?.selectPayInfo?.selectCardModel)
            }
        }
    }


    /**
     * Does nothing without an attached context. Otherwise it fills the account view (account info
     * must be non-null for its name), then adds the help fragment to the back stack, tagged with
     * its class name. commitAllowingStateLoss lets the commit go through after state is saved. The
     * half view slides to the bottom, and the close listener slides it back.
     */
    private fun goToMyAccountFragemnt(): CtripDialogHandleEvent {
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                attached ?: return
                val myAccountInfoView = MyAccountInfoView(attached)

                myAccountInfoView.setAccountData(mPaymentCacheBean!!.myAccountInfo, mPaymentCacheBean!!.myAccountInfo
                        !!.name, mPaymentCacheBean!!.getStringFromTextList("31000102-MyAccount-PayTip"))
                val myAccountHelpFragment = PayMyAccountHelpFragment(myAccountInfoView)

                myAccountHelpFragment.setOnClose(object : View.OnClickListener {
                    public override fun onClick(v: View?) {
                        mPayCardHalfView?.bottomMoveToOriginalAnimator()
                    }
                })

                (attached as CtripBaseActivity).supportFragmentManager
                        ?.beginTransaction()
                        ?.let {
                            it.add(myAccountHelpFragment as Fragment, myAccountHelpFragment.javaClass.name)
                            it.addToBackStack(myAccountHelpFragment.javaClass.name)
                            it.commitAllowingStateLoss()
                        }
                mPayCardHalfView?.originalMoveToBottomAnimator()
            }
        }
    }

    /**
     * Built from the selected card, which must be non-null. The email regex and ID types come from
     * the cache text list and the card, and countries from the cache.
     */
    private fun getBillAddressTransModel(): BillAddressTransModel {

        return BillAddressTransModel().apply {
            billAddressBitMap = PayUtil.getBillAddressBitmap(mPaymentCacheBean?.cardViewPageModel?.selectCreditCard,
                    mPaymentCacheBean?.cardViewPageModel?.selectCreditCard!!.operateEnum)
            emailRegex = mPaymentCacheBean!!.getStringFromTextList("31000101-45")
            iDCardTypeListForBillAddr = mPaymentCacheBean!!.cardViewPageModel?.selectCreditCard!!.mIdCardTypeListForBillAddr
            countryList = mPaymentCacheBean!!.countryList
        }

    }


    /**
     * When the text lookup returns an empty string, the built-in fallback label is used. A null
     * lookup, such as from a null cache, is passed on as null.
     */
    override fun getIDCardChildModels(): ArrayList<IDCardChildModel>? {
        val noCardText = if (mPaymentCacheBean?.getStringFromTextList("31000101-CardID-0") == "") {
            "我没有这些证件"
        } else {
            mPaymentCacheBean?.getStringFromTextList("31000101-CardID-0")
        }

        return IDCardUtil.getIdCardChildModels(mPaymentCacheBean?.cardViewPageModel?.selectCreditCard?.mIdCardTypeList, noCardText)
    }

    /**
     * Requires both flags to be true; a null card or null flags count as false.
     */
    override fun isNewCardAndCardOrganization(): Boolean {
        if (mSelectCreditCard?.isNewCard == true && mSelectCreditCard?.isCardOrganization == true) return true
        return false
    }

    override fun getPayCreditCardView(): PayCreditCardView? {
        return mPayCreditCardView
    }

    override fun getOperateEnum(): PayCardOperateEnum? {
        return mSelectCreditCard?.operateEnum
    }

    /**
     * Returns 0 when no card is selected or its reference id is null.
     */
    override fun getMCardNoRefID(): Long {
        return mSelectCreditCard?.mCardNoRefID ?: 0
    }

    override fun getMLogTraceViewModel(): LogTraceViewModel? {
        return LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean)
    }

    /**
     * Style 1 for a first-order discount on a card whose status bit 0 is clear, otherwise 0.
     */
    override fun getBtnStyle(): Int {
        return if (isFirstOrderDiscount()) 1 else 0
    }


}
