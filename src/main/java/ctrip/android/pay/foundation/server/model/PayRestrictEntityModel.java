package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

/**
 * What the order restricts: pay ways by id, pay types and sub types by bit, card number ranges,
 * discounts.
 */
public class PayRestrictEntityModel extends CtripBusinessBean {
    public ArrayList<WhitePaymentWayEntityModel> whitePaymentWayIDList = new ArrayList<>();
    public ArrayList<BlackPaymentWayEntityModel> blackPaymentWayIDList = new ArrayList<>();
    public ArrayList<CardNumSegmentEntityModel> cardNumSegmentList = new ArrayList<>();
    public int payTypeList;
    public int subTypeList;
    public int payTypeBitMap;
    public int subTypeBitMap;
    public int restrictBit;
    public String discountIDList = "";
    public String sENameList = "";
}
