package com.ctrip.uiwatch.core;

import com.ctrip.uiwatch.WatchEntry;

/**
 * Told when a page's watch starts and when it ends. onWatchResult() may be called on any thread:
 * an H5 page's script ends its watch on the WebView's bridge thread.
 */
public interface WatchCallback {

    /**
     * The watch has ended. A clean result has an empty error type; otherwise the error type is one
     * of WatchEntry.WatchEndReason.
     */
    void onWatchResult(WatchEntry entry);

    /** A page was shown and its watch has started. */
    void onWatchStart();
}
