// Stand-in for the Baidu wallet SDK's com.baidu.android.pay.PayCallBack. The Baidu wallet SDK is not
// served here.
package com.baidu.android.pay;

public abstract class PayCallBack {

    /** The payment's state code (0 and 1 paid, 2 cancelled, else failed) and its description. */
    public abstract void onPayResult(int stateCode, String payDesc);
}
