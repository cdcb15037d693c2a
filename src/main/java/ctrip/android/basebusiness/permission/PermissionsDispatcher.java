package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the system for permissions. The answer comes back to the activity's
 * onRequestPermissionsResult.
 */
public class PermissionsDispatcher {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * When every permission is held the listener hears so at once. Otherwise the missing ones are
     * asked for, or, when the system advises an explanation first, handed to the listener's
     * rationale call.
     */
    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else if (rationale) {
            listener.onShowRequestPermissionRationale(requestCode, true, missing.toArray(new String[0]));
        } else {
            requestPermissions(activity, requestCode, missing.toArray(new String[0]));
        }
    }

    /** As requestPermissions, with the answer going to the fragment's onRequestPermissionsResult. */
    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * As checkPermissions, for a fragment: the answer goes to the fragment's
     * onRequestPermissionsResult. When the fragment has no activity to ask from, the listener
     * hears an error.
     */
    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        Activity activity = fragment.getActivity();
        if (activity == null || !fragment.isAdded()) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            listener.onPermissionsError(requestCode, grantResults, "fragment not attached", permissions);
            return;
        }
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                rationale |= fragment.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else if (rationale) {
            listener.onShowRequestPermissionRationale(requestCode, true, missing.toArray(new String[0]));
        } else {
            requestPermissionsByFragment(fragment, requestCode, missing.toArray(new String[0]));
        }
    }

    /**
     * Splits the system's answer: the granted permissions go to onPermissionsGranted, the refused
     * ones to onPermissionsDenied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            int[] results = new int[granted.size()];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            listener.onPermissionsGranted(requestCode, results, granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            int[] results = new int[denied.size()];
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            listener.onPermissionsDenied(requestCode, results, denied.toArray(new String[0]));
        }
    }
}
