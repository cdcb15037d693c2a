package ctrip.android.view.h5.plugin;

/**
 * The H5 framework's network requests plugin, added to each page under TAG. This app gives its pages none of its
 * calls: only the name is used.
 */
public class H5NetworkPlugin extends H5Plugin {
    public static final String TAG = "Network_a";
}
