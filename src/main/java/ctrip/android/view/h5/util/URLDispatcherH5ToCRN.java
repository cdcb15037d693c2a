package ctrip.android.view.h5.util;

/**
 * Which CRN page takes the place of an H5 page. The company keeps that table on its servers; this
 * app is given none, so every H5 page stays an H5 page.
 */
public class URLDispatcherH5ToCRN {

    /** The URL that replaces the H5 URL (a CRN URL or another H5 URL), or "" when none does. */
    public static String getH5ToCRNByBase64Url(String h5Url) {
        return "";
    }
}
