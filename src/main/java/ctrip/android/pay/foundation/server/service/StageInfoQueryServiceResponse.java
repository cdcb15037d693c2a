package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * The take-spend stages of the order (each with its fee and repayment) and the user's take-spend
 * account (holder's name, masked ID card number, phone, where the account comes from); result 0 is
 * success.
 */
public class StageInfoQueryServiceResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String changeToast = "";
    /** Bit 1: the stages can be used. */
    public int currentStatus;
    public ArrayList<StageInformationModel> stageInformationList = new ArrayList<>();
    public String userName = "";
    public String idCardWithMask = "";
    public String payPhone = "";
    public String realSource = "";
}
