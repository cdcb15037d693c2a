package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * The card a pay submit pays with: a saved card by its id, or a new card by its number and form.
 */
public class SubmitCardInformationModel extends CtripBusinessBean {
    public String sCardInfoId = "";
    public String cardNo = "";
    public int cardTypeID;
    public String expiryDate = "";
    public String cardVerifyNo = "";
    public String cardHolder = "";
    public String idType = "";
    public String idNumber = "";
    public String phoneNo = "";
    /** The SMS code texted to phoneNo. */
    public String verifyCode = "";
}
