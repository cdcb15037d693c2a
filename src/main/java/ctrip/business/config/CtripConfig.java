/*
 * Holds process-wide networking settings as static fields: parameter names, source and system
 * identifiers, version text, logging switches and test server addresses. Most of these fields are
 * not final, so other code can reassign them at runtime. The static initializer sets
 * SERVER_IP_TEST once, when the class loads. If a file named useipv6.x exists in the external
 * storage root, the address depends on whether Env reports production, UAT or another environment.
 * Otherwise only FAT is told apart from the rest.
 */
package ctrip.business.config;

import android.os.Environment;

import ctrip.android.basebusiness.env.Env;

import java.io.File;

public class CtripConfig {

    public static final String SERVERSUBENV = "server_sub_env";
    public static String ServerSubEnvValue = "";

    /**
     * Parsed from the same digits as SOURCEID, so the int and string forms agree unless one of
     * them is reassigned.
     */
    public static final int SID_SELF = Integer.parseInt("8892");

    public static final int SID_JINLI = 8081;

    public static final String SERVERIPPARAMNAME = "androidPhoneEnvIP";

    public static final String SERVERPORTPARAMNAME = "androidPhoneEnvPort";

    public final static String LOCATIONLATPARAMNAME = "androidLocationLat";

    public final static String LOCATIONLNGPARAMNAME = "androidLocationLong";

    public static final String SYSTEM_PARAMETER_FILE = "SystemParams";

    public static final String SYSTEM_PARAM_PAYMENT_SERVER_IP = "iphone_payment_server_Ip";
    public static final String SYSTEM_PARAM_PAYMENT_SERVER_PORT = "iphone_payment_server_Port";

    public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int MAIN_PORT_SPECIAL_PRODUCT = 443;


    public static String SERVER_IP_TEST;

    public static int PORT_TEST = 443;

    public static String PAYMENT_IP_TEST = "10.3.2.86";

    public static int PAYMENT_PORT_TEST = 443;

    public static String SOURCEID = "8892";

    public static String SYSTEMCODE = "32";


    public static String VERSION = "824.000";

    public static boolean IS_ACTIONLOG_SHOW = false;
    public static boolean IS_ACTIONLOG_SHOW_PAGE = false;

    public static boolean IS_LOGGING_COMM_SERIAL_DATA = true;

    public static int SOURCEID_INT = SID_SELF;

    public static String TELEPHONE_SELF = "4000000000";

    public static String DEFAULT_CLIENT_ID = "00000000000000000000";

    public static String APP_ID = "99999999";

    public static String UBT_APP_ID = "000000";

    public static String LANGUAGE = "01";

    static {
        // External storage is checked only once, while the class loads. Creating or deleting the
        // marker file later does not change the address already chosen.
        File newPathTag = new File(Environment.getExternalStorageDirectory()
                .getPath(), "useipv6.x");
        File useIPV6File = new File(newPathTag.getAbsolutePath());
        boolean useIPV6 = useIPV6File.exists();
        if (useIPV6) {
            if (Env.isProductEnv()) {
                SERVER_IP_TEST = "203.0.113.11";
            } else if (Env.isUAT()) {
                SERVER_IP_TEST = "203.0.113.12";
            }  else {
                SERVER_IP_TEST = "203.0.113.13";
            }
        } else {
            if (Env.isFAT()) {
                SERVER_IP_TEST = "10.2.240.118";
            } else {
                SERVER_IP_TEST = "10.2.29.231";
            }
        }
    }
}
