package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * Hears the app-info calls that wait for a permission (H5Fragment.checkPermissions code 16).
 */
public interface H5HyAppEventListener {
    void getDeviceInfoByFragment(H5URLCommand command);
}
