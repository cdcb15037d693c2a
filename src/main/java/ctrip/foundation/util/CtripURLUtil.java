package ctrip.foundation.util;

import android.net.Uri;

import java.util.HashMap;

/**
 * Reading the app's URLs: their query values, and whether one opens a CRN (React Native) page.
 */
public class CtripURLUtil {

    /** Each query parameter of the URI with its value (the last one where a name repeats). */
    public static HashMap<String, String> getValueMap(Uri uri) {
        HashMap<String, String> values = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return values;
        }
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
        return values;
    }

    /** A CRN page's URL names its bundle's module and CRNType=1, as "/rn_x/index.android.js?CRNModuleName=rn_x&CRNType=1". */
    public static boolean isCRNURL(String url) {
        if (StringUtil.emptyOrNull(url)) {
            return false;
        }
        String type = getValueMap(Uri.parse(url.trim())).get("CRNType");
        return "1".equals(type);
    }
}
