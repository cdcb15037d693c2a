package ctrip.android.pay.view.fragment

/**
 * The half screen where the currency of a card pay is chosen, found by its tag
 * (HalfFragmentTag.payCurrencySelectFragment_TAG): the cashier shows the pay success on it when it is on top.
 */
abstract class PayCurrencySelectFragment : PaymentBaseFragment()
