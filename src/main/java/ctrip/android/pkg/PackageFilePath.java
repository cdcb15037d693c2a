package ctrip.android.pkg;

import ctrip.android.view.h5.url.H5URL;

/**
 * Names of the pages of the installed hybrid packages: a page's package (its sandbox) and its
 * path inside the webapp folder.
 */
public class PackageFilePath {

    /**
     * The package a page URL belongs to: the first folder under the webapp folder
     * ("file://.../webapp/h5_common/index.html" gives "h5_common"); "" for other URLs.
     */
    public static String getSandboxNameByPageURL(String pageUrl) {
        String path = getRelativeFilePath(pageUrl);
        if (path == null || path.equals(pageUrl)) {
            return "";
        }
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    /**
     * The path of a page inside the webapp folder ("h5_common/index.html"), with the query left
     * out; other paths are given back as they are.
     */
    public static String getRelativeFilePath(String filePath) {
        if (filePath == null) {
            return null;
        }
        String path = filePath;
        String folderUrl = H5URL.getHybridModleFolderPath();
        String folder = H5URL.getHybridWebappAbsolutePath();
        if (path.startsWith(folderUrl)) {
            path = path.substring(folderUrl.length());
        } else if (path.startsWith(folder)) {
            path = path.substring(folder.length());
        } else {
            return filePath;
        }
        int query = path.indexOf('?');
        return query < 0 ? path : path.substring(0, query);
    }
}
