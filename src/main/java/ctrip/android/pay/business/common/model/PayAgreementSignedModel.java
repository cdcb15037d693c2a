package ctrip.android.pay.business.common.model;

/**
 * An agreement to sign with a third-party pay (brandId WechatQuick or AlipayQuick) for a business
 * and its order, as the business page gives it; the signing adds the WeChat auth code and the
 * server's signature.
 */
public class PayAgreementSignedModel {
    public String brandId = "";
    public int busType;
    public long orderId;
    public int subType;
    /** The WeChat authorization code the server asked for (result 42), sent with the next request. */
    public String authCode = "";
    /** The server's signature the third-party app signs the agreement with. */
    public String signature = "";
}
