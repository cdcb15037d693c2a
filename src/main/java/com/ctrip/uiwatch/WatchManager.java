package com.ctrip.uiwatch;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.uiwatch.core.WatchCallback;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps each page's WatchEntry, keyed by its activity's hashCode(), checks the page's views until
 * it has rendered, and ends the watch: rendered, timed out or left. Each ended watch goes to the
 * WatchCallback.
 */
public class WatchManager {

    /** Logs each check and each result. UiWatch.init() sets it from its config. */
    public static boolean debug = false;

    private static final String TAG = "CTUIWatch";
    /** Time between two checks of a page; an H5 page's script checks as often. */
    private static final long CHECK_INTERVAL = 50;
    /** A page not rendered by then ends as "check-time-out"; the H5 script gives up after 15 s too. */
    private static final long CHECK_TIMEOUT = 15000;

    /**
     * Views of these classes (and their subclasses) count as content once laid out, like a map,
     * whose drawing the checks can't see.
     */
    private static final Set<Class<?>> customViewClasses = new HashSet<>();

    private final WatchEntryArray entries = new WatchEntryArray();
    /** The posted check of each page being watched. */
    private final SparseArray<Runnable> checks = new SparseArray<>();
    private WatchCallback callback;

    private WatchManager() {}

    private static class InstanceHolder {
        private static final WatchManager instance = new WatchManager();
    }

    public static WatchManager getInstance() {
        return InstanceHolder.instance;
    }

    public static void addCustomViewClass(Class clazz) {
        customViewClasses.add(clazz);
    }

    public void setCallback(WatchCallback callback) {
        this.callback = callback;
    }

    /** The page's entry, keyed by its activity's hashCode(); made on first use. */
    public synchronized WatchEntry getOrCreate(int key) {
        return entries.getOrCreate(key);
    }

    /**
     * Starts a new watch of the activity's page: the entry is reset, and the page's views are
     * checked every CHECK_INTERVAL until it shows content, or until CHECK_TIMEOUT.
     */
    public synchronized void startWatch(final Activity activity, String pageType) {
        final int key = activity.hashCode();
        WatchEntry entry = entries.getOrCreate(key);
        stopChecks(key, entry);
        entry.reset(true);
        entry.setStartTime(System.currentTimeMillis());
        entry.setClassName(activity.getClass().getName());
        entry.setPageType(pageType);
        entry.setActive(true);
        entry.scheduleTimeout(CHECK_TIMEOUT, new Runnable() {
            @Override
            public void run() {
                endWatchOnTimeout(key, getOrCreate(key).getUrl());
            }
        });
        Runnable check = new Runnable() {
            @Override
            public void run() {
                check(activity, key, this);
            }
        };
        checks.put(key, check);
        ThreadUtils.post(check);
        if (callback != null) {
            callback.onWatchStart();
        }
    }

    /**
     * The page has rendered (an H5 page's script says so through its bridge): its watch ends with
     * a clean result. Nothing happens when no watch of the page runs.
     */
    public synchronized void endWatch(int key) {
        WatchEntry entry = entries.getOrCreate(key);
        if (entry.isActive()) {
            end(key, entry, "");
        }
    }

    /** The page did not render in time: its watch ends as "check-time-out", at the page given. */
    public synchronized void endWatchOnTimeout(int key, String exceptionPage) {
        WatchEntry entry = entries.getOrCreate(key);
        if (entry.isActive()) {
            entry.setExceptionPage(exceptionPage);
            end(key, entry, WatchEntry.WatchEndReason.checkTimeout);
        }
    }

    /** The page showed its load-error view: its watch ends as "h5-load-fail". */
    public synchronized void endWatchOnLoadFail(int key) {
        WatchEntry entry = entries.getOrCreate(key);
        if (entry.isActive()) {
            end(key, entry, WatchEntry.WatchEndReason.h5LoadFail);
        }
    }

    /** The user left the page before it rendered: its watch ends as "user-leave-page". */
    public synchronized void endWatchOnLeave(int key) {
        WatchEntry entry = entries.getOrCreate(key);
        if (entry.isActive()) {
            end(key, entry, WatchEntry.WatchEndReason.userLeavePage);
        }
    }

    /** The page is gone: its checks stop and its entry is dropped, with no result. */
    public synchronized void remove(int key) {
        stopChecks(key, entries.getOrCreate(key));
        entries.remove(key);
    }

    private synchronized void check(Activity activity, int key, Runnable check) {
        WatchEntry entry = entries.getOrCreate(key);
        if (!entry.isActive()) {
            return;
        }
        entry.checkTimes++;
        View decor = activity.getWindow().peekDecorView();
        View content = decor == null ? null : decor.findViewById(android.R.id.content);
        WebView webView = findWebView(content);
        if (webView != null) {
            if (!checkWebPage(activity, entry, webView)) {
                ThreadUtils.postDelayed(check, CHECK_INTERVAL);
            }
            return;
        }
        int[] textCount = new int[1];
        boolean rendered = hasContent(content, textCount);
        entry.setViewCounts(textCount[0], content instanceof ViewGroup ? ((ViewGroup) content).getChildCount() : 0);
        if (debug) {
            LogUtil.d(TAG, "WatchManager::====" + entry.getClassName() + " check " + entry.checkTimes + " rendered " + rendered);
        }
        if (rendered) {
            end(key, entry, "");
        } else {
            ThreadUtils.postDelayed(check, CHECK_INTERVAL);
        }
    }

    /**
     * An H5 page: its script tells through the bridge when the page has rendered. The bridge is
     * added when the WebView is found, and the script is run once the page has loaded (checkFlag
     * marks it run). Returns whether the script runs, so the native checks can stop.
     */
    private boolean checkWebPage(Activity activity, WatchEntry entry, WebView webView) {
        if (!WatchEntry.PageType.h5PageType.equals(entry.getPageType())) {
            entry.setPageType(WatchEntry.PageType.h5PageType);
            WatchScriptInjector.getInstance().attachBridge(activity, webView);
        }
        if (webView.getUrl() != null) {
            entry.setUrl(webView.getUrl());
        }
        if (!entry.isCheckFlag() && webView.getProgress() == 100) {
            entry.setCheckFlag(true);
            // The script skips texts in the top and bottom parts of the screen (title bar, tabs).
            String options = "{ignoreRect:{top:" + entry.getIgnoreTopRatio() + ",bottom:" + entry.getIgnoreBottomRatio() + "}}";
            webView.evaluateJavascript(WatchScriptInjector.getInstance().buildScript(options), null);
        }
        return entry.isCheckFlag();
    }

    private static WebView findWebView(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView webView = findWebView(group.getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    /**
     * Whether the view shows content: a visible, laid-out text view with text, image view with a
     * picture, or view of a custom view class. textCount[0] gets the number of such text views.
     */
    private static boolean hasContent(View view, int[] textCount) {
        if (view == null || view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        for (Class<?> clazz : customViewClasses) {
            if (clazz.isInstance(view)) {
                return true;
            }
        }
        if (view instanceof TextView) {
            if (TextUtils.isEmpty(((TextView) view).getText())) {
                return false;
            }
            textCount[0]++;
            return true;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        boolean content = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                content |= hasContent(group.getChildAt(i), textCount);
            }
        }
        return content;
    }

    private void end(int key, WatchEntry entry, String errorType) {
        stopChecks(key, entry);
        entry.setFinishTime(System.currentTimeMillis());
        entry.setActive(false);
        entry.setErrorType(errorType);
        if (debug) {
            LogUtil.d(TAG, "WatchManager::====" + entry);
        }
        if (callback != null) {
            callback.onWatchResult(entry);
        }
    }

    private void stopChecks(int key, WatchEntry entry) {
        entry.cancelTimeout();
        Runnable check = checks.get(key);
        if (check != null) {
            ThreadUtils.removeCallback(check);
            checks.remove(key);
        }
    }
}
