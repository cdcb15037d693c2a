/*
 * Joins the business's pay reminders into one text, a line per reminder, skipping null or empty
 * ones. For example, reminders "a", null, "" and "b" give "a\nb", and a null list gives an empty
 * builder.
 */
package ctrip.android.pay.business;

import android.text.SpannableStringBuilder;

import java.util.List;

import ctrip.business.pay.bus.model.PayRemindModel;

/**
 * Builds the cashier's texts made of the business's parts.
 */
public class Spans {

    /**
     * The business's pay reminders, one a line.
     */
    public static SpannableStringBuilder genSpannableString(List<PayRemindModel> reminders) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (reminders != null) {
            for (PayRemindModel reminder : reminders) {
                if (reminder == null || reminder.content == null || reminder.content.isEmpty()) {
                    continue;
                }
                // A newline goes in only between kept reminders, so there is no leading or
                // trailing break.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(reminder.content);
            }
        }
        return builder;
    }

    /**
     * True for null as well as for zero length.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
