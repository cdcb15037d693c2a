package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * Hears the locate call once its permission is answered (permission code 1).
 */
public interface H5LocateEventListener {
    void startLocate(H5URLCommand command);
}
