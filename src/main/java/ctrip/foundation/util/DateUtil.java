package ctrip.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /** Now, as a Calendar. */
    public static Calendar getCurrentDate() {
        return Calendar.getInstance();
    }

    /** Now, as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(getCurrentDate().getTime());
    }
}
