package ctrip.android.pay.sender.model;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.auth.model.AccountInfo;

/**
 * The order's parts kept as the merchant gave them (pay way white and black lists, card number
 * ranges, the last guarantee day, the travellers), to write them back into the order JSON.
 */
public class CreatePayOrderTemp {
    public String whitePayWays = "";
    public String blackPayWays = "";
    public List<String> cardNumSegments = new ArrayList<>();
    public String lastGuranteeDay = "";
    public ArrayList<AccountInfo> travelerList = new ArrayList<>();
}
