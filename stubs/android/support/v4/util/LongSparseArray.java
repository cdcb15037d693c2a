// Stand-in for the Android support library's LongSparseArray (com.android.support:support-compat),
// which Central does not serve; Lottie 2.7.0 uses it. The platform's LongSparseArray under the
// support name.
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {

    public LongSparseArray() {
        super();
    }

    public LongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
