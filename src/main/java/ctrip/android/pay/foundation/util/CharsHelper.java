package ctrip.android.pay.foundation.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import ctrip.android.pay.foundation.view.component.NoLineClickSpan;
import ctrip.foundation.FoundationContextHolder;

/**
 * Texts of the payment: a text with styled ranges (SpanBuilder), a text of several styled parts
 * (MultiSpanBuilder) and the sign an amount is shown with.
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
     * A text whose ranges get styles: a text appearance, or a tap (in a colour) on a range. It is
     * itself the styled text; build gives it back.
     */
    public static class SpanBuilder extends SpannableStringBuilder {

        public SpanBuilder(CharSequence text) {
            super(text == null ? "" : text);
        }

        /** The range [start, end) in a text appearance (a style of size and colour). */
        public SpanBuilder appearanceSpanFrom(int start, int end, int styleResId) {
            setSpan(new TextAppearanceSpan(FoundationContextHolder.getContext(), styleResId),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /** The range [start, end) drawn in the colour, without underline; a tap on it goes to the listener. */
        public SpanBuilder clickableSpanFrom(int start, int end, View.OnClickListener listener, int color) {
            setSpan(new NoLineClickSpan(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder build() {
            return this;
        }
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

        /** A picture (a drawable resource) as a part, size pixels square. */
        public MultiSpanBuilder appendImage(int drawableResId, int size) {
            Drawable drawable = FoundationContextHolder.getContext().getResources().getDrawable(drawableResId);
            drawable.setBounds(0, 0, size, size);
            return append(" ", new ImageSpan(drawable));
        }

        public MultiSpanBuilder appendSpace() {
            return append(" ");
        }

        public SpannableStringBuilder build() {
            return builder;
        }
    }
}
