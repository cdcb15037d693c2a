// Stand-in for the Android support library's LruCache (com.android.support:support-compat), which
// Central does not serve; Lottie 2.7.0 uses it. The platform's LruCache under the support name.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
