/*
 * Maps a page's navBarStyle to one of three title bar styles and keeps each style's colours as
 * ARGB ints. fromStyle chooses the style; H5NavBar then paints the bar's background and title from
 * the getters and picks the white back icon only for blue.
 */
package ctrip.android.view.h5.view;

import android.graphics.Color;

/**
 * The styles of an H5 page's title bar ("navBarStyle" white, gray or blue) with their colours.
 */
public enum H5TitleBarEnum {
    /**
     * Colours in constructor order: background, title, subtitle, icon, text button.
     */
    WHITE_TITLE_BAR(Color.WHITE, 0xFF333333, 0xFF999999, 0xFF333333, 0xFF099DFE),
    GRAY_TITLE_BAR(0xFFF5F5F5, 0xFF333333, 0xFF999999, 0xFF333333, 0xFF099DFE),
    BLUE_TITLE_BAR(0xFF099DFE, Color.WHITE, 0xCCFFFFFF, Color.WHITE, Color.WHITE);

    private final int backgroundColor;
    private final int titleColor;
    private final int subTitleColor;
    private final int iconColor;
    private final int textButtonColor;

    H5TitleBarEnum(int backgroundColor, int titleColor, int subTitleColor, int iconColor, int textButtonColor) {
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
        this.subTitleColor = subTitleColor;
        this.iconColor = iconColor;
        this.textButtonColor = textButtonColor;
    }

    /** The style a page's navBarStyle names ("white", "gray"; anything else is blue). */
    static H5TitleBarEnum fromStyle(String navBarStyle) {
        // Matching ignores case, so "WHITE" gives white; a null style, as when the URL has no
        // navBarStyle, matches neither and falls through to blue.
        if ("white".equalsIgnoreCase(navBarStyle)) {
            return WHITE_TITLE_BAR;
        }
        if ("gray".equalsIgnoreCase(navBarStyle)) {
            return GRAY_TITLE_BAR;
        }
        return BLUE_TITLE_BAR;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTextButtonColor() {
        return textButtonColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
