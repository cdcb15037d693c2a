package ctrip.android.pay.view;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Checks the order JSON of a CRN fast pay (payment/verifyFastPayParam) before the fast pay gets
 * it: the keys it needs (requestid, bustype), each with the code the fast pay gives a missing key.
 */
public class PayFastCRNUtil {

    /** null when the order has what it needs, else the message to show. */
    public static String verifyFastPayParam(JSONObject json) {
        if (TextUtils.isEmpty(json.optString("requestid"))) {
            return "系统繁忙，请稍后重试(P2001)";
        }
        if (json.optInt("bustype", 0) <= 0) {
            return "系统繁忙，请稍后重试(P2004)";
        }
        return null;
    }
}
