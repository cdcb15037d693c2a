package ctrip.android.pay.business.viewmodel;

/**
 * Whether take spend can be used for this order, and the text and toast shown when it can't.
 */
public class PayTakeSpendUnUseInfo {

    public boolean isCanUse = true;

    public String unUseContent = "";

    public String unUseToast = "";
    /** Why take spend can't be used; 13 puts its row last. */
    public int unUseType;
}
