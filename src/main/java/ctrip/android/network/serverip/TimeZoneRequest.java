package ctrip.android.network.serverip;

import ctrip.business.CtripBusinessBean;

/**
 * Tells the server the device's time zone.
 */
public class TimeZoneRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "95000502";

    public String appId = "";
    public String timeZoneId = "";
    /** Offset from UTC in minutes, without daylight saving. */
    public int rawOffsetMinutes;

    public TimeZoneRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
