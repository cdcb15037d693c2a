package ctrip.android.pay.business.utils;

/**
 * Input display helpers.
 */
public class EditTextUtil {

    /**
     * The phone number with its middle four digits hidden (138****5678); shorter numbers are returned as they are.
     */
    public static String showStarForPhoneNO(String phoneNO) {
        if (phoneNO == null || phoneNO.length() < 11) {
            return phoneNO;
        }
        return phoneNO.substring(0, 3) + "****" + phoneNO.substring(7);
    }
}
