/*
 * Answer to the time zone report; resultCode stays -1 unless set, counting as failure.
 */
package ctrip.android.network.serverip;

import ctrip.business.CtripBusinessBean;

public class TimeZoneResponse extends CtripBusinessBean {
    /** 0: taken. */
    public int resultCode = -1;
}
