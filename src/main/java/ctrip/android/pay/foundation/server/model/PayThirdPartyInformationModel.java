package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * A third-party pay way: as listed (ids, type codes) and as answered by a submit (the signed pay
 * string).
 */
public class PayThirdPartyInformationModel extends CtripBusinessBean {
    public String paymentWayID = "";
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public int thirdTypeID;
    public int thirdSubTypeID;
    public String thirdTypeCode = "";
    public PriceType thirdAmount = new PriceType();
    public String extendJson = "";
    public int chargeMode;
    /** what the third-party SDK is started with */
    public String sigurature = "";
    public int type;
}
