package ctrip.android.view.h5.view.history;

import ctrip.android.view.h5.view.history.services.HistoryInfo;

/**
 * Hears the user click an entry of the page's browsing history (H5HistoryPullLayout).
 */
public interface HistoryInfoListener {
    void onHistoryInfoClicked(HistoryInfo historyInfo);
}
