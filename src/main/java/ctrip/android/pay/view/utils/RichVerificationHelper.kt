package ctrip.android.pay.view.utils

import androidx.fragment.app.FragmentManager
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.risk.verify.sms.PhoneModificationHalfFragment
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment
import ctrip.android.pay.business.risk.verify.sms.RiskVerifyPresenter
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.IVCodeClearable
import ctrip.android.pay.presenter.SmsVerificationOnPaymentPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * The cashier's verify half screens (the SMS check of a card payment, the risk check): building them, and
 * reaching the one showing.
 */
object RichVerificationHelper {

    /** RichVerifyHalfFragment's kind of the SMS check of a card payment. */
    private const val TYPE_SMS_VERIFICATION = 1

    /** RichVerifyHalfFragment's kind of a risk check. */
    private const val TYPE_RISK = 2

    /**
     * The risk check half screen: the code goes to the request's phone; once it is typed the payment goes on
     * through the block process with the check's entry.
     *
     * @param isHome the page is the first half screen (closing it closes all)
     */
    @JvmStatic
    fun buildRiskFragment(requestInfo: RiskSubmitRequestInfo?, subtypeInfo: RiskSubtypeInfo?, callback: IExcuteBlockProcess?,
                          isHome: Boolean): RichVerifyHalfFragment {
        val presenter = RiskVerifyPresenter(requestInfo, subtypeInfo)
        presenter.setHome(isHome)
        val fragment = RichVerifyHalfFragment.newInstance(presenter, TYPE_RISK)
        fragment.setCallback(object : RichVerificationCallback {
            override fun onResult(result: Any?): Boolean {
                callback?.excuteBlockProcess(result as? RiskSubtypeInfo)
                return true
            }
        })
        return fragment
    }

    /**
     * The half screen where the card's phone is typed anew; the new number goes to the callback's onResult.
     */
    @JvmStatic
    fun buildPhoneModificationFragment(phone: String?, phoneRegularExpression: String?, callback: RichVerificationCallback?): PhoneModificationHalfFragment {
        return PhoneModificationHalfFragment.newInstance(phone, phoneRegularExpression, callback)
    }

    /**
     * Whether a light card payment asks for the SMS check page: the card's items of this operation hold the SMS
     * code and, with onlyVerifyCode, nothing else but the phone it goes to.
     */
    @JvmStatic
    @JvmOverloads
    fun needJump2SmsVerificationPage(operateEnum: PayCardOperateEnum?, card: CreditCardViewItemModel?, onlyVerifyCode: Boolean = true): Boolean {
        val inputCtrl = getInputCtrl(operateEnum, card) ?: return false
        if (!inputCtrl.needVerfyCode) {
            return false
        }
        if (!onlyVerifyCode) {
            return true
        }
        return !(inputCtrl.needCardNo || inputCtrl.needBankCardNO || inputCtrl.needExpireDate || inputCtrl.needCVV
                || inputCtrl.needName || inputCtrl.needCardType || inputCtrl.needCardBank || inputCtrl.needCardBankCountry
                || inputCtrl.needBillAddress || inputCtrl.needPassword)
    }

    private fun getInputCtrl(operateEnum: PayCardOperateEnum?, card: CreditCardViewItemModel?): PayCardInputCtrlViewModel? {
        if (card == null) {
            return null
        }
        return when (operateEnum) {
            PayCardOperateEnum.ADD -> card.inputCtrl_Add
            PayCardOperateEnum.CHECK -> card.inputCtrl_Check
            PayCardOperateEnum.UPDATE -> card.inputCtrl_Update
            PayCardOperateEnum.UPDATEPHONE -> card.inputCtrl_UpdatePhone
            PayCardOperateEnum.REBIND_CARD -> card.inputCtrl_RebindCard
            PayCardOperateEnum.HAS_REALNAME -> card.inputCtrl_HasRealName
            PayCardOperateEnum.COMMON_CARD -> card.inputCtrl_CommonCard
            else -> null
        }
    }

    /**
     * The SMS check page of a card payment, when it is the half screen showing.
     */
    private fun getSmsVerificationFragment(fragmentManager: FragmentManager?): RichVerifyHalfFragment? {
        val fragment = getTopHalfScreenFragment(fragmentManager) as? RichVerifyHalfFragment ?: return null
        return if (fragment.type == TYPE_SMS_VERIFICATION) fragment else null
    }

    @JvmStatic
    fun isSmsVerificationFragmentShowing(fragmentManager: FragmentManager?): Boolean {
        return getSmsVerificationFragment(fragmentManager) != null
    }

    /**
     * Clears the code typed in the SMS check page showing.
     *
     * @param clearReferenceID also drop the sent code's reference, so a new code must be sent
     */
    @JvmStatic
    @JvmOverloads
    fun clearSmsCode(fragmentManager: FragmentManager?, clearReferenceID: Boolean = false) {
        val fragment = getSmsVerificationFragment(fragmentManager) ?: return
        fragment.contentView?.clearText()
        if (clearReferenceID) {
            (fragment.presenter as? IVCodeClearable)?.clearReferenceID()
        }
    }

    /**
     * The SMS check page showing shows loading (or stops).
     */
    @JvmStatic
    fun commonLoading(fragmentManager: FragmentManager?, isLoading: Boolean) {
        getSmsVerificationFragment(fragmentManager)?.commonLoading(isLoading)
    }

    /**
     * The presenter of the SMS check page of a card payment showing, or null.
     */
    @JvmStatic
    fun findSmsVerificationPresenter(fragmentManager: FragmentManager?): SmsVerificationOnPaymentPresenter? {
        return getSmsVerificationFragment(fragmentManager)?.presenter as? SmsVerificationOnPaymentPresenter
    }

    /**
     * Opens the SMS check page of a card payment: the code goes to the card's phone; the page's steps (pay on,
     * another pay way ...) go to the callback.
     */
    @JvmStatic
    fun go2VerifySmsFragment(cacheBean: PaymentCacheBean?, cardModel: CreditCardViewPageModel?, callback: RichVerificationCallback?,
                             fragmentManager: FragmentManager?) {
        fragmentManager ?: return
        val fragment = RichVerifyHalfFragment.newInstance(SmsVerificationOnPaymentPresenter(cacheBean, cardModel), TYPE_SMS_VERIFICATION)
        fragment.setCallback(callback)
        go2HalfFragment(fragmentManager, fragment)
    }
}
