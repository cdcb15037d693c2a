package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

/**
 * A third-party pay way as the cashier holds it: its ids, state, limit and the discounts it takes.
 */
public class ThirdPayInformationModel extends CtripBusinessBean {
    public String paymentWayID = "";
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public String collectionId = "";
    public int status;
    public PriceType limitAmount = new PriceType();
    public String supportedDiscountKeys = "";
    /** What a fast pay submit pays with the way. */
    public PriceType amount = new PriceType();
    /** The WeChat command code a submit carries once the way is signed. */
    public String cmdCode = "";

    /** A copy; limitAmount is shared with it. */
    @Override
    public ThirdPayInformationModel clone() {
        try {
            return (ThirdPayInformationModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return new ThirdPayInformationModel();
        }
    }
}
