package ctrip.android.pay.openapi;

/**
 * The result of an ordinary pay started by JSON (CtripPayTask.ordinaryPay), as a result JSON text
 * with its resultStatus. The return value tells whether the caller has handled it.
 */
public interface IPayCallback {

    boolean onCallback(String json);
}
