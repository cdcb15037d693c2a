package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.Map;

/**
 * Two-part texts, such as a title with its subtitle: each part in its own colour and size. The
 * options map may hold "titleColor", "subTitleColor", "titleSize" and "subTitleSize" (dp).
 */
public class CtripSpannableUtil {
    private final Context context;

    public CtripSpannableUtil(Context context) {
        this.context = context;
    }

    public SpannableStringBuilder getSpannableString(String main, String sub, int mainColor, int subColor) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, main, mainColor, 0);
        append(text, sub, subColor, 0);
        return text;
    }

    public SpannableStringBuilder getSpannableString(String main, String sub, Map<String, Integer> options) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, main, option(options, "titleColor"), option(options, "titleSize"));
        append(text, sub, option(options, "subTitleColor"), option(options, "subTitleSize"));
        return text;
    }

    /** As getSpannableString, with the drawable resource imageResId shown after the main part. */
    public SpannableStringBuilder getSpannableStringWithImage(String main, int imageResId, String sub, Map<String, Integer> options) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, main, option(options, "titleColor"), option(options, "titleSize"));
        int start = text.length();
        text.append(' ');
        text.setSpan(new ImageSpan(context, imageResId), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(text, sub, option(options, "subTitleColor"), option(options, "subTitleSize"));
        return text;
    }

    private static int option(Map<String, Integer> options, String key) {
        Integer value = options == null ? null : options.get(key);
        return value == null ? 0 : value;
    }

    /** Appends the part in its colour and size (dp); 0 keeps the text's own. */
    private static void append(SpannableStringBuilder text, String part, int color, int sizeDp) {
        if (part == null || part.isEmpty()) {
            return;
        }
        int start = text.length();
        text.append(part);
        if (color != 0) {
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (sizeDp > 0) {
            text.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
