package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The name and identity the user paid with; result 0 or 2 carries them.
 */
public class ShowUserInfoServiceResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String name = "";
    public int iDType;
    public String iDNo = "";
}
