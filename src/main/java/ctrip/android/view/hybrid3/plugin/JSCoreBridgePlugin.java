package ctrip.android.view.hybrid3.plugin;

/**
 * The bridge plugin of Hybrid v3 pages, which H5 plugins may be attached to. This app opens no
 * Hybrid v3 pages: only the type is used.
 */
public class JSCoreBridgePlugin {
}
