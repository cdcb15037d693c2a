package ctrip.android.view.h5.plugin;

import ctrip.common.hybrid.plugin.StoragePlugin;

/**
 * The framework's storage plugin is the app's StoragePlugin ("Storage_a"), under the framework's name.
 */
public class H5StoragePlugin extends StoragePlugin {
    public static final String TAG = STORAGE_PREFIX;
}
