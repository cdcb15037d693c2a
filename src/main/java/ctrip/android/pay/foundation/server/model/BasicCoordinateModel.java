package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A place the payment is made at: its latitude and longitude as text.
 */
public class BasicCoordinateModel extends CtripBusinessBean {
    public String latitude = "";
    public String longitude = "";
}
