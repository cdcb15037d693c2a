package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * Display settings of sub pay ways; result 1 means the list is there.
 */
public class QuerySubPayInfoResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
}
