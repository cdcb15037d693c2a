package ctrip.android.view.h5.plugin;

/**
 * The H5 framework's UBT logging plugin, added to each page under TAG. This app gives its pages none of its
 * calls: only the name is used.
 */
public class H5UBTPlugin extends H5Plugin {
    public static final String TAG = "UBT_a";
}
