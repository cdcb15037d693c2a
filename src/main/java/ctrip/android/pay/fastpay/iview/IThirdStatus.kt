package ctrip.android.pay.fastpay.iview

import androidx.fragment.app.FragmentActivity

/**
 * The page behind the third-party sign status check: it starts signing a pay way that is not
 * signed yet, and lends its activity to the status query.
 */
interface IThirdStatus {

    val context: FragmentActivity?

    fun request2Sign(signPayType: String)
}
