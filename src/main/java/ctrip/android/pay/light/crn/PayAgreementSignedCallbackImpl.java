/*
 * Turns an agreement-signing result code into a reply on a React Native callback. The constructor
 * keeps the CRN function name and callback. onResult builds a map with
 * CRNPluginManager.buildFailedMap holding the code itself, the function name and a fixed English
 * message, then hands it to CRNPayUtilKt.invokeCallback with no extra JSON.
 */
package ctrip.android.pay.light.crn;

import com.facebook.react.bridge.Callback;

import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.reactnative.manager.CRNPluginManager;

public class PayAgreementSignedCallbackImpl implements IPayAgreementSignedCallback {
    private String function = "";
    private Callback callback = null;

    public PayAgreementSignedCallbackImpl(String function, Callback call) {
        this.function = function;
        this.callback = call;
    }

    @Override
    public void onResult(int resultCode) {
        // Codes 0 through 4 each send exactly one callback whose code equals the input, for
        // example 3 gives code 3 with "agreement sign cancel"; any other code, such as -1 or 5,
        // falls to default and the caller gets no reply.
        switch (resultCode) {
            case 0:
                CRNPayUtilKt.invokeCallback(this.callback,
                        CRNPluginManager.buildFailedMap(0,
                                this.function,
                                "agreement sign success"),
                        null);
                break;
            case 1:
                CRNPayUtilKt.invokeCallback(this.callback,
                        CRNPluginManager.buildFailedMap(1,
                                this.function,
                                "agreement sign failed"),
                        null);
                break;
            case 2:
                CRNPayUtilKt.invokeCallback(this.callback,
                        CRNPluginManager.buildFailedMap(2,
                                this.function,
                                "agreement signed"),
                        null);
                break;

            case 3:
                CRNPayUtilKt.invokeCallback(this.callback,
                        CRNPluginManager.buildFailedMap(3,
                                this.function,
                                "agreement sign cancel"),
                        null);
                break;
            case 4:
                CRNPayUtilKt.invokeCallback(this.callback,
                        CRNPluginManager.buildFailedMap(4,
                                this.function,
                                "agreement sign uninstalled"),
                        null);
                break;
            default:
                break;
        }
    }

}
