package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * Extra settings of a pay list request.
 */
public class ExtendInformationModel extends CtripBusinessBean {
    public String paySort = "";
    public String limitExpireDate = "";
    public int extendBitMap;
}
