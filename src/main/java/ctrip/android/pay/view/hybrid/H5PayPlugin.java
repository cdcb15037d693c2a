package ctrip.android.pay.view.hybrid;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.view.H5Fragment;

/**
 * The payment's plugin of an H5 page, put on the page's WebView under its TAG (bus payment/H5PayPlugin).
 */
public class H5PayPlugin extends H5Plugin {
    /** The name the page's JavaScript reaches the plugin by. */
    public final String TAG = "Pay_a";

    public H5PayPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }
}
