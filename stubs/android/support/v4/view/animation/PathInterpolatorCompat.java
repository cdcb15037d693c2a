// Stand-in for the Android support library's PathInterpolatorCompat
// (com.android.support:support-core-ui), which Central does not serve; Lottie 2.7.0 uses it. The
// platform's PathInterpolator.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class PathInterpolatorCompat {

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
