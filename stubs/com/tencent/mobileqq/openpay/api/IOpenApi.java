// Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.api.IOpenApi. The QQ wallet SDK is not
// served here. Billing: QQ is not on the device, and a payment sent through execApi comes back, at the
// next handleIntent, as cancelled by the user: nothing is paid.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {

    /** Whether the installed QQ supports the named api ("pay"). */
    boolean isMobileQQSupportApi(String api);

    /** Sends a request (a PayApi) to QQ. */
    boolean execApi(PayApi api);

    /** Reads QQ's answer from the intent the app was brought back with and hands it to the listener. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
