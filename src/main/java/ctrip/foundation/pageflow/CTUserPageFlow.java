package ctrip.foundation.pageflow;

import android.app.Activity;

import ctrip.foundation.util.LogUtil;

/**
 * Logs the user's way through the pages: each page event, and each move to the background.
 */
public class CTUserPageFlow {
    public enum PageFlowEvent {
        onCreated, onResumed, onPaused, onDestroyed
    }

    private static final CTUserPageFlow instance = new CTUserPageFlow();

    public static CTUserPageFlow INSTANCE() {
        return instance;
    }

    public void pageFlowEvent(Activity activity, PageFlowEvent event) {
        LogUtil.d("PageFlow", activity.getClass().getName() + " " + event.name());
    }

    public void pageFlowGotoBackground(Activity activity, boolean background) {
        LogUtil.d("PageFlow", activity.getClass().getName() + (background ? " to background" : " to foreground"));
    }
}
