/*
 * Holds quick pay string keys, numeric type codes and half-screen page tags as fixed values on a
 * singleton object.
 */
package ctrip.android.pay.fastpay.utils

object PayFastConstant {

    val FAST_PAY_BASE_FRAGMENT_CACHE_BEAN = "FAST_PAY_BASE_FRAGMENT_CACHE_BEAN"
    val FAST_PAY_BASE_FRAGMENT_EXTRA_DATA = "FAST_PAY_BASE_FRAGMENT_EXTRA_DATA"

    //类型判断
    val FAST_PAY_TYPE_DEDUCTIONWAY = 1
    val FAST_PAY_TYPE_ONYDISCOUNT = 2
    val FAST_PAY_TYPE_PAYWAYOFDISCOUNT = 3

    //半屏页面tag
    val DISCOUNTLISTHALFFRAGMENT_TAG = "ctrip.android.pay.fastpay.fragment.FastPayDiscountListHalfFragment"
    /**
     * Each tag is the fully qualified class name of a half-screen fragment.
     */
    val CHANGECARDHALFFRAGMENT_TAG = "ctrip.android.pay.fastpay.fragment.FastPayChangeCardHalfFragment"
    val PAYTYPEOFDISCOUNTFRAGMENT_TAG = "ctrip.android.pay.fastpay.fragment.FastPayTypeOfDiscountListFragment"

}
