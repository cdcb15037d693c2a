package ctrip.android.pay.bankcard.util

import android.util.Pair

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isFirstOrderDiscount
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.business.fragment.getPayCardHalfFragmentShowing
import ctrip.business.handle.PriceType
import ctrip.foundation.FoundationContextHolder

/**
 * Bank card helpers of ordinary pay: the card's operation and input needs, its limits and fees, and
 * the card half page that is showing.
 */
object CardUtil {

    /**
     * A card the user has not used before: it is bound while paying.
     */
    @JvmStatic
    fun isNewCard(operateEnum: PayCardOperateEnum?): Boolean {
        return BusinessCardUtil.isNewCard(operateEnum)
    }

    /**
     * The card needs something typed in (card form) before it can pay.
     */
    @JvmStatic
    fun hasInputItems(card: CreditCardViewItemModel?): Boolean {
        return card != null && PayUtil.needInputCardInfo(card, card.operateEnum)
    }

    /**
     * The selected card can take a first-order discount.
     */
    @JvmStatic
    fun isCurrentCreditCardSupportFirstOrder(cacheBean: PaymentCacheBean?): Boolean {
        return cacheBean?.selectPayInfo?.selectCardModel?.isSupportFirstOrder == true
    }

    /**
     * With a first-order discount the card's shortcuts are dropped: a card known by real name is
     * bound in full (ADD) and a common card is checked (CHECK).
     *
     * @return the operation the card page uses
     */
    @JvmStatic
    fun updateFirstOrderOperateEnum(cacheBean: PaymentCacheBean?, operateEnum: PayCardOperateEnum?): PayCardOperateEnum? {
        if (isCurrentCreditCardSupportFirstOrder(cacheBean) && isFirstOrderDiscount(cacheBean?.discountCacheModel?.getCurrentDiscountModel())) {
            if (operateEnum == PayCardOperateEnum.HAS_REALNAME) {
                return PayCardOperateEnum.ADD
            }
            if (operateEnum == PayCardOperateEnum.COMMON_CARD) {
                return PayCardOperateEnum.CHECK
            }
        }
        return operateEnum
    }

    /**
     * Refreshes the submit button of the card half page, in the given fragment manager or, with
     * none, in the current activity.
     */
    @JvmStatic
    fun updateSubmitBtn(fragmentManager: FragmentManager?) {
        val manager = fragmentManager ?: (FoundationContextHolder.getCurrentActivity() as? FragmentActivity)?.supportFragmentManager
        getPayCardHalfFragmentShowing(manager)?.updateHalfScreenSubmitBtn()
    }

    /**
     * @return the message when the amount still to pay is above the card's limit, else null
     */
    @JvmStatic
    fun isCardLimit(card: CreditCardViewItemModel?, cacheBean: PaymentCacheBean?): String? {
        val limit = card?.maxPayLimitAmount?.priceValue ?: 0L
        val stillNeedToPay = cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
        if (limit == 0L || stillNeedToPay <= limit) {
            return null
        }
        val text = cacheBean?.getStringFromTextList("31000101-15")
        if (text.isNullOrEmpty()) {
            return getString(R.string.pay_card_limit_default_info)
        }
        return text.replace("{0}", getString(R.string.pay_rmb) + card!!.maxPayLimitAmount.getPriceValueForDisplay())
    }

    /**
     * The fee of a foreign card, in cents rounded to whole yuan: the amount times the charge rate,
     * which is in ten-thousandths. 0 when the card pays no such fee.
     */
    @JvmStatic
    fun calculateForeignCardFree(isHaveForeignCardCharge: Boolean, stillNeedToPay: PriceType, foreignCardCharge: Int): Int {
        if (!isHaveForeignCardCharge || foreignCardCharge <= 0) {
            return 0
        }
        val feeInCents = stillNeedToPay.priceValue * foreignCardCharge / 10000L
        return Math.round(feeInCents / 100f) * 100
    }

    /**
     * Logs how an SMS code was used at submit.
     */
    @JvmStatic
    fun logSmsStrategy(isRichVerify: Boolean, isVerifyCodeValid: Boolean, isCodeCurrent: Boolean) {
        PayLogTraceUtil.logTrace("o_pay_sms_strategy", Pair("richVerify", isRichVerify.toString()),
                Pair("codeValid", isVerifyCodeValid.toString()), Pair("codeCurrent", isCodeCurrent.toString()))
    }

    /**
     * The card half page showing asks for an SMS code.
     */
    @JvmStatic
    fun isSmsCodeOfCardNeeded(fragmentManager: FragmentManager?): Boolean {
        // The SMS code row stays built when the card changes; it is in the form only while asked for.
        val smsCodeView = getPayCardHalfFragmentShowing(fragmentManager)?.getPayCreditCardView()?.getSmsCodeViewHolder()?.getView()
        return smsCodeView?.parent != null
    }

    /**
     * Clears the SMS code typed in the card half page showing.
     *
     * @param clearReferenceID also drop the code's reference, so a new code must be sent
     * @param resetCountdown also stop the resend countdown
     */
    @JvmStatic
    fun clearVerifyCode(fragmentManager: FragmentManager?, clearReferenceID: Boolean, resetCountdown: Boolean) {
        val smsCodeViewHolder = getPayCardHalfFragmentShowing(fragmentManager)?.getPayCreditCardView()?.getSmsCodeViewHolder() ?: return
        smsCodeViewHolder.clearContent()
        if (clearReferenceID) {
            smsCodeViewHolder.smsCodeViewRole.clearSmsCode(true)
        }
        if (resetCountdown) {
            smsCodeViewHolder.smsCodeViewRole.resetCountdownImmediately()
        }
    }

    /**
     * Submits the card half page showing, as its pay button does.
     */
    @JvmStatic
    fun submitCardPay(fragmentManager: FragmentManager?) {
        val fragment = getPayCardHalfFragmentShowing(fragmentManager) ?: return
        fragment.view?.let { fragment.onBottomClickListener(it) }
    }

    /**
     * Puts what was typed into the card form into the card page model of the pay data.
     */
    @JvmStatic
    fun fillCardViewPageModel(cardModel: CreditCardViewPageModel, pageModel: BankCardPageModel) {
        cardModel.cardHolderName = pageModel.cardHolder
        cardModel.idCard = pageModel.idCardChildModel
        cardModel.cvvNo = pageModel.cvv
        cardModel.cardBankCountry = pageModel.cardBankCountry
        cardModel.cardBank = pageModel.cardBank
        cardModel.billAddress = pageModel.billAddress
        cardModel.selectCreditCard?.let {
            if (pageModel.phoneNO.isNotEmpty()) {
                it.phoneNO = pageModel.phoneNO
            }
            if (pageModel.expireDate.isNotEmpty()) {
                it.expireDate = pageModel.expireDate
            }
            val cardNo = pageModel.cardInfoModel?.cardNameModel?.bankCardNO
            if (!cardNo.isNullOrEmpty()) {
                it.setCardNum(cardNo)
            }
        }
    }
}
