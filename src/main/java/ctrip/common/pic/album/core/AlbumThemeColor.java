/*
 * Keeps the current album theme colors in public static fields and recomputes them from
 * AlbumConfig's theme when setTheme runs.
 */
package ctrip.common.pic.album.core;

import android.graphics.Color;

import ctrip.common.pic.album.core.AlbumConfig.AlbumTheme;

import java.io.Serializable;

/**
 * 相册主题颜色
 */

public class AlbumThemeColor implements Serializable {
    // 蓝色
    private static final int DEFAULT_COLOR = Color.parseColor("#19A0F0");
    // 蓝色 不可用
    private static final int DEFAULT_DISABLE_COLOR = Color.parseColor("#A2CFF6");
    // 默认背景色（白色）
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#FFFFFF");
    // 主题色
    public static int THEME_COLOR = DEFAULT_COLOR;
    // 主题色 不可用
    public static int THEME_DISABLE_COLOR = DEFAULT_DISABLE_COLOR;
    // 背景色
    public static int THEME_BG_COLOR = DEFAULT_BG_COLOR;

    /**
     * 设置颜色值
     */
    public static void setTheme() {
        // getAlbumTheme never returns null because it defaults to BLUE, so one of the two branches
        // below always sets both colors.
        AlbumTheme themeType = AlbumConfig.getAlbumTheme();
        // The background is white for both themes, and BLUE reuses the same values as the defaults
        // above.
        THEME_BG_COLOR = Color.parseColor("#FFFFFF");
        if (AlbumTheme.BLUE == themeType) {
            THEME_COLOR = Color.parseColor("#19A0F0");
            THEME_DISABLE_COLOR = Color.parseColor("#A2CFF6");
        } else if (AlbumTheme.GREEN == themeType) {
            THEME_COLOR = Color.parseColor("#2FCFBB");
            THEME_DISABLE_COLOR = Color.parseColor("#94E4DA");
        }
    }

}
