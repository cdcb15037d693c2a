/*
 * Drives a half-screen form for an already bound card in the fast-pay flow. It builds every form
 * model from the selected card's bind information and from the FastPayCacheBean.
 * getPayCreditCardModel assembles the card info, input items and cardholder data. initDatas wires
 * the SMS presenter, CVV and ID-type holders into the view. getAgreementView creates the agreement
 * holder, and its checkbox decides whether verifyCardInfos returns a page model on the non-SMS
 * path.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.AbstractPayCardInitPresenter
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.view.PayDecorViewDrawable
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.bankcard.callback.IClearSmsCodeCallback
import ctrip.android.pay.fastpay.bankcard.viewholder.FastPayAgreementViewHolder
import ctrip.android.pay.fastpay.bankcard.viewmodel.BindCardInfoModel
import ctrip.android.pay.fastpay.bankcard.viewmodel.FastPayAgreementModel
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum

import java.util.ArrayList

/**
 * Holds the cache bean in its own field, typed as FastPayCacheBean, so fast-pay data such as
 * agreement text and configured strings can be read.
 */
class FastPayCardHalfPresenter(context: Context?, cacheBean: FastPayCacheBean?) : AbstractPayCardInitPresenter<BindCardInfoModel>(context, cacheBean) {
    private val cacheBean: FastPayCacheBean? = cacheBean
    /**
     * Created in initDatas and null before it, so the callback from clearSmsCodeCallback does
     * nothing until then.
     */
    private var mFastPaySmsCodePresenter: FastPaySmsCodePresenter? = null
    /**
     * Set only by getAgreementView; while null, getButtomSelectStatus reports false and
     * showAgreementPopups shows nothing.
     */
    private var mAgreementViewHolder: FastPayAgreementViewHolder? = null
    /**
     * mPayCreditCardView and mSelectCreditCard must already be set, or the !! calls throw. The SMS
     * presenter is built first because it is then handed to the SMS view holder along with the
     * verify callback.
     */
    override fun initDatas() {
        //sms presenter
        mFastPaySmsCodePresenter = FastPaySmsCodePresenter(mPayCreditCardView!!.getSmsCodeViewHolder()?.smsCodeViewRole, CardInforUtil.getPayOrderModel(cacheBean), mSelectCreditCard)

        //smsverify callback
        mPayCreditCardView!!.getSmsCodeViewHolder()?.setDatas(getVerifyCardInfoCallbcak(), mFastPaySmsCodePresenter);

        //cvv
        mPayCreditCardView!!.mCvvViewHolder?.setDatas(mSelectCreditCard!!.bindCardInformationModel.bankcode)
        //idcard
        mPayCreditCardView!!.mIdTypeViewHolder?.setCurrentHeight(mPayCardHalfView?.getContentHeight())
	}

    /**
     * Each call returns a new wrapper that reads mFastPaySmsCodePresenter when clearSmsCode runs,
     * so it reaches a presenter created after the wrapper.
     */
    fun clearSmsCodeCallback(): IClearSmsCodeCallback? {
        return object : IClearSmsCodeCallback {
            override fun clearSmsCode(clearReferenceCode: Boolean) {
                mFastPaySmsCodePresenter?.clearSmsCodeCallback(clearReferenceCode)
            }
        }
    }

    override fun getVerifyCardInfoCallbcak(): IVerifyCardInfoCallback {
        return object : IVerifyCardInfoCallback {
            /**
             * Returns the page model only when the input checks pass and, on the non-SMS path, the
             * agreement box is checked. For example, valid inputs with smsTag false and the box
             * unchecked show a reminder and return null, while the same inputs with smsTag true
             * return the model whatever the box state.
             */
            override fun verifyCardInfos(smsTag: Boolean, buttomSelected: Boolean): BankCardPageModel? {
                // attached must be a CtripBaseActivity or the cast throws; the current input is
                // captured with savePageData and checked along with the view.
                val cardPageModel: BankCardPageModel? = BusinessCardUtil.verifyCardInputItems((attached!! as CtripBaseActivity).getSupportFragmentManager(), smsTag, mPayCreditCardView, mPayCreditCardView?.savePageData(), cacheBean)
                if (cardPageModel != null) {
                    if (!smsTag && !getButtomSelectStatus()) {
                        showAgreementPopups()
                        return null
                    }
                }
                return cardPageModel
            }

            override fun getSmsCodeViewHolder(): SmsCodeViewHolder? {
                // Gives out the SMS holder only when the card policy asks for a phone verify code
                // (bit 0x20 in getCardInputItemModel); otherwise returns null.
                val smsCodeViewHolder: SmsCodeViewHolder? = if (mPayCreditCardView!!.cardInputItemModel != null
                        && mPayCreditCardView!!.cardInputItemModel!!.isNeedPhoneVerifyCode()) mPayCreditCardView!!.getSmsCodeViewHolder() else null
                return smsCodeViewHolder
            }
        }
    }

    private fun showAgreementPopups() {
        // The toast is anchored to the agreement switcher at its padding offsets, so no reminder
        // appears when no switcher exists.
        mAgreementViewHolder?.switcher?.let {
            var remindText: String = getString(R.string.pay_fast_pay_agreement_remind)
            Views.showToast(it, remindText, it.paddingLeft, it.paddingTop)
        }

    }

    override fun getMCardNoRefID(): Long {
        // Returns 0 when there is no selected card, no bind information or no ref id.
        return mSelectCreditCard?.bindCardInformationModel?.cardNoRefID ?: 0L
    }

    override fun getMLogTraceViewModel(): LogTraceViewModel? {
        return LogTraceUtil.getLogTraceViewModel(cacheBean)
    }

    /**
     * A null defaultCheckSaveBox keeps the selection already in agreementData; a non-null value
     * overrides it before the holder is built.
     */
    override fun getAgreementView(defaultCheckSaveBox: Boolean?): View? {
        if (isShowSaveUseCardView()) {
            var agreementModel: FastPayAgreementModel = getAgreementModel()
            if (defaultCheckSaveBox != null) {
                agreementModel.agreementData?.isSelected = defaultCheckSaveBox
            }
            // Replaces any earlier holder, so getButtomSelectStatus reads the most recently built
            // agreement view.
            mAgreementViewHolder = FastPayAgreementViewHolder(attached!! as Context, getMLogTraceViewModel(), agreementModel)
            return mAgreementViewHolder?.initView()
        }

        return null

	}

    private fun getAgreementModel(): FastPayAgreementModel {
        return FastPayAgreementModel().apply {
            agreementData = cacheBean!!.agreementData
            // Wraps a non-empty title in 《 》 brackets, for example T becomes 《T》, and gives an
            // empty string when the title is null or empty.
            agreementTitle = if (TextUtils.isEmpty(cacheBean?.authorizedPayAgreementTitle)) "" else "《${cacheBean?.authorizedPayAgreementTitle}》"
        }
    }

    override fun getButtomSelectStatus(): Boolean {
        // Reports false when no agreement view was built, which makes verifyCardInfos return null
        // on the non-SMS path.
        return mAgreementViewHolder?.getButtomSelectStatus() ?: false
    }

    override fun getBottomText(): String {
        return getString(R.string.pay_fast_pay_comfire_auth_text)
    }

    override fun getBottomViewLoadingText(): String {
        return getString(R.string.pay_fast_pay_comfire_auth_loading_text)
    }

    override fun onBottomClickListener(v: View) {
        // Only logs the confirm trace code.
        PayLogTraceUtil.logCode(getMLogTraceViewModel(), "c_pay_quickpay_payway_confirm")
    }

    override fun getCardNameModel(): CardNameModel {
        val cardNameModel = CardNameModel()
        cardNameModel.apply {
            this.cardName = FastPayOperateUtil.getCardText(mSelectCreditCard!!.bindCardInformationModel)
            this.bankCardNO = mSelectCreditCard!!.bindCardInformationModel.cardNumber
        }
        return cardNameModel
    }

    override fun onUpdate(operateEnum: PayCardOperateEnum) {
    }

    /**
     * Always uses UPDATE because the card is already bound; the ID type list and phone number come
     * straight from the bind information.
     */
    override fun getPayCreditCardModel(): PayCreditCardModel {
        val createDate = PayCreditCardModel().apply {
            cardInfoModel = getCardInfoModel()
            cardInputItemModel = getCardInputItemModel()
            cardholderModel = getCardholderModel()
            idCardTypeList = mSelectCreditCard!!.bindCardInformationModel.iDCardTypeList
            operateEnum = PayCardOperateEnum.UPDATE
            phoneNO = mSelectCreditCard!!.bindCardInformationModel.mobilephone
        }
        return createDate
    }

    override fun getCardInfoModel(): CardInfoModel {
        return CardInfoModel().apply {
            cardNameModel=getCardNameModel()
            bankcode=mSelectCreditCard!!.bindCardInformationModel.bankcode
            phoneRegularExpression=getPhoneRegularExpression()
        }
    }

    /**
     * Uses the configured text-list entry when it is present, and falls back to exactly eleven
     * digits when it is null or empty.
     */
    private fun getPhoneRegularExpression(): String {
        var regularExpression: String = ""
        regularExpression = cacheBean!!.getStringFromTextList("31000101-33") ?: ""
        if (TextUtils.isEmpty(regularExpression)) {
            regularExpression = "\\d{11}"
        }
        return regularExpression
    }

    override fun getCardholderModel(): CardholderModel {
        return CardholderModel().apply {
            isOverSea=isOverSea()
        }
    }

    // bit 0x400 of the card bitmap marks an overseas card
    private fun isOverSea(): Boolean {
        // For example, a bitmap of 0x401 gives true and a bitmap of 0x001 gives false.
        return mSelectCreditCard!!.bindCardInformationModel!!.cardBitmap and 0x400 != 0
    }

    override fun getCardInputItemModel(): CardInputItemModel {
        return CardInputItemModel().apply {
            // Each bit of cardPolicySubBitMap enables one input: 0x1 CVV, 0x2 name, 0x4 ID type,
            // 0x8 ID number, 0x10 phone, 0x20 SMS code, 0x40 expiry and 0x80 card number. For
            // example, 0x31 requires only the CVV, phone and SMS code.
            isNeedCvv=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x1)!=0
            isNeedName=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x2)!=0
            isNeedIdType=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x4)!=0
            isNeedIdCardNumber=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x8)!=0
            isNeedMobilePhone=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x10)!=0
            isNeedPhoneVerifyCode=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x20)!=0
            isNeedExpireDate=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x40)!=0
            isNeedBankCardNO=(mSelectCreditCard!!.bindCardInformationModel!!.cardPolicySubBitMap and 0x80)!=0
        }
    }

    override fun getIDCardChildModels(): ArrayList<IDCardChildModel>? {
    	return IDCardUtil.getIdCardChildModels(mSelectCreditCard!!.bindCardInformationModel.iDCardTypeList,"")
	}

    override fun isShowSaveUseCardView(): Boolean {
        // Always true, so getAgreementView always builds the agreement holder.
        return true
    }

    override fun isSaveUseCard(): Boolean {
        // Reports false whatever the agreement checkbox shows.
        return false
    }

    override fun getOperateEnum(): PayCardOperateEnum? {
        return PayCardOperateEnum.UPDATE
    }

    override fun getPayCreditCardView(): PayCreditCardView? {
        return mPayCreditCardView
    }

    override fun updateDecorViewBackground(alphaFlag: Boolean, mDecorView: View?, mCardContainerHeight: Int) {
        // When alphaFlag is false, draws a PayDecorViewDrawable sized to the card container
        // height; when it is true, fills the decor view with a flat color resource.
        if (!alphaFlag) {
            mDecorView?.let {
                it.background = PayDecorViewDrawable(it, mCardContainerHeight)
            }
        } else {
            mDecorView?.setBackgroundColor(getColor(ctrip.android.pay.business.R.color.pay_color_b3000000))
        }
    }

    override fun getBtnStyle(): Int {
        return 0
    }


}
