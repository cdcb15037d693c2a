package ctrip.android.pay.sender.model;

/**
 * A UnionPay result to have the server check: what the UnionPay app gave back (reference number,
 * data and its sign) for the order, and the check's answer.
 */
public class VerifyUnionPayModel {
    public String payToken = "";
    public long orderid;
    public String referenceNo = "";
    public String data = "";
    public String sign = "";
    public int resultCode;
    public long couponAmount;
    public String resultMessage = "";
}
