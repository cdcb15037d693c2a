package ctrip.android.view.h5.plugin;

import ctrip.common.hybrid.plugin.PagePlugin;

/**
 * The framework's page plugin is the app's PagePlugin ("Page_a"), under the framework's name.
 */
public class H5PagePlugin extends PagePlugin {
}
