// Stand-in for the Android support library's TraceCompat (com.android.support:support-compat),
// which Central does not serve; Lottie 2.7.0 uses it. Passes to the platform's Trace.
package android.support.v4.os;

import android.os.Trace;

public class TraceCompat {

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
