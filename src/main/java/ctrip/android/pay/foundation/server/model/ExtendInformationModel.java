package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * Extra settings of a pay list request.
 */
public class ExtendInformationModel extends CtripBusinessBean {
    public String paySort = "";
    public String limitExpireDate = "";
    public int extendBitMap;
    /** Bit 1: WeChat installed, bit 2: Alipay installed. */
    public int statusBitMap;
}
