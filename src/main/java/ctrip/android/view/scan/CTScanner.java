package ctrip.android.view.scan;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One scan: it opens the scan screen through ScanConfig's provider and hands the outcome to its
 * callback. While the scan runs the scanner is registered under an id, so the scan screen can find
 * it; it is dropped when the scan ends.
 */
public class CTScanner {
    private static final Map<String, CTScanner> instances = new HashMap<>();

    private final Activity activity;
    private String scanManagerId;
    private CTScanResultCallback callback;

    public CTScanner(Activity activity) {
        this.activity = activity;
    }

    public static CTScanner findInstance(String scanManagerId) {
        synchronized (instances) {
            return instances.get(scanManagerId);
        }
    }

    public void scanFromCamera(CTScanParamsModel paramsModel, CTScanResultCallback callback) {
        this.callback = callback;
        this.scanManagerId = UUID.randomUUID().toString();
        synchronized (instances) {
            instances.put(scanManagerId, this);
        }
        ScanConfig.getScanViewProvider().scanFromCamera(activity, scanManagerId, paramsModel);
    }

    public void finishComplete(CTScanResultModel resultModel) {
        unregister();
        callback.onComplete(resultModel);
    }

    public void finishCancel() {
        unregister();
        callback.onCancel();
    }

    private void unregister() {
        synchronized (instances) {
            instances.remove(scanManagerId);
        }
    }
}
