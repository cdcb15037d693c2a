package ctrip.android.pay.foundation.server;

import ctrip.android.login.network.BusinessLogin;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

/**
 * Runs a payment request for other modules (bus "payment/ExecCommand") and waits for its answer,
 * as the login module's BusinessLogin does for its own; it blocks, so it is called off the main
 * thread.
 */
public class BusinessPayment {
    public static final BusinessPayment INSTANCE = new BusinessPayment();

    /** The request's response, or null for no request or no answer in time (BusinessLogin.execCommand). */
    public BusinessResponseEntity execCommand(BusinessRequestEntity request) {
        return BusinessLogin.getInstance().execCommand(request);
    }
}
