/*
 * Holds app-wide state in static fields: the application and context, the activity last created or
 * resumed, a started-activity count that decides foreground versus background, and the last touch
 * time. setApplication has to run first, because it registers the lifecycle callbacks that keep
 * this state current. Those callbacks also forward events to the page-flow tracker and to an
 * optional listener. Page IDs come from registered providers, falling back to the activity's class
 * name.
 */
package ctrip.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.foundation.pageflow.CTUserPageFlow;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class FoundationContextHolder {

    private static Application mainApplication;

    public static Context context;

    private static Activity currentActivity;

    /**
     * Stays -1 until setLastTouchTime is first called; being atomic, reads and writes of the whole
     * long are consistent across threads.
     */
    private static AtomicLong lastTouchTime = new AtomicLong(-1);

    static OnPageEventListener onPageEventListener;

    /**
     * Counts activities started but not yet stopped; above zero means the app is in the
     * foreground.
     */
    private static int activityCount = 0;

    /**
     * Set in milliseconds when the count drops to zero or below, and reset to -1 on the next
     * start.
     */
    private static long activityOnBackgroundTime = -1;

    private static String lastActivityPageId;

    /**
     * Generated once, when the class is initialised, so it stays the same for the life of this
     * class load.
     */
    public static final String APPLICATION_LAUNCH_ID = UUID.randomUUID().toString();

    public interface OnPageEventListener {
        void onAppEnterForeground(Activity activity);

        void onAppEnterBackground(Activity activity);

        void onEnterPage(Activity activity);

        void onLeavePage(Activity activity);
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Both created and resumed set this, so it follows whichever of those events came
            // last.
            currentActivity = activity;
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onCreated);
            if (null != onPageEventListener) {
                onPageEventListener.onEnterPage(activity);
            }

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count at or below zero means this start brings the app to the foreground, so the
            // listener is told before the count rises.
            if (activityCount <= 0 && null != onPageEventListener) {
                onPageEventListener.onAppEnterForeground(activity);
            }
            activityCount++;
            activityOnBackgroundTime = -1;
            CTUserPageFlow.INSTANCE().pageFlowGotoBackground(activity, false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onResumed);

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Recorded on pause so the page being left is known; it is cleared when the app goes
            // to the background.
            lastActivityPageId = getPageIDForActivity(activity);
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onPaused);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Example: two started activities stop in turn and the count goes 2 to 1 to 0, so only
            // the second stop marks the background and calls the listener.
            if (activityCount <= 0) {
                activityOnBackgroundTime = System.currentTimeMillis();
                CTUserPageFlow.INSTANCE().pageFlowGotoBackground(activity, true);
                lastActivityPageId = null;
                if (null != onPageEventListener) {
                    onPageEventListener.onAppEnterBackground(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            CTUserPageFlow.INSTANCE().pageFlowEvent(activity, CTUserPageFlow.PageFlowEvent.onDestroyed);
            if (null != onPageEventListener) {
                onPageEventListener.onLeavePage(activity);
            }
        }
    };

    public static Application getApplication() {
        return mainApplication;
    }

    public static void setApplication(Application application) {
        FoundationContextHolder.mainApplication = application;
        // Lifecycle tracking begins only here, so counts and the current activity stay empty until
        // an application is set.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static void setContext(Context cxt) {
        FoundationContextHolder.context = cxt;
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isAppOnForeground() {
        return activityCount > 0;
    }

    public static long getAppOnBackgroundTime() {
        return activityOnBackgroundTime;
    }

    public static void setOnPageEventListener(OnPageEventListener listener) {
        FoundationContextHolder.onPageEventListener = listener;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    public static String getLastActivityPageId() {
        return lastActivityPageId;
    }

    public interface ActivityPageIDProvider {
        String getPageIDForActivity(Activity activity);
    }


    /**
     * A HashSet has no order, so when several providers answer, which ID wins is not fixed; adding
     * the same provider twice keeps one entry.
     */
    private static Set<ActivityPageIDProvider> activityPageIDProviders = new HashSet<>();


    public static void setActivityPageIDProviders(ActivityPageIDProvider activityPageIDProvider) {
        activityPageIDProviders.add(activityPageIDProvider);
    }

    public static void removeActivityPageIDProviders(ActivityPageIDProvider activityPageIDProvider) {
        activityPageIDProviders.remove(activityPageIDProvider);
    }

    /**
     * Returns the first non-empty ID any provider gives, otherwise the canonical class name, which
     * is null for anonymous or local classes.
     */
    public static String getPageIDForActivity(Activity activity) {
        for (ActivityPageIDProvider provider : activityPageIDProviders) {
            String s = provider.getPageIDForActivity(activity);
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return activity.getClass().getCanonicalName();
    }

    public static long getLastTouchTime() {
        return lastTouchTime.get();
    }

    public static void setLastTouchTime(long lastTouchTime) {
        FoundationContextHolder.lastTouchTime.set(lastTouchTime);
    }
}
