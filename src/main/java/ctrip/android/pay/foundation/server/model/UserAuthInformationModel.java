package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A user's identity given with a submit.
 */
public class UserAuthInformationModel extends CtripBusinessBean {
    public String name = "";
    public int idType;
    public String idNum = "";
}
