package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the user for runtime permissions and tells the callback each one's answer. The request goes
 * through the activity's result registry, so the answer comes back here without the activity's
 * help.
 */
public class CTPermissionHelper {
    private static final AtomicInteger nextKey = new AtomicInteger();

    /**
     * Permissions already held are answered at once. showDialogOnDenied asks for the helper's
     * explanation of a refusal; here the callers show their own, so it is not used.
     */
    public static void requestPermissions(Activity activity, final String[] permissions, boolean showDialogOnDenied, final CTPermissionCallback callback) {
        if (!(activity instanceof ComponentActivity)) {
            callback.onPermissionsError("activity can't ask for permissions: " + activity, permissions, new PermissionResult[0]);
            return;
        }
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "CTPermissionHelper#" + nextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> granted) {
                        launcher[0].unregister();
                        PermissionResult[] results = new PermissionResult[permissions.length];
                        for (int i = 0; i < permissions.length; i++) {
                            boolean yes = Boolean.TRUE.equals(granted.get(permissions[i]));
                            results[i] = new PermissionResult(yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                        }
                        callback.onPermissionCallback(permissions, results);
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }

    /** One permission's answer. */
    public static class PermissionResult {
        /** PERMISSION_GRANTED or PERMISSION_DENIED. */
        public final int grantResult;

        public PermissionResult(int grantResult) {
            this.grantResult = grantResult;
        }
    }

    public interface CTPermissionCallback {
        /** The answers, in the order of the permissions asked for. */
        void onPermissionCallback(String[] permissions, PermissionResult[] permissionResults);

        /** The permissions could not be asked for. */
        void onPermissionsError(String errorMsg, String[] permissions, PermissionResult[] permissionResults);
    }
}
