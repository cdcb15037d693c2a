package ctrip.android.login.util;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * The marks that say a user came to a business through WeChat, kept in the app's storage by
 * business.
 */
public class WeChatUtil {
    private static final String PREFS_NAME = "wechat_business_mark";

    /** The businesses a WeChat mark is kept for. */
    public enum WeChatBussinessType {
        Pay
    }

    public static boolean hasWeChatMark(WeChatBussinessType type) {
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(type.name(), false);
    }
}
