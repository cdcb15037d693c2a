package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * The domains of the scan pay codes (result 0).
 */
public class GetQRCodeDomainResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public ArrayList<String> domainList = new ArrayList<>();
}
