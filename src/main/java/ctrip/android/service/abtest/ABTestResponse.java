/*
 * The answer to ABTestRequest: this client's experiments, which CtripABTestingManager loads into
 * its map.
 */
package ctrip.android.service.abtest;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
import java.util.List;

public class ABTestResponse extends CtripBusinessBean {
    public List<CtripABTestingManager.CtripABTestResultModel> results = new ArrayList<>();
}
