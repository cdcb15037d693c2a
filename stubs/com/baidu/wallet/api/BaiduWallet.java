// Stand-in for the Baidu wallet SDK's com.baidu.wallet.api.BaiduWallet. The Baidu wallet SDK is not
// served here. Billing: every payment answers cancelled (state code 2), and nothing is paid.
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;

public class BaiduWallet {

    /** The state code of a payment the user cancelled. */
    public static final int PAY_CANCEL = 2;

    /** Pays the order in orderInfo and tells callBack the state code. Here: cancelled. */
    public static void doPay(Context context, String orderInfo, PayCallBack callBack) {
        callBack.onPayResult(PAY_CANCEL, "not paid: Baidu wallet is not in this build");
    }
}
