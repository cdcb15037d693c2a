package ctrip.android.pay.business.viewmodel;

/**
 * Extra rules of the card form: the phone number's pattern and whether the card can be changed.
 */
public class BankCardExtraModel {

    public String phoneRegularExpression = "";

    public boolean isHasChangeIcon = false;
}
