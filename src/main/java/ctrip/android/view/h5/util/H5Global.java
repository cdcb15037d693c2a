package ctrip.android.view.h5.util;

/**
 * What the H5 pages hand to each other: the data that a page leaving (pop, backToPage) leaves
 * for the page it returns to.
 */
public class H5Global {
    public static String h5WebViewCallbackString = "";

    public static void setH5CallbackOnReceiveData(String data) {
        h5WebViewCallbackString = data;
    }
}
