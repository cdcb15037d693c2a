package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * How the user proved a payment: the payment password entered, or the fingerprint pay data.
 */
public class PassportInformationModel extends CtripBusinessBean {
    public String password = "";
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();
    /** The token of a passed face check. */
    public String faceRegToken = "";
}
