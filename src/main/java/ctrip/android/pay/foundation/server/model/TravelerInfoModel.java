package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A traveller of the order, by name and identity document.
 */
public class TravelerInfoModel extends CtripBusinessBean {
    public String idName = "";
    public int idCardType;
}
