package ctrip.android.pay.business.risk.verify.sms

import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.view.PayHalfScreenView

/**
 * The SMS verify half screen as its presenter sees it.
 */
interface IMultiVerifyView {
    val fragment: PayBaseHalfScreenFragment?

    val rootView: PayHalfScreenView?

    val contentView: SmsVerifyContentView?

    fun callback(): RichVerificationCallback?

    /**
     * The get-code button shows loading (or stops).
     */
    fun smsLoading(isLoading: Boolean)

    /**
     * The page shows loading (or stops) while the code is checked.
     */
    fun commonLoading(isLoading: Boolean)

    /**
     * The change-phone link shows loading (or stops) while the card's phone is asked for; pages without it
     * ignore this.
     */
    fun modifyPhoneLoading(isLoading: Boolean) {
    }
}
