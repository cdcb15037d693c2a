/*
 * Server's reply to a profile upload; only resultCode 0 counts as accepted.
 */
package ctrip.android.service.clientinfo;

import ctrip.business.CtripBusinessBean;

public class DeviceProfileResponse extends CtripBusinessBean {
    /** 0: the profile was taken. */
    public int resultCode = -1;
    public String resultMessage = "";
}
