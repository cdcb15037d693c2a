/*
 * Groups point rules under a zone that has a name, a description and a sort number.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * A zone of point rules.
 */
public class PointZoneModel extends CtripBusinessBean {
    public String zoneName = "";
    public String zoneDesc = "";
    public int zoneSortNo;
    /**
     * Starts as an empty list, not null.
     */
    public ArrayList<PointRuleModel> pointRulesList = new ArrayList<>();
}
