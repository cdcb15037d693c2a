package ctrip.android.pay.foundation.util;

import android.text.TextUtils;

/**
 * The ids and numbers of bank cards as the payment shows and compares them.
 */
public class CreditCardUtil {

    /** An id that names no card: none, blank or 0. */
    public static boolean isIllegalsCardinfoId(String cardInfoId) {
        return TextUtils.isEmpty(cardInfoId) || TextUtils.isEmpty(cardInfoId.trim()) || "0".equals(cardInfoId.trim());
    }

    /** Whether the two ids name the same card; with onlyLegal, an id that names no card matches none. */
    public static boolean isSamesCardinfoId(String cardInfoId, String otherCardInfoId, boolean onlyLegal) {
        if (onlyLegal && (isIllegalsCardinfoId(cardInfoId) || isIllegalsCardinfoId(otherCardInfoId))) {
            return false;
        }
        return TextUtils.equals(cardInfoId, otherCardInfoId);
    }

    /** The card number as shown: in full, in groups of four, or as its last four digits after "****". */
    public static String getCardNumToShow(String cardNumber, boolean full) {
        if (TextUtils.isEmpty(cardNumber)) {
            return "";
        }
        if (!full) {
            return "**** " + cardNumber.substring(Math.max(0, cardNumber.length() - 4));
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                shown.append(' ');
            }
            shown.append(cardNumber.charAt(i));
        }
        return shown.toString();
    }

    /** An expiry date as typed, MM/YY, as the server takes it: yyyyMM ("" when it is not four digits). */
    public static String formatDate(String showDate) {
        String digits = showDate == null ? "" : showDate.replaceAll("\\D", "");
        if (digits.length() != 4) {
            return "";
        }
        return "20" + digits.substring(2) + digits.substring(0, 2);
    }
}
