package ctrip.android.pay.view.sdk.ordinarypay.model;

import java.util.List;

/**
 * The pay ways an order allows, in the order JSON: type bits, white and black pay way lists, and
 * the card number ranges.
 */
public class PayRestrict {
    public int payWayTypes;
    public int subPayWayTypes;
    public String whitePayWays;
    public String blackPayWays;
    public List<String> cardNumSegments;
}
