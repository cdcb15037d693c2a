package ctrip.android.pay.business.utils;

import android.content.Context;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.StringUtil;

/**
 * Bank card logos: the local one of a bank, else the one at the logo address.
 */
public class CardIconUtil {

    /**
     * The bank's local logo, else a logo at prefix + "pay_ico_bank_" + bank code + ".png".
     */
    public static PayLogo getCardPayLogo(String bankCode, String bankLogoUrlPrefix) {
        PayLogo logo = LocalCardMapping.INSTANCE.makePayLogo(bankCode, null);
        if (logo == null) {
            logo = new PayLogo();
            logo.pngResId = R.drawable.pay_ico_bank_default;
            if (!StringUtil.emptyOrNull(bankLogoUrlPrefix) && !StringUtil.emptyOrNull(bankCode)) {
                logo.url = bankLogoUrlPrefix + "pay_ico_bank_" + bankCode + ".png";
            }
        }
        return logo;
    }

    /**
     * Shows the logo: its SVG in its color, else its picture, else the picture at its address.
     */
    public static void setBankCardIcon(Context context, PayLogo logo, SVGImageView imageView) {
        if (logo == null || imageView == null) {
            return;
        }
        if (logo.svgResId != 0) {
            imageView.setSvgPaintColor(logo.svgColor);
            imageView.setSvgSrc(logo.svgResId, context);
        } else if (!StringUtil.emptyOrNull(logo.url)) {
            imageView.setImageResource(logo.pngResId);
            CtripImageLoader.getInstance().displayImage(logo.url, imageView);
        } else if (logo.pngResId != 0) {
            imageView.setImageResource(logo.pngResId);
        }
    }

    /**
     * The color a bank's SVG logo is drawn in.
     */
    public static int getBankLogoSvgColor(int svgResId, Context context) {
        return context.getResources().getColor(R.color.pay_color_bank_logo);
    }
}
