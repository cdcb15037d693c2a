package ctrip.android.view.scan;

/**
 * Hears how a scan ends.
 */
public interface CTScanResultCallback {
    void onComplete(CTScanResultModel resultModel);

    void onCancel();
}
