/*
 * Server's reply to a CreateClientIDRequest, carrying the new client ID.
 */
package ctrip.android.service.clientinfo;

import ctrip.business.CtripBusinessBean;

public class CreateClientIDResponse extends CtripBusinessBean {
    public String clientId = "";
}
