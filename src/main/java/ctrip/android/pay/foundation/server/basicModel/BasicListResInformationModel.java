package ctrip.android.pay.foundation.server.basicModel;

import ctrip.business.CtripBusinessBean;

/**
 * The basics of a fast pay list: whether points pay and a password are asked, which ways
 * (payEType bits) may be used, the preselected way and the bill's status.
 */
public class BasicListResInformationModel extends CtripBusinessBean {
    public boolean isPointSupported;
    public boolean isNeedPassword;
    public int payEType;
    public int defaultPayType;
    public int status;
}
