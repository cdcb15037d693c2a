// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx. The UnionPay SDK is not served here.
// Billing: nothing here pays. The app only makes one and clears its static field "G" by reflection
// (PayUtil.clearAllStaticData), so that field is here, always empty.
package com.unionpay;

public class UPPayAssistEx {

    /** The static state PayUtil clears when a payment ends. */
    private static Object G;
}
