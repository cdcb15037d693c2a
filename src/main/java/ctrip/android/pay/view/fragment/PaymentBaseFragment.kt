package ctrip.android.pay.view.fragment

import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment

/**
 * The base of the ordinary pay's half screens (the guides, the result flow, the discount lists): a half screen
 * that can be put in place of the half-screen home's current page.
 */
abstract class PaymentBaseFragment : PayBaseHalfScreenFragment()
