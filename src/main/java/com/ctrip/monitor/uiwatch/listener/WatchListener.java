package com.ctrip.monitor.uiwatch.listener;

/**
 * Listens to the events of a watched page. A WatchEntry holds one.
 */
public interface WatchListener {
}
