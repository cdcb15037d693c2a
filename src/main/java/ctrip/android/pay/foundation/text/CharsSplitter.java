package ctrip.android.pay.foundation.text;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The parts of a text split at a separator (by default ","), such as a list of ids; parts can be
 * put in, and toString joins them again with the separator.
 */
public class CharsSplitter extends ArrayList<String> {
    private final String separator;

    public CharsSplitter() {
        this(null);
    }

    public CharsSplitter(CharSequence text) {
        this(text, ",");
    }

    public CharsSplitter(CharSequence text, String separator) {
        this.separator = separator;
        if (!TextUtils.isEmpty(text)) {
            String rest = text.toString();
            int at;
            while ((at = rest.indexOf(separator)) >= 0) {
                add(rest.substring(0, at));
                rest = rest.substring(at + separator.length());
            }
            add(rest);
        }
    }

    /** Puts the part in at the index. */
    public CharsSplitter append(int index, String part) {
        add(index, part);
        return this;
    }

    @Override
    public String toString() {
        return TextUtils.join(separator, this);
    }
}
