package com.ctrip.uiwatch.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ctrip.uiwatch.WatchEntry;
import com.ctrip.uiwatch.WatchManager;
import com.ctrip.uiwatch.WatchScriptInjector;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches each activity's page as it is shown, until the page has rendered, and reports the
 * result to the WatchCallback given to init(). The checks themselves are WatchManager's.
 */
public class UiWatch {

    private Config config;

    private UiWatch() {}

    private static class InstanceHolder {
        private static final UiWatch instance = new UiWatch();
    }

    public static UiWatch getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Registers the watch on the application's activity lifecycle. A page is watched from its
     * creation, and again each time it comes back to the front. Leaving a page before it has
     * rendered ends its watch as "user-leave-page".
     */
    public void init(Application application, Config config, WatchCallback callback) {
        this.config = config;
        WatchManager.debug = config.debugMode;
        WatchManager.getInstance().setCallback(callback);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isWatched(activity)) {
                    WatchManager.getInstance().startWatch(activity, pageTypeOf(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!isWatched(activity)) {
                    return;
                }
                WatchEntry entry = WatchManager.getInstance().getOrCreate(activity.hashCode());
                if (!entry.isActive()) {
                    WatchManager.getInstance().startWatch(activity, pageTypeOf(activity));
                }
                entry.setResumedTime(System.currentTimeMillis());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isWatched(activity)) {
                    WatchManager.getInstance().endWatchOnLeave(activity.hashCode());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isWatched(activity)) {
                    WatchManager.getInstance().remove(activity.hashCode());
                }
            }
        });
    }

    /** The activity's page shows its load-error view (CtripLoadingLayout.showError). */
    public void onErrorShown(Activity activity) {
        WatchManager.getInstance().endWatchOnLoadFail(activity.hashCode());
    }

    /** The script that H5 pages run to tell when they have rendered. */
    public void setScriptProvider(WatchScriptInjector.ScriptProvider provider) {
        WatchScriptInjector.getInstance().setScriptProvider(provider);
    }

    private boolean isWatched(Activity activity) {
        return !config.ignoredActivities.contains(activity.getClass().getName());
    }

    /** CRN for the React Native container; other pages are Native until a WebView is found. */
    private String pageTypeOf(Activity activity) {
        if (config.reactNativeActivityClass != null && config.reactNativeActivityClass.isInstance(activity)) {
            return WatchEntry.PageType.crnPageType;
        }
        return WatchEntry.PageType.nativePageType;
    }

    /**
     * What init() watches: the React Native container's class, the debug logs, and the activities
     * (by class name) that are not watched.
     */
    public static class Config {
        private Class<?> reactNativeActivityClass;
        private boolean debugMode;
        private Set<String> ignoredActivities = new HashSet<>();
    }

    public static class Builder {
        private final Config config = new Config();

        public Builder setReactNativeActivityClass(Class<?> activityClass) {
            config.reactNativeActivityClass = activityClass;
            return this;
        }

        /** Logs each check of each page. */
        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setIgnoredActivities(Set<String> activityClassNames) {
            config.ignoredActivities = activityClassNames;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
