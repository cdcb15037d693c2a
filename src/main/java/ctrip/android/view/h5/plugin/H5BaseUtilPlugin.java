package ctrip.android.view.h5.plugin;

/**
 * The H5 framework's base utilities plugin, added to each page under TAG. This app gives its pages none of its
 * calls: only the name is used.
 */
public class H5BaseUtilPlugin extends H5Plugin {
    public static final String TAG = "BaseUtil_a";
}
