package ctrip.android.view.h5.plugin;

import ctrip.common.hybrid.plugin.H5EventPlugin2;

/**
 * The framework's event plugin is the app's H5EventPlugin2 ("Event_a"), under the framework's name.
 */
public class H5EventPlugin extends H5EventPlugin2 {
    public static final String TAG = eventTag;
}
