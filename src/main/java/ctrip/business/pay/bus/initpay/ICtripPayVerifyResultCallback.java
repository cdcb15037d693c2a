package ctrip.business.pay.bus.initpay;

import org.json.JSONObject;

/**
 * The answer of the payment password or fingerprint check that a business asked for
 * (payment/showPasswordControl): the result JSON with its resultCode.
 */
public interface ICtripPayVerifyResultCallback {

    void onVerifyResult(JSONObject result);
}
