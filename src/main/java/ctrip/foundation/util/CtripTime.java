package ctrip.foundation.util;

import java.util.Calendar;

/**
 * The app's clock for dates it shows or sends.
 */
public class CtripTime {

    /** Now, as a new Calendar that the caller may change. */
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
