package ctrip.basebusiness.ui.calendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The holidays the calendar names on their days: the ones on fixed dates of the solar year.
 */
public class CtripHolidayUtil {
    /** The marker color of a holiday's cell; other days keep white. */
    private static final int HOLIDAY_COLOR = 0xffff7d13;
    private static final int NO_HOLIDAY_COLOR = 0xffffffff;
    private static CtripHolidayUtil instance;

    /** Holiday names by month and day, MMdd. */
    private final Map<Integer, String> holidays = new HashMap<>();

    private CtripHolidayUtil() {
        holidays.put(101, "元旦");
        holidays.put(214, "情人节");
        holidays.put(308, "妇女节");
        holidays.put(501, "劳动节");
        holidays.put(601, "儿童节");
        holidays.put(1001, "国庆节");
        holidays.put(1225, "圣诞节");
    }

    public static synchronized CtripHolidayUtil getInstance() {
        if (instance == null) {
            instance = new CtripHolidayUtil();
        }
        return instance;
    }

    /** The date as yyyyMMdd; month is 1-based. For example 2024, 2, 10 gives 20240210. */
    public static int toDateInt(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    /** The holiday's name on a yyyyMMdd date, or "" when it is none. */
    public String getHolidayName(int dateYYYYMMdd) {
        String name = holidays.get(dateYYYYMMdd % 10000);
        return name == null ? "" : name;
    }

    public int getHolidayColor(Calendar date) {
        if (date == null) {
            return NO_HOLIDAY_COLOR;
        }
        int dateInt = toDateInt(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        return getHolidayName(dateInt).isEmpty() ? NO_HOLIDAY_COLOR : HOLIDAY_COLOR;
    }
}
