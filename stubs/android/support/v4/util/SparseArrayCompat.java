// Stand-in for the Android support library's SparseArrayCompat (com.android.support:support-compat),
// which Central does not serve; Lottie 2.7.0 uses it. The platform's SparseArray under the support
// name.
package android.support.v4.util;

import android.util.SparseArray;

public class SparseArrayCompat<E> extends SparseArray<E> {

    public SparseArrayCompat() {
        super();
    }
}
