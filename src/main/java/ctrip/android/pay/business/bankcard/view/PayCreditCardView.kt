/*
 * Builds a vertical bank-card form from a PayCreditCardModel, showing only the rows that its
 * cardInputItemModel requires, and can prefill those rows once from a saved BankCardPageModel.
 * Each row is a view holder that is created lazily and kept across rebuilds. updateView detaches
 * every row, re-adds the needed ones in a fixed order, and registers each row that has an edit
 * text in a list that CursorAutoNext walks to move focus and to report when the last item is
 * complete. Each row carries an item type number, and hightLightView matches that number against
 * PayErrorInfo.errorType to mark the faulty row. savePageData reads the rows back into a new
 * BankCardPageModel and, whenever an editable row holds input, calls
 * CardDataStorageUtil.setNeedRemoveStoreData(false).
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IBankCardHelpCallback
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.business.bankcard.utils.CursorAutoNext
import ctrip.android.pay.business.bankcard.viewholder.BillAddressViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardCvvViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardExpireDateViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardIssuingCountryViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardNameViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardNoViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardholderViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IDNoViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IDTypeViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IssuingBankViewHolder
import ctrip.android.pay.business.bankcard.viewholder.PhoneNoViewHolder
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Only the first constructor builds rows. A view created through the XML constructor has no model
 * and stays empty until updateView is called with a non-null model.
 */
class PayCreditCardView : LinearLayout, IPayCreditCardView {
    /**
     * Each row holder below is created the first time its row is needed and is then reused by
     * every later updateView. updateView itself clears only the SMS holder's content.
     */
    var mIdTypeViewHolder: CardBaseViewHolder? = null
    var mIdNoViewHolder: CardBaseViewHolder? = null
    var mIssuingBankViewHolder: CardBaseViewHolder? = null
    var mCardIssuingCountryViewHolder: CardBaseViewHolder? = null
    var mBillAddressViewHolder: CardBaseViewHolder? = null
    var mCardNameViewHolder: CardBaseViewHolder? = null
    var mCardNoViewHolder: CardBaseViewHolder? = null
    var mExpireDateViewHolder: CardBaseViewHolder? = null
    var mCvvViewHolder: CardBaseViewHolder? = null
    var mCardholderViewHolde: CardBaseViewHolder? = null
    var mPhoneNoViewHolder: CardBaseViewHolder? = null
    var mSmsCodeViewHolder: CardBaseViewHolder? = null
    /**
     * Replaced with a new instance at the end of every updateView, always over the same list
     * object below.
     */
    private var mCursorAutoNext: CursorAutoNext? = null
    /**
     * Emptied at the start of each updateView and refilled in the order rows are added, so its
     * order is the focus order and its size is getItemCount.
     */
    private val mCursorAutoNextList: MutableList<CursorAutoNextModel> = ArrayList()
    private var mPayCreditCardModel: PayCreditCardModel? = null
    private var mLogTraceViewModel: LogTraceViewModel? = null
    private var mItemsInputCompleteListener: CtripDialogHandleEvent? = null
    private var mClickTipCallback: IBankCardHelpCallback? = null
    private var mCardDataStorageModel: BankCardPageModel? = null
    /**
     * True only while the first updateView runs with a storage model given, so saved values are
     * written into rows once and later rebuilds keep whatever the holders already contain.
     */
    private var mIsNeedFillData = false

    constructor(context: Context, payCreditCardModel: PayCreditCardModel?, logTraceViewModel: LogTraceViewModel?,
                itemsInputCompleteListener: CtripDialogHandleEvent?,clickTipCallback: IBankCardHelpCallback? = null,cardDataStorageModel: BankCardPageModel?) : super(
        context) {
        // With either argument null nothing is stored and initView is skipped, so orientation,
        // layout params and rows are all left unset.
        if (payCreditCardModel == null || logTraceViewModel == null) {
            return
        }
        mLogTraceViewModel = logTraceViewModel
        mItemsInputCompleteListener = itemsInputCompleteListener
        mClickTipCallback = clickTipCallback
        mCardDataStorageModel = cardDataStorageModel
        initView(payCreditCardModel)
    }

    private fun initView(payCreditCardModel: PayCreditCardModel) {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Must be set before updateView runs, because every add step checks this flag to decide
        // whether to prefill from mCardDataStorageModel.
        mIsNeedFillData = mCardDataStorageModel != null
        updateView(payCreditCardModel, false, false)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * 如果 isUpdate 为 true，则更新页面，否则，就是初始化页面
     */
    fun updateView(payCreditCardModel: PayCreditCardModel?, isUpdate: Boolean = true, isUpdateCardHolder: Boolean? = false) {
        // A null model leaves the current rows, list and listener untouched.
        payCreditCardModel?: return
        mPayCreditCardModel = payCreditCardModel
        // Without this clear, each rebuild would append duplicate cursor entries for rows that are
        // already registered.
        mCursorAutoNextList.clear()
        if (isUpdate) {
            // Detaches the reused holder views so that addItem can attach them again. On the first
            // build there is nothing to remove.
            this.removeAllViews()
            mSmsCodeViewHolder?.clearContent()
        }
        // This call order is the on-screen order and the cursor order: card name, number, expiry,
        // CVV, holder, country, bank, bill address, ID type, ID number, phone, SMS code.
        addCardName()
        addCardNo()
        addExpireDate()
        addCvv()
        addCardholder(isUpdateCardHolder)
        addCardIssuingCountry()
        addIssuingBank()
        addBillAddress()
        addIdTypeAndIdNo()
        addPhone()
        addSmsCode()
        // Built after all rows are registered so that CursorAutoNext sees the complete list,
        // including which entry is last.
        initCursorListener(mItemsInputCompleteListener)
        // Reset here so that the saved data is applied only during the first build.
        mIsNeedFillData = false
    }

    /**
     * 将 CardNo 添加到页面，不需要卡号时返回 true
     */
    private fun addCardNo(): Boolean {
        // Returns false when the card number row is added and true when the card number is not
        // required.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedBankCardNO()) {
            if (mCardNoViewHolder == null) {
                mCardNoViewHolder = CardNoViewHolder(context, mLogTraceViewModel)
            }
            // Item type 13 is one of the errorType values that hightLightView maps back to this
            // row.
            addItem(mCardNoViewHolder, 13)
            if (mIsNeedFillData) {
                mCardNoViewHolder!!.setPayEditableInfoText(mCardDataStorageModel?.cardInfoModel?.cardNameModel?.bankCardNO)
            }
            return false
        }
        return true
    }

    /**
     * 将 CardName 添加到页面
     */
    private fun addCardName() {
        // The card name row is always added, with a fixed 58dp height instead of the default
        // wrap_content used by addItem.
        val height = getDimensionPixelOffset(R.dimen.pay_dp_58)
        val itemParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        if (mCardNameViewHolder == null) {
            // The holder takes its card name model from the first PayCreditCardModel it sees.
            // Later calls reuse this holder rather than building one from a newer model.
            mCardNameViewHolder = CardNameViewHolder(
                context,
                mPayCreditCardModel!!.cardInfoModel.cardNameModel, mLogTraceViewModel
            )
        }
        // Item type 0 has no matching case in hightLightView, so this row is never highlighted by
        // error type.
        addItem(mCardNameViewHolder, 0, itemParams)
    }

    /**
     * 将 ExpireDate 添加到页面
     */
    private fun addExpireDate() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedExpireDate()) {
            if (mExpireDateViewHolder == null) {
                mExpireDateViewHolder =
                    CardExpireDateViewHolder(context, mLogTraceViewModel, mClickTipCallback)
            }
            addItem(mExpireDateViewHolder, 15)
            // The stored showExpireDate is used here, and savePageData fills it with the same text
            // as expireDate.
            if (mIsNeedFillData) {
                mExpireDateViewHolder!!.setPayEditableInfoText(mCardDataStorageModel?.showExpireDate)
            }
        }
    }

    /**
     * 将 CVV 添加到页面
     */
    private fun addCvv() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCvv()) {
            if (mCvvViewHolder == null) {
                mCvvViewHolder =
                    CardCvvViewHolder(context, mLogTraceViewModel, mClickTipCallback)
            }
            // Bank code data is pushed on every rebuild, not only on creation, so a new model's
            // bankcode reaches the reused holder.
            mCvvViewHolder!!.setDatas(mPayCreditCardModel!!.cardInfoModel.bankcode)
            addItem(mCvvViewHolder, 11)
            if (mIsNeedFillData) {
                mCvvViewHolder!!.setPayEditableInfoText(mCardDataStorageModel?.cvv)
            }
        }
    }

    /**
     * 将 Cardholder 添加到页面
     */
    private fun addCardholder(isUpdateCardHolder: Boolean? = false) {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedName()) {
            if (mCardholderViewHolde == null) {
                // On first creation the update flag goes into the constructor. On later builds the
                // existing holder gets the flag and is refreshed before it is re-added.
                mCardholderViewHolde = CardholderViewHolder(context, mLogTraceViewModel, mPayCreditCardModel!!.cardholderModel,isUpdateCardHolder)
            }else{// 已存在时刷新持卡人项
                (mCardholderViewHolde as CardholderViewHolder).setIsUpdateCardHolder(isUpdateCardHolder)
                (mCardholderViewHolde as CardholderViewHolder).updateCardholderViewHolder()
            }
            // The casts inside the else branch assume this field only ever holds a
            // CardholderViewHolder, which holds true because this is the only place that assigns
            // it.
            addItem(mCardholderViewHolde, 14)
            if (mIsNeedFillData){
                mCardholderViewHolde!!.setPayEditableInfoText(mCardDataStorageModel?.cardHolder)
            }
        }
    }

    /**
     * 将 CardIssuingCountry 添加到页面
     */
    private fun addCardIssuingCountry() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCardIssuingCountry()) {
            if (mCardIssuingCountryViewHolder == null) {
                mCardIssuingCountryViewHolder = CardIssuingCountryViewHolder(
                    context, mLogTraceViewModel
                )
            }
            addItem(mCardIssuingCountryViewHolder, 21)
            if (mIsNeedFillData){
                mCardIssuingCountryViewHolder!!.setPayEditableInfoText(mCardDataStorageModel?.cardBankCountry)
            }
        }
    }

    /**
     * 将 IssuingBank 添加到页面
     */
    private fun addIssuingBank() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIssuingBank()) {
            if (mIssuingBankViewHolder == null) {
                mIssuingBankViewHolder = IssuingBankViewHolder(context, mLogTraceViewModel)
            }
            addItem(mIssuingBankViewHolder, 22)
            if (mIsNeedFillData){
                mIssuingBankViewHolder!!.setPayEditableInfoText(mCardDataStorageModel?.cardBank)
            }
        }
    }

    /**
     * 将 BillAddress 添加到页面
     */
    private fun addBillAddress() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedBillAddress()) {
            if (mBillAddressViewHolder == null) {
                mBillAddressViewHolder = BillAddressViewHolder(context, mLogTraceViewModel)
            }
            addItem(mBillAddressViewHolder, 23)
            if (mIsNeedFillData){
                val billAddressViewModel = mCardDataStorageModel?.billAddress
                // Both the displayed text and the full address model are restored, so savePageData
                // can read the model back through getBillAddressViewModel.
                billAddressViewModel?.let { billAddress ->
                    mBillAddressViewHolder!!.setPayEditableInfoText(billAddress.billAddress)
                    (mBillAddressViewHolder as? BillAddressViewHolder)?.setBillAddressViewModel(billAddress)
                }
            }
        }
    }

    /**
     * 将 IDType, IDNo 添加到页面
     */
    private fun addIdTypeAndIdNo() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdCardNumber()) {
            // The ID number holder is created before the ID type holder because IDTypeViewHolder
            // receives it in its constructor. If the number row is not needed when the type holder
            // is first created, the type holder receives null.
            if (mIdNoViewHolder == null) {
                mIdNoViewHolder = IDNoViewHolder(context, mLogTraceViewModel)
                if ( mIdNoViewHolder != null) {
                    (mIdNoViewHolder as IDNoViewHolder).initView()
                }
            }
        }
        // The ID type row is added before the ID number row, so it sits above it and comes earlier
        // in the cursor order.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdType()) {
            if (mIdTypeViewHolder == null) {
                mIdTypeViewHolder = IDTypeViewHolder(
                    context, mLogTraceViewModel,
                    mIdNoViewHolder as? IDNoViewHolder, this
                )
            }
            // The ID type list is reapplied on every rebuild from the current model.
            mIdTypeViewHolder!!.setDatas(mPayCreditCardModel!!.idCardTypeList)
            addItem(mIdTypeViewHolder, 16)
            if (mIsNeedFillData){
                val idCardChildModel = mCardDataStorageModel?.idCardChildModel
                idCardChildModel?.let {
                    (mIdTypeViewHolder as? IDTypeViewHolder)?.setSelectIDCard(it)
                }
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdCardNumber()) {
            // Added only after the type row; the holder was created in the first block of this
            // method under the same condition.
            addItem(mIdNoViewHolder, 17)
            if (mIsNeedFillData) {
                val idCardChildModel = mCardDataStorageModel?.idCardChildModel
                idCardChildModel?.let {
                    mIdNoViewHolder?.setPayEditableInfoText(it.iDCardNo.orEmpty())
                }
            }
        }
    }

    /**
     * 将 Phone 添加到页面
     */
    private fun addPhone() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedMobilePhone()) {
            if (mPhoneNoViewHolder == null) {
                mPhoneNoViewHolder = PhoneNoViewHolder(
                    context, mPayCreditCardModel!!.operateEnum,
                    mLogTraceViewModel, mPayCreditCardModel!!.phoneNO
                )
                // Gives the phone holder a reference back to this view.
                mPhoneNoViewHolder!!.setMIPayCreditCardView(this)
            }
            addItem(mPhoneNoViewHolder, 19)
            if (mIsNeedFillData){
                mCardDataStorageModel?.phoneNO?.let {
                    // A blank saved phone number is ignored, so the holder keeps the phone number
                    // it was constructed with.
                    if (it.isNotBlank()){
                        (mPhoneNoViewHolder as? PhoneNoViewHolder)?.setPayEditableInfoText(it)
                    }
                }
            }
        }
    }

    /**
     * 将 SMS Code 添加到页面
     */
    private fun addSmsCode() {
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedPhoneVerifyCode()) {
            if (mSmsCodeViewHolder == null) {
                // The SMS row is never prefilled from saved data; updateView clears its content on
                // every rebuild.
                mSmsCodeViewHolder = SmsCodeViewHolder(
                    context, mLogTraceViewModel, object : CtripDialogHandleEvent {
                        override fun callBack() {
                            // When the SMS holder fires this callback, the card number field is
                            // marked selected, the same state that resetHighLightView clears.
                            mCardNoViewHolder?.editText?.isSelected = true
                        }
                    },mPayCreditCardModel?.cardInfoModel?.referenceID ?: ""
                )
                mSmsCodeViewHolder!!.setMIPayCreditCardView(this)
            }
            addItem(mSmsCodeViewHolder, 18)
        }
    }

    private fun addItem(
        cardBaseViewHolder: CardBaseViewHolder?,
        itemType: Int = 0,
        itemParams: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    ) {
        // Reuses the holder's existing view and inflates only when there is none, so a detached
        // row keeps its view between rebuilds.
        var view = cardBaseViewHolder?.view
        if (view == null) {
            view = cardBaseViewHolder?.initView()
        }
        // If no view is available, the row is neither attached nor registered for cursor movement.
        view?.let {
            addView(view, itemParams)
            // Registration happens right after attaching, which keeps the cursor list in the same
            // order as the child views.
            addCursorAutoNextModel(cardBaseViewHolder, itemType)
        }
    }

    /**
     * 将 CursorAutoNextModel 添加到 mCursorAutoNextList
     *
     */
    private fun addCursorAutoNextModel(cardBaseViewHolder: CardBaseViewHolder?, itemType: Int = 0) {
        // Only holders that expose an edit text are registered, so getItemCount can be smaller
        // than the number of child views.
        cardBaseViewHolder?.editText?.run {
            val cursorAutoNextModel = CursorAutoNextModel()
            cursorAutoNextModel.setEditText(this)
            // The holder's maximum edit length is stored with the edit text, paired with the item
            // type that identifies the row.
            cursorAutoNextModel.setLength(cardBaseViewHolder.getEditMaxLength())
            cursorAutoNextModel.setItemType(itemType)
            mCursorAutoNextList.add(cursorAutoNextModel)
        }
    }

    /**
     * 初始化监听，用来记录 editText 的输入所处同时判断是否完成输入
     *
     */
    private fun initCursorListener(itemsInputCompleteListener: CtripDialogHandleEvent?) {
        // Each rebuild creates a new CursorAutoNext instance over the shared list, replacing the
        // previous one.
        mCursorAutoNext = CursorAutoNext(mCursorAutoNextList)
        mCursorAutoNext?.setLastItemCompleteListener(itemsInputCompleteListener)
    }

    /**
     * 获取短信验证码输入项
     */
    fun getSmsCodeViewHolder(): SmsCodeViewHolder? {
        // Returns null when no SMS row was ever created, or when the holder is not a
        // SmsCodeViewHolder.
        return mSmsCodeViewHolder as? SmsCodeViewHolder
    }

    /**
     * 控制各输入项的数字键盘是否可用
     */
    fun setKeyBoardEnabled(enable: Boolean) {
        (mCardNameViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mCardNoViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mExpireDateViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mCvvViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mCardholderViewHolde?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mIdNoViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mIdTypeViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mPhoneNoViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mSmsCodeViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mCardIssuingCountryViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mIssuingBankViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        (mBillAddressViewHolder?.editText as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
    }

    /**
     * 暂存所有输入数据并返回
     */
    fun storageCardData(): BankCardPageModel {
        // savePageData always assigns a new BankCardPageModel before it returns, so the non-null
        // assertion below holds once a model has been set; with no model, savePageData throws
        // first.
        savePageData()
        return mCardDataStorageModel!!
    }

    /**
     * 暂存页面数据，方便下次恢复
     */
    override fun savePageData(): BankCardPageModel? {
        // Each save starts from a new model, so fields of rows that are not required stay at that
        // model's defaults.
        mCardDataStorageModel = BankCardPageModel()
        mCardDataStorageModel!!.cardInfoModel = mPayCreditCardModel!!.cardInfoModel
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedBankCardNO()) {
            val content = mCardNoViewHolder?.content ?: ""
            mCardDataStorageModel?.cardInfoModel?.cardNameModel?.bankCardNO = content
            if (mCardNoViewHolder != null) {
                // A row that is editable and holds non-blank text means the user entered data, so
                // stored data is marked to be kept. Nothing in this method ever sets the flag back
                // to true.
                if (!mCardNoViewHolder?.isNotEditable!! && content.isNotBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedExpireDate()) {
            val content = mExpireDateViewHolder?.content
            mCardDataStorageModel?.expireDate = content
            // The same text is saved in both fields, and the prefill step reads showExpireDate.
            mCardDataStorageModel?.showExpireDate = content
            if (mExpireDateViewHolder != null) {
                if (!mExpireDateViewHolder?.isNotEditable!! && !content.isNullOrBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCvv()) {
            val content = mCvvViewHolder?.content
            mCardDataStorageModel?.cvv = content
            if (mCvvViewHolder != null) {
                if (!mCvvViewHolder?.isNotEditable!! && !content.isNullOrBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedName()) {
            // A missing holder saves an empty string here, while the expiry, CVV, country and bank
            // steps save null.
            val content = mCardholderViewHolde?.content ?: ""
            mCardDataStorageModel?.cardHolder = content
            if (mCardholderViewHolde != null) {
                if (!mCardholderViewHolde?.isNotEditable!! && content.isNotBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCardIssuingCountry()) {
            val content = mCardIssuingCountryViewHolder?.content
            mCardDataStorageModel?.cardBankCountry = content
            if (mCardIssuingCountryViewHolder != null) {
                if (!mCardIssuingCountryViewHolder?.isNotEditable!! && !content.isNullOrBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIssuingBank()) {
            val content = mIssuingBankViewHolder?.content
            mCardDataStorageModel?.cardBank = content
            if (mIssuingBankViewHolder != null) {
                if (!mIssuingBankViewHolder?.isNotEditable!! && !content.isNullOrBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        // A null holder, or one that is not a BillAddressViewHolder, leaves billAddress unset, and
        // then the keep-data check below is skipped.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedBillAddress()) {
            (mBillAddressViewHolder as? BillAddressViewHolder)?.let {
                val billAddressViewModel = it.getBillAddressViewModel()
                mCardDataStorageModel?.billAddress = billAddressViewModel
            }
            if (mBillAddressViewHolder != null){
                if (!mBillAddressViewHolder!!.isNotEditable && mCardDataStorageModel?.billAddress  != null){
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        // One block handles both ID rows; the saved ID data comes from the type holder's
        // selection.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdType() || mPayCreditCardModel!!.cardInputItemModel.isNeedIdCardNumber()) {
            val idCardChildModel = getIDCardChildModel()
            // With no selected ID type, no idCardChildModel is saved and the ID number text is
            // dropped, so the keep-data check below finds a null number.
            if (idCardChildModel != null) {
                val content = mIdNoViewHolder?.content
                mCardDataStorageModel?.idCardChildModel = idCardChildModel
                // The ID number text overwrites the number in the model returned by the type
                // holder.
                mCardDataStorageModel?.idCardChildModel?.iDCardNo = content
            }
            if (mIdNoViewHolder != null) {
                if (!mIdNoViewHolder?.isNotEditable!! && !mCardDataStorageModel?.idCardChildModel?.iDCardNo.isNullOrBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedMobilePhone()) {
            // An enabled phone row supplies the typed number. Otherwise the model's original
            // phoneNO is saved, so a disabled row still keeps a non-blank value for the check
            // below.
            if ((mPhoneNoViewHolder as? PhoneNoViewHolder)?.isEnabled() == true) {
                val content = mPhoneNoViewHolder?.content
                mCardDataStorageModel?.phoneNO = content
            } else {
                mCardDataStorageModel?.phoneNO = mPayCreditCardModel!!.phoneNO
            }
            if (mPhoneNoViewHolder != null) {
                if (!mPhoneNoViewHolder?.isNotEditable!! && !mCardDataStorageModel?.phoneNO.isNullOrBlank()) {
                    CardDataStorageUtil.setNeedRemoveStoreData(false)
                }
            }
        }
        // The verification code is saved, but unlike the other rows it never affects the keep-data
        // flag.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedPhoneVerifyCode()){
            val content = mSmsCodeViewHolder?.content ?: ""
            mCardDataStorageModel?.verifyCode = content
        }
        return mCardDataStorageModel
    }

    /**
     * Returns null unless the ID type holder exists and is an IDTypeViewHolder.
     */
    fun getIDCardChildModel(): IDCardChildModel? {
        return (mIdTypeViewHolder as? IDTypeViewHolder)?.getIDCardChildModel()
    }

    /**
     * Clears the selected state on the edit texts of ten rows. The card name and ID type rows are
     * left as they are.
     */
    override fun resetHighLightView() {
        mCardNoViewHolder?.editText?.isSelected=false
        mExpireDateViewHolder?.editText?.isSelected=false
        mCvvViewHolder?.editText?.isSelected=false
        mCardholderViewHolde?.editText?.isSelected=false
        mIdNoViewHolder?.editText?.isSelected=false
        mPhoneNoViewHolder?.editText?.isSelected=false
        mSmsCodeViewHolder?.editText?.isSelected=false
        mCardIssuingCountryViewHolder?.editText?.isSelected=false
        mIssuingBankViewHolder?.editText?.isSelected=false
        mBillAddressViewHolder?.editText?.isSelected=false
    }

    /**
     * Each case maps an errorType to the row that was added with the same item type. Error types
     * with no case, such as 0 for the card name, change nothing.
     */
    override fun hightLightView(payErrorInfo: PayErrorInfo, shouldBeRequestFocus: Boolean) {
        when (payErrorInfo.errorType) {
            // Both 13 and 20 point to the card number row. For example, errorType 20 highlights
            // the card number field even though no row was registered with type 20.
            13, 20 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mCardNoViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
            15 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mExpireDateViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
            11 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mCvvViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
            14 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mCardholderViewHolde,
                    shouldBeRequestFocus,
                    false
                )
            }
            17 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mIdNoViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
            16 -> {
                // The ID type row is marked on its whole view instead of an edit text, and it does
                // not go through BusinessCardUtil.
                mIdTypeViewHolder?.view?.isSelected=true
            }
            19 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mPhoneNoViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
            // Only the SMS code case passes true as the third argument; every other row passes
            // false.
            18 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mSmsCodeViewHolder,
                    shouldBeRequestFocus,
                    true
                )
            }
            21 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mCardIssuingCountryViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
            22 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mIssuingBankViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
            23 -> {
                BusinessCardUtil.setEditTextSelectWithError(
                    mBillAddressViewHolder,
                    shouldBeRequestFocus,
                    false
                )
            }
        }
    }

    /**
     * Counts the registered edit-text rows from the last build. For example, a build with only the
     * card name, card number and CVV rows, all having edit texts, gives 3.
     */
    override fun getItemCount(): Int {
        return mCursorAutoNextList.size
    }

    /**
     * Shuts down the SMS row's view only when that view is a SmsCodeView, then empties the cursor
     * list. CursorAutoNext keeps its reference to the now empty list.
     */
    fun onDestroy() {
        (mSmsCodeViewHolder?.view as? SmsCodeView)?.onDestroy()
        mCursorAutoNextList.clear()
    }

    /**
     * Null until a model has been set through the first constructor or updateView.
     */
    override val cardInputItemModel: CardInputItemModel?
        get() = mPayCreditCardModel?.cardInputItemModel

    /**
     * Does nothing before the first build, because mCursorAutoNext is null until
     * initCursorListener runs.
     */
    fun isAllInputItemCompleted() {
        mCursorAutoNext?.isAllInputItemCompleted()
    }
}
