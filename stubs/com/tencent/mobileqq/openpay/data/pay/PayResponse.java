// Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.data.pay.PayResponse, QQ's answer to a
// pay request. The QQ wallet SDK is not served here; the stand-in only answers cancelled.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    /** The code of a payment the user cancelled in QQ. */
    public static final int CANCELLED = -1;

    public PayResponse(int retCode) {
        this.retCode = retCode;
    }
}
