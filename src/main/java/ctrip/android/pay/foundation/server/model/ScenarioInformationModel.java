package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The scene of a pay list request.
 */
public class ScenarioInformationModel extends CtripBusinessBean {
    public int category;
}
