package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A display setting: a type and its text.
 */
public class BindBasicItemSettingModel extends CtripBusinessBean {
    public int itemType;
    public String itemValue = "";
}
