package ctrip.android.pkg.util;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;

/**
 * Where the app's packages are kept on the device.
 */
public class PackageUtil {

    /** The installed hybrid (H5) packages, one directory per product, under the app's files. */
    private static final String HYBRID_ROOT = "webapp";

    /** The directory that the product's hybrid package is installed in, e.g. ".../files/webapp/h5_common". */
    public static String getHybridModuleDirectoryPath(String productName) {
        File root = new File(FoundationContextHolder.getContext().getFilesDir(), HYBRID_ROOT);
        return new File(root, productName).getAbsolutePath();
    }
}
