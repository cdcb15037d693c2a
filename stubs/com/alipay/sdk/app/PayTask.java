// Stand-in for the Alipay SDK's payment task, com.alipay.sdk.app.PayTask. The Alipay SDK is not
// served here. Billing: every payment answers unpaid (cancelled), and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order described by payInfo; the answer is the raw result string. Here: not paid. */
    public String pay(String payInfo, boolean showLoading) {
        return "{\"resultStatus\":\"cancel\",\"memo\":\"not paid: Alipay is not in this build\"}";
    }
}
