package ctrip.android.pay.business.utils;

import ctrip.foundation.util.StringUtil;

/**
 * Currency display helpers.
 */
public class PriceUtil {

    /**
     * "¥" for yuan (CNY or no currency), else the currency code followed by a space.
     */
    public static String formatCNYCurrency(String currency) {
        if (StringUtil.emptyOrNull(currency) || "CNY".equalsIgnoreCase(currency)) {
            return "¥";
        }
        return currency + " ";
    }
}
