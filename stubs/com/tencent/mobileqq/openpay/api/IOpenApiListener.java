// Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.api.IOpenApiListener. The QQ wallet SDK
// is not served here.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    /** QQ's answer to a request. */
    void onOpenResponse(BaseResponse response);
}
