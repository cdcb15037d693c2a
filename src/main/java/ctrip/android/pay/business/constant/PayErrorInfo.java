package ctrip.android.pay.business.constant;

/**
 * A card form check's error: the message resource (-1: none) and which field it is about.
 */
public class PayErrorInfo {

    public int errorInfoResId = -1;

    public int errorType = 0;
}
