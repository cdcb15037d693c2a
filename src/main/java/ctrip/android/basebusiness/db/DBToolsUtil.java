package ctrip.android.basebusiness.db;

import com.ctrip.izuche.fuli.BuildConfig;

/**
 * Where the app's database files stand on old systems that give no database path.
 */
public class DBToolsUtil {
    public static final String DB_PATH = "/data/data/" + BuildConfig.LIBRARY_PACKAGE_NAME + "/databases";
}
