package ctrip.android.pay.view.component;

import ctrip.android.pay.foundation.callback.Result;

/**
 * A pay page that carries on after a failed pay submit, by the failure's code.
 */
public interface IProcessPayFail {

    /** Handles the failure with its code and title; true when it was fully handled. */
    boolean startPayFailProcssWithErrorCode(int errorCode, String messageTitle);

    /** Handles a failure result once the user has seen it: by its code and message. */
    default void processPayFail(Result<?> result) {
        if (result != null) {
            startPayFailProcssWithErrorCode(result.code, result.message);
        }
    }
}
