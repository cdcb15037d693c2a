// Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.api.OpenApiFactory. The QQ wallet SDK
// is not served here. Billing: the API it gives pays nothing (see IOpenApi).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    /** The QQ wallet API for an app id. Here: one that sends no payment to QQ. */
    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            private boolean sent;

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return false;
            }

            @Override
            public boolean execApi(PayApi api) {
                sent = true;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (!sent) {
                    return false;
                }
                sent = false;
                listener.onOpenResponse(new PayResponse(PayResponse.CANCELLED));
                return true;
            }
        };
    }
}
