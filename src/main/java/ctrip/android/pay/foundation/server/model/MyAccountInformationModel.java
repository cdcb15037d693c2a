package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The account holder's name and identity document.
 */
public class MyAccountInformationModel extends CtripBusinessBean {
    public String name = "";
    public int idType;
    public String idNum = "";
}
