package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;

import ctrip.android.pay.foundation.viewmodel.TextItemModel;
import ctrip.business.CtripBusinessBean;

/**
 * The payment's extend data asked for: its texts and their version; result 0 is success.
 */
public class ExtendDataSearchResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public int dataVersion;
    public ArrayList<TextItemModel> textList = new ArrayList<>();
}
