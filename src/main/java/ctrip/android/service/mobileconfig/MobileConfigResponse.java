/*
 * Reply to the configs request, holding one entry per category.
 */
package ctrip.android.service.mobileconfig;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
import java.util.List;

public class MobileConfigResponse extends CtripBusinessBean {
    /**
     * Keyed by categoryName on arrival, so a later duplicate name replaces an earlier one.
     */
    public List<CtripMobileConfigManager.CtripMobileConfigModel> configs = new ArrayList<>();
}
