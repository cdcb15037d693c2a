package ctrip.android.pay.business.bankcard.constant

/**
 * Tags of the card half screens (their class names, as half screens are added under their class name).
 */
object HalfFragmentTag {
    val payCardHalfFragment_TAG: String = "ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment"

    val payCurrencySelectFragment_TAG: String = "ctrip.android.pay.view.fragment.PayCurrencySelectFragment"
}
