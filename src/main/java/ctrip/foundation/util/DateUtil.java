package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app's strings: "yyyyMMdd" and "yyyyMMddHHmmss".
 */
public class DateUtil {
    /** The format type of a date alone, yyyyMMdd. */
    private static final int FORMAT_DATE = 6;

    /** Today, as yyyyMMdd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
    }

    /** Now, as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * The calendar as text in the format the type names; the calendar's own time zone is used.
     * Known types: 6, yyyyMMdd. A null calendar or another type gives "".
     */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int formatType) {
        return getCalendarStrBySimpleDateFormat(calendar, calendar == null ? null : calendar.getTimeZone(), formatType);
    }

    /** As above, in the given time zone (the default one when null). */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, TimeZone timeZone, int formatType) {
        if (calendar == null || formatType != FORMAT_DATE) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        return format.format(calendar.getTime());
    }

    /** The calendar of a "yyyyMMdd" or "yyyyMMddHHmmss" text, or null when it is neither. */
    public static Calendar getCalendarByDateStr(String dateStr) {
        if (dateStr == null || (dateStr.length() != 8 && dateStr.length() != 14)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(dateStr.length() == 8 ? "yyyyMMdd" : "yyyyMMddHHmmss", Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(dateStr));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
