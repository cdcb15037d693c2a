package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Checks the payment (travel ticket) password the user entered.
 */
public class CustomerTicketVerifyRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31001901";
    public String ticketPassword = "";

    public CustomerTicketVerifyRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
