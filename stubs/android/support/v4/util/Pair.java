// Stand-in for the Android support library's Pair (com.android.support:support-compat), which
// Central does not serve; Lottie 2.7.0 uses it. The platform's Pair under the support name.
package android.support.v4.util;

public class Pair<F, S> extends android.util.Pair<F, S> {

    public Pair(F first, S second) {
        super(first, second);
    }
}
