package ctrip.android.basebusiness.permission;

/**
 * Hears how a permission check ends, through PermissionsDispatcher.
 */
public interface PermissionListener {

    /** The permissions held, with their grant results. */
    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    /** The permissions refused, with their grant results. */
    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);

    /**
     * Some permissions were refused before and the system advises explaining them; the listener
     * decides whether to ask again.
     */
    void onShowRequestPermissionRationale(int requestCode, boolean shouldDisplayRationale, String... permissions);

    /** Asking for the permissions failed, for the reason in tip. By default nothing is done. */
    default void onPermissionsError(int requestCode, int[] grantResults, String tip, String... permissions) {
    }
}
