package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * What a fast pay submit pays: the request, the ways used (payEType bits) and the risk session.
 */
public class BindPayReqPayInformationModel extends CtripBusinessBean {
    public int payee;
    public String requestID = "";
    public int payType;
    public int payExtend;
    public int payEType;
    public boolean isPointSupported;
    public String seqID = "";
}
