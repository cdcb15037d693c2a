package ctrip.android.view.scan;

import android.app.Activity;

/**
 * The app sets here which screen a camera scan opens.
 */
public class ScanConfig {
    private static ScanViewProvider scanViewProvider;

    public interface ScanViewProvider {
        /** Opens the scan screen for the scanner registered under scanManagerId. */
        void scanFromCamera(Activity context, String scanManagerId, CTScanParamsModel paramsModel);
    }

    public static void config(ScanViewProvider provider) {
        scanViewProvider = provider;
    }

    public static ScanViewProvider getScanViewProvider() {
        return scanViewProvider;
    }
}
