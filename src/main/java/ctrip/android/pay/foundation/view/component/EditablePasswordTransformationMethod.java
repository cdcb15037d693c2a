package ctrip.android.pay.foundation.view.component;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Hides what is typed in an input (a CVV) behind dots at once, the last character too, while the text itself stays
 * as typed for editing and reading.
 */
public class EditablePasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return '\u2022';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                StringBuilder dots = new StringBuilder();
                for (int i = start; i < end; i++) {
                    dots.append('\u2022');
                }
                return dots;
            }

            @Override
            public String toString() {
                return subSequence(0, length()).toString();
            }
        };
    }
}
