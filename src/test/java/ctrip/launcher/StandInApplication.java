package ctrip.launcher;

import ctrip.common.MainApplication;
import ctrip.foundation.FoundationContextHolder;

/**
 * The app as the launcher and the tests start it (robolectric.properties): before it starts, the
 * device's settings point it at the server stand-in, as a developer's switch set earlier would, so
 * that an install that has agreed already never reaches the fixed addresses in the code.
 */
public class StandInApplication extends MainApplication {

    @Override
    public void onCreate() {
        FoundationContextHolder.setContext(this);
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the server stand-in did not start", e);
        }
        super.onCreate();
    }
}
