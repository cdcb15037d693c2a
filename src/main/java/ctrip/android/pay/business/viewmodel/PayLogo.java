package ctrip.android.pay.business.viewmodel;

/**
 * A pay way's logo: an SVG raw with its color, a PNG drawable, or an image URL.
 */
public class PayLogo {

    public int svgColor = 0;

    public int svgResId = 0;

    public int pngResId = 0;

    public String url = "";
}
