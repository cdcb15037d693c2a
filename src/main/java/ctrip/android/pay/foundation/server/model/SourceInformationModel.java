package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * Where the user came from.
 */
public class SourceInformationModel extends CtripBusinessBean {
    public int userSourceType;
}
