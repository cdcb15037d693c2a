// Stand-in for the Android support library's ArraySet (com.android.support:support-compat), which
// Central does not serve; Lottie 2.7.0 makes one and uses it as a Set. A HashSet (the platform's
// ArraySet is final).
package android.support.v4.util;

import java.util.HashSet;

public class ArraySet<E> extends HashSet<E> {

    public ArraySet() {
        super();
    }
}
