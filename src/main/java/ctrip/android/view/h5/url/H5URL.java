package ctrip.android.view.h5.url;

import ctrip.android.pkg.util.PackageUtil;

import java.io.File;

/**
 * The URLs of the installed hybrid (H5) packages: one folder per module under the app's webapp folder.
 */
public class H5URL {

    /** The webapp folder on the device, ending in "/". */
    public static String getHybridWebappAbsolutePath() {
        return new File(PackageUtil.getHybridModuleDirectoryPath("")).getAbsolutePath() + "/";
    }

    /** The file URL of the webapp folder, ending in "/"; a module's path follows it. */
    public static String getHybridModleFolderPath() {
        return "file://" + getHybridWebappAbsolutePath();
    }

    /** The file URL of the module's folder, ending in "/" (the webapp folder's when the module is empty). */
    public static String getHybridModuleURL(String moduleName) {
        if (moduleName == null || moduleName.isEmpty()) {
            return getHybridModleFolderPath();
        }
        return getHybridModleFolderPath() + moduleName + "/";
    }
}
