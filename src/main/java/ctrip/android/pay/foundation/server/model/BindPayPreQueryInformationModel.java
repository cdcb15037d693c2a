package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The way the caller wants preselected in a fast pay list: its category and card.
 */
public class BindPayPreQueryInformationModel extends CtripBusinessBean {
    public int scene;
    public int payCategory;
    public String sCardInfoId = "";
}
