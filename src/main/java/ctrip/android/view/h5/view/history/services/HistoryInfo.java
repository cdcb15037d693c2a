package ctrip.android.view.h5.view.history.services;

/**
 * One entry of the browsing history: the page it opens.
 */
public class HistoryInfo {
    public String detailURL;
}
