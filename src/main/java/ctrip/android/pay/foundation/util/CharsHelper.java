package ctrip.android.pay.foundation.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import ctrip.foundation.FoundationContextHolder;

/**
 * Texts of the payment: a text of several styled parts (MultiSpanBuilder) and the sign an amount
 * is shown with.
 */
public class CharsHelper {

    /** The sign an amount in the currency is shown with: "¥" for yuan, else the currency's code and a space. */
    public static String getFormatCurrency(String currency) {
        if (TextUtils.isEmpty(currency) || "CNY".equalsIgnoreCase(currency) || "RMB".equalsIgnoreCase(currency)) {
            return "¥";
        }
        return currency + " ";
    }

    /**
     * Builds a text part by part, each part with its own spans.
     */
    public static class MultiSpanBuilder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        public MultiSpanBuilder append(CharSequence text) {
            if (text != null) {
                builder.append(text);
            }
            return this;
        }

        public MultiSpanBuilder append(CharSequence text, Object span) {
            if (text != null) {
                int start = builder.length();
                builder.append(text);
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /** The part in a text appearance (a style of size and colour). */
        public MultiSpanBuilder appendAppearance(CharSequence text, int styleResId) {
            return append(text, new TextAppearanceSpan(FoundationContextHolder.getContext(), styleResId));
        }

        /** The part in a colour, by its resource id. */
        public MultiSpanBuilder appendForegroundColor(CharSequence text, int colorResId) {
            return append(text, new ForegroundColorSpan(PayResourcesUtilKt.getColor(colorResId)));
        }

        public MultiSpanBuilder appendSpace() {
            return append(" ");
        }

        public CharSequence build() {
            return builder;
        }
    }
}
