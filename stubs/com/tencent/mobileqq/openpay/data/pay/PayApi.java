// Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.data.pay.PayApi, a pay request to QQ.
// The QQ wallet SDK is not served here.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public long timeStamp;
    public String serialNumber;

    /** Whether the request carries what QQ needs. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(sig);
    }
}
