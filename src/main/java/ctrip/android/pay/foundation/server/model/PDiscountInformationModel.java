package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A discount the order can get.
 */
public class PDiscountInformationModel extends CtripBusinessBean {
    public String discountKey = "";
    public String discountTitle = "";
    public int discountType;
    public long discountAmount;
    public long availableMinAmount;
    public int discountStatus;
    public int discountLevel;
    public String notice = "";
    public String promotionId = "";
    public int supportCatalogs;
    public int cardTypeID;
    public String bankCode = "";
    public String bankName = "";
    public String extend = "";
    /** The brands the discount holds for, as a JSON array of objects. */
    public String supportBrands = "";

    /** A copy; its fields are all plain values. */
    @Override
    public PDiscountInformationModel clone() {
        try {
            return (PDiscountInformationModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return new PDiscountInformationModel();
        }
    }
}
