package ctrip.android.pay.business.viewmodel;

/**
 * The answer to an SMS code request: result code, the reference id the code belongs to, and the message.
 */
public class PhoneVerifyCodeResultModel {

    public int result = -1;

    public String referenceID = "";

    public String reulstMessage = "";
}
