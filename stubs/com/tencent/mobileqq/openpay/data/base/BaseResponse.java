// Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.data.base.BaseResponse, QQ's answer to
// a request. The QQ wallet SDK is not served here.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {

    /** The answer's code: 0 done, negative when not. */
    public int retCode;
}
