package ctrip.android.pay.foundation.util;

import ctrip.android.pay.foundation.R;

/**
 * The cashier's theme, chosen in code (sTheme): 1, the default blue, or 2, orange (a business
 * that asks for it). It gives the theme's colour, text styles and button background by the
 * index of their place: colour 5 is the theme colour; style 5 is a text in it, 10 and 14 the
 * small and large parts of an amount, 11 a highlighted note.
 */
public class CodeBasedThemeHelper {
    public static int sTheme = 1;

    public static int getResId(int index) {
        if (index == 5) {
            return sTheme == 2 ? R.color.pay_theme2_color : R.color.pay_theme_color;
        }
        return 0;
    }

    public static int getStyleId(int index) {
        boolean orange = sTheme == 2;
        switch (index) {
            case 5:
                return orange ? R.style.pay_theme2_text_5 : R.style.pay_theme_text_5;
            case 10:
                return orange ? R.style.pay_theme2_text_10 : R.style.pay_theme_text_10;
            case 11:
                return orange ? R.style.pay_theme2_text_11 : R.style.pay_theme_text_11;
            case 14:
                return orange ? R.style.pay_theme2_text_14 : R.style.pay_theme_text_14;
            default:
                return 0;
        }
    }

    public static int getButtonBackgroundId() {
        return sTheme == 2 ? R.drawable.pay_theme2_button_bg : R.drawable.pay_theme_button_bg;
    }
}
