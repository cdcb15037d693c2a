package com.ctrip.monitor.uiwatch.listener;

/**
 * Listens to the rendering of a watched page. A WatchEntry holds one.
 */
public interface RenderListener {
}
