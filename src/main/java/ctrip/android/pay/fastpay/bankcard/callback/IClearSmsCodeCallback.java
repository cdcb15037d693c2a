package ctrip.android.pay.fastpay.bankcard.callback;

/**
 * Clears the SMS code typed in the fast pay card form (and, when asked, the code's reference number too), after a
 * submit that the server refused for it.
 */
public interface IClearSmsCodeCallback {
    void clearSmsCode(boolean clearReferenceCode);
}
