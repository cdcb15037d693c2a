package ctrip.android.pkg;

import android.content.Context;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs the app's hybrid packages into their product directories (PackageUtil).
 */
public class PackageInstallManager {

    private static final String TAG = "PackageInstallManager";
    /** The packages the app ships, "webapp/<product>.zip" in its assets. */
    private static final String BUILT_IN_FOLDER = "webapp/";

    /**
     * Makes sure the product's package is installed: the package the app ships for it is unpacked
     * into the product's directory, unless that is there already. Returns whether the product's
     * package is installed; false when the app ships none (none is downloaded, see PackageManager).
     */
    public static synchronized boolean installPackageForProduct(String productName) {
        File dir = new File(PackageUtil.getHybridModuleDirectoryPath(productName));
        if (dir.isDirectory()) {
            return true;
        }
        Context context = FoundationContextHolder.getContext();
        // Unpacked beside the directory first, so a failed install leaves no half package in it.
        File work = new File(dir.getPath() + ".installing");
        try (InputStream in = context.getAssets().open(BUILT_IN_FOLDER + productName + ".zip")) {
            unzip(in, work);
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "no package shipped for " + productName);
            return false;
        } catch (IOException e) {
            LogUtil.e(TAG, "package of " + productName + " not installed", e);
            return false;
        }
        return work.renameTo(dir);
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(dir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
