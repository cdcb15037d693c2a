package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * Points the card can pay with.
 */
public class PointQueryInformationModel extends CtripBusinessBean {
    public int pointStatus;
}
