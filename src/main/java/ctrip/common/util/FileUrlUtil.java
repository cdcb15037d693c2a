package ctrip.common.util;

import ctrip.foundation.util.StringUtil;

import java.io.File;

public class FileUrlUtil {
    public static boolean fileExists(String urlString) {
        File file = new File(urlString);
        return file.exists();
    }

    /**
     * An http(s) URL returns its cached local copy as a file URL when one exists, and is otherwise
     * returned unchanged. Any other input is treated as a path, and the cached copy is preferred.
     * Inputs shorter than 5 characters return "".
     */
    public static String toFileUrl(String urlString) {
        if (StringUtil.emptyOrNull(urlString)) {
            return "";
        }
        if (urlString.length() < 5) {
            return "";
        }
        if (urlString.substring(0, 4).equalsIgnoreCase("http")) {
            String bb = FileCacheUtil.getLocalFilePath(urlString);
            File file = new File(bb);
            if (file.exists()) {
                urlString = "file:///" + bb;
            }
            return urlString;
        }
        String bb2 = FileCacheUtil.getLocalFilePath(urlString);
        File f = new File(bb2);
        if (f.exists()) {
            urlString = "file:///" + bb2;
        } else {
            urlString = "file:///" + urlString;
        }
        return urlString;
    }
}
