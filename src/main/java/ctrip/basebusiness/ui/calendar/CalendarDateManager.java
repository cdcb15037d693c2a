/*
 * Keeps one shared set of month grids for a calendar widget and hands out slices of it. updateDate
 * and updateDateForMode format the given day to a string, and only when that string differs from
 * the static currentDate do they rebuild months: 16 grids starting one month before that day, each
 * a row-major list of week cells that includes padding days from the neighbouring months.
 * getMonthsFrom, getMonthsInRange and getTrimmedMonths find months by whole-month distance from
 * the first grid and return sublists or per-month copies; getTrimmedMonths then drops week rows
 * outside the requested dates. clearDayStyles and getMarkedDays walk the same cells, and all of
 * these rely on an earlier update call having built months.
 */
package ctrip.basebusiness.ui.calendar;

import android.graphics.Color;
import android.util.MonthDisplayHelper;

import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 日历组件日期管理：用于生成日期（与布局无关）等
 * {@link CalendarView} 
 */
public class CalendarDateManager {

    /**
     * Created on the first getInstance call; the field itself is public, so it can also be read
     * outside that method.
     */
    public static CalendarDateManager instance;
    /**当前日期字符串*/
    private static String currentDate = ""; 
    /**
     * One entry per built month, oldest first; each entry holds 28, 35 or 42 cells (4 to 6 week
     * rows of 7), laid out Sunday first as MonthDisplayHelper's two-argument constructor does.
     */
    private ArrayList<ArrayList<CalendarDay>>  months;
    private ArrayList<ArrayList<CalendarDay>>  cachedMonths;
    /**默认列出月份数*/
    private final int monthCount = 16;

    /**
     * Private so that getInstance is the only way to obtain the shared manager.
     */
    private CalendarDateManager() {
    }

    public synchronized static CalendarDateManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create a single
        // instance.
        if (instance == null) {
            instance = new CalendarDateManager();
        }
        return instance;
    }

    /**初始化CalendarView，更新日历数据源（用于展示最初的日期）。也可更新日历数据源*/
    public void updateDate(Calendar currentDate) {
        String strDate;

        // The caller's time zone is passed along with the calendar; with a null calendar the zone
        // stays null as well.
        TimeZone intiTimeZone = null;
        if (currentDate != null) {
            intiTimeZone = currentDate.getTimeZone();
        }
        strDate = DateUtil.getCalendarStrBySimpleDateFormat(currentDate,intiTimeZone,6);

        // Rebuilding only when the formatted day changes keeps repeated calls cheap and keeps the
        // same CalendarDay objects, so styles set on them since the last build survive; a new day
        // replaces them all.
        if (!CalendarDateManager.currentDate.equals(strDate)) {
            CalendarDateManager.currentDate = strDate;
            months = buildMonths();
        }
    }
    /**
     * Same change check as updateDate, but formats without an explicit zone and rebuilds through
     * buildMonthsWithLunar; both methods share the stored string, so calling one with the day the
     * other already stored does not rebuild.
     */
    public void updateDateForMode(Calendar currentDate, boolean isChinese) {
        String strDate;
        strDate = DateUtil.getCalendarStrBySimpleDateFormat(currentDate,6);
        if (!CalendarDateManager.currentDate.equals(strDate)) {
            CalendarDateManager.currentDate = strDate;
            months = buildMonthsWithLunar(isChinese);
        }
    }
    /**即有内容的日历，子项可能会有点击事件*/
    public ArrayList<ArrayList<CalendarDay>> getCachedMonths() {
        return cachedMonths;
    }

    /**获取从指定日期起，当前时间+monthCount月内的日历*/
    public ArrayList<ArrayList<CalendarDay>> getMonthsFrom(Calendar dateFrom) {
        Calendar startpoint = dateFrom;
        // A null start falls back to the stored current day, parsed back from its string.
        if (startpoint==null){
            startpoint = DateUtil.getCalendarByDateStr(currentDate);
        }

        ArrayList<ArrayList<CalendarDay>> result = new ArrayList<>();
        Calendar baseCalendar = null;
        if (months!=null&&months.size()>0){
            // Cell 8 is row 1, column 1 of the first grid; day 1 always sits in row 0, so this
            // cell is always a day inside the first built month and serves as the origin for month
            // offsets.
            baseCalendar = months.get(0).get(8).getDate();
        }
        int monthsOffset = monthsBetween(baseCalendar,startpoint);
        // An offset equal to months.size() is allowed and yields an empty list; anything before
        // the first month or beyond that resets to the whole list. Example: grids built from Feb
        // 2024 and a start in May 2024 give offset 3, so the result begins with the May grid.
        if (monthsOffset < 0||monthsOffset>months.size()){
            monthsOffset=0;//0为日历的起始索引，base index;
        }
        // The month lists placed in the result are the ones held in months, not copies, so changes
        // to them or their cells show up in later calls.
        result.addAll(months.subList(monthsOffset,months.size()));
        return result;
    }

    /**
     * 1.指定startDate后有数据的最近日期，如1.20 对应1.25 structure(2，3，4  5，6，7，8)
     * 2.重定义可见边界日期，如指定1.26， 需要过滤掉1.25以前的日期，输出2，3，4，5，6，7，8,
     * 3.同样startDate也可能为不可见日期，此处可能重新定义可见边界，
     * 4.getTrimmedMonths(null,null)输出当前时间开始后有数据的日期
     * @param startDate Any day of the month;null==>start from the current month
     * @param endDate Any day of the month;null==>end to the last month
     */
    public ArrayList<ArrayList<CalendarDay>> getTrimmedMonths(Calendar startDate,Calendar endDate) {
        // Both bounds are needed for trimming; with either missing, the untrimmed months from the
        // stored day's month onward are returned (index 1, since the grids start one month
        // earlier).
        if (startDate == null || endDate == null) {
            return getMonthsFrom(null);
        }
        // Trimming below removes cells from these per-month copies, so the shared months lists
        // keep all their cells; the CalendarDay objects themselves are still shared.
        ArrayList<ArrayList<CalendarDay>>  result = getMonthsInRange(startDate,endDate);
        if (result.isEmpty()) {
            return result;
        }
        // remove out of bounds date
        //过滤掉第一日和第一月之前不可见日期，最后日和最后月之后不可见日期。
        MonthDisplayHelper previousDate = new MonthDisplayHelper(startDate.get(Calendar.YEAR),startDate.get(Calendar.MONTH));
        ArrayList<CalendarDay> month = result.get(0);
        // Rows are 0-based; when startDate lies in row 0 nothing before it is dropped.
        int previousRow = previousDate.getRowOf(startDate.get(Calendar.DAY_OF_MONTH));
        if (previousRow > 0) {
            // Cells from a month earlier than startDate (leading padding) are removed, and cells
            // of startDate's month are removed when their row is above startDate's row, so whole
            // week rows before the start disappear; later-month cells stay. Example: startDate in
            // row 2 removes rows 0 and 1, 14 cells.
            for (int j = 0; j < month.size(); j++) {
                CalendarDay day = month.get(j);
                int monthsBetween = monthsBetween(startDate,day.getDate());
                if (monthsBetween < 0) {
                    // Removing shifts later cells left, so j is stepped back to revisit the same
                    // index.
                    month.remove(day);
                    j--;
                } else if (monthsBetween <= 0) {
                    int currentRow = previousDate.getRowOf(day.getDate().get(Calendar.DAY_OF_MONTH));
                    if (previousRow > currentRow) {
                        month.remove(day);
                        j--;
                    }
                }
            }
        }

        MonthDisplayHelper nextDate = new MonthDisplayHelper(endDate.get(Calendar.YEAR),endDate.get(Calendar.MONTH));
        ArrayList<CalendarDay> month0 = result.get(result.size()-1);
        int nextDateRow = nextDate.getRowOf(endDate.get(Calendar.DAY_OF_MONTH));
        // lastDayRow is the grid's final row, so this trim runs only when rows exist after
        // endDate's row.
        int lastDayRow = nextDate.getRowOf(nextDate.getNumberOfDaysInMonth());
        if (nextDateRow < lastDayRow) { //endDate is not in the last row of the month
            // Mirror of the start trim: cells from a month after endDate (trailing padding, found
            // only in the last row) are removed, and cells of endDate's month are removed when
            // their row is below endDate's row.
            for (int j = 0; j < month0.size(); j++) {
                CalendarDay day = month0.get(j);
                int monthsBetween = monthsBetween(day.getDate(),endDate);
                if (monthsBetween < 0) {
                    month0.remove(day);
                    j--;
                } else if (monthsBetween <= 0) {
                    int currentRow = nextDate.getRowOf(day.getDate().get(Calendar.DAY_OF_MONTH));
                    if (nextDateRow < currentRow) {
                        month0.remove(day);
                        j--;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param startDate Any day of the month, NOT NULL
     * @param endDate Any day of the month, NOT NULL
     */
    public ArrayList<ArrayList<CalendarDay>> getMonthsInRange(Calendar startDate,Calendar endDate) {
        ArrayList<ArrayList<CalendarDay>> result = new ArrayList<>();

        // today and minDate are parsed separately, so pointing minDate at startDate never changes
        // today.
        Calendar today = DateUtil.getCalendarByDateStr(currentDate);
        Calendar minDate = DateUtil.getCalendarByDateStr(currentDate);
        DateUtil.getCalendarByDateStr(currentDate);
        // The first returned month is that of the later of the stored current day and startDate,
        // so months before the current one are never returned here even when startDate is earlier.
        if (startDate.getTimeInMillis() > today.getTimeInMillis()) {
            minDate = startDate;
        }
        Calendar baseCalendar = null;
        if (months!=null&&months.size()>0){
            baseCalendar = months.get(0).get(8).getDate();
        }
        int monthsOffsetMin = monthsBetween(baseCalendar,minDate);
        // Out-of-range offsets reset to the first grid, the month before the stored current day.
        if (monthsOffsetMin < 0||monthsOffsetMin>months.size()){
            monthsOffsetMin=0;//0为日历的起始索引，base index;
        }

        // The upper limit is the first grid's month plus monthCount, one month past the last built
        // grid; it falls back to the stored day only when no grids exist.
        Calendar containMonthLimit = DateUtil.getCalendarByDateStr(currentDate);
        if (baseCalendar!=null){
            containMonthLimit = (Calendar)baseCalendar.clone();
            containMonthLimit.add(Calendar.MONTH,monthCount);
        }
        Calendar endDateLimit =endDate;
        if (endDate.getTimeInMillis()>containMonthLimit.getTimeInMillis()){
            endDateLimit = containMonthLimit;
        }
        // Example: grids from Feb 2024 (index 0), a stored day in Mar 2024, startDate in Apr and
        // endDate in Jun 2024 give offsets 2 and 4, so the Apr, May and Jun grids are copied.
        int monthsOffsetMax = monthsBetween(baseCalendar,endDateLimit);
        if (monthsOffsetMax<0){//只显示当前月之前的时，无任务可展示
            return result;
        }
        try {
            if (!months.isEmpty() && monthsOffsetMax>=monthsOffsetMin){
                int maxIndex = monthsOffsetMax+1;
                // maxIndex is exclusive, so +1 includes endDate's month; it is capped at the list
                // size because the limit above can land one month past the last grid.
                if (maxIndex>months.size()) maxIndex = months.size();
                List<ArrayList<CalendarDay>> source = months.subList(monthsOffsetMin,maxIndex);
                for (int j = 0; j < source.size(); j++) {
                    // Each month list is copied so getTrimmedMonths can remove cells without
                    // altering the shared grids.
                    ArrayList<CalendarDay> list = new ArrayList<>();
                    list.addAll(source.get(j));
                    result.add(list);
                }
            }
        } catch (Exception e) {
            // A failure such as an out-of-range sublist is only printed, and the result is
            // returned as far as it was filled.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Whole-month distance from c1 to c2 using only the year and month fields; the day is ignored
     * and a null on either side gives 0. Example: Nov 2024 to Feb 2025 gives (2025 − 2024) × 12 +
     * (1 − 10) = 3, Calendar months being 0-based.
     */
    private static int monthsBetween(Calendar c1, Calendar c2) {
        if (c1 == null || c2 == null) {
            return 0;
        }
        int difference = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12;
        difference += c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        return difference;
    }

    /**清除已有日历的样式*/
    public void clearDayStyles() {
        if (months == null) {
            return;
        }

        // Only styling fields return to the CalendarDay defaults; dayLabel, marked, holiday,
        // markerColor and the date from the build are kept, so holiday names and the today flag
        // survive.
        int mSize = months.size();
        for (int i = 0; i < mSize; i++) {
            ArrayList<CalendarDay> month = months.get(i);

            int daySize = month.size();
            for (int j = 0; j < daySize; j++) {
                CalendarDay day = month.get(j);
                day.setTextColor(0xffffffff);
                day.setBackgroundColor(0xffff3513);
                day.setSubLabel("");
                day.setDimTextColor(0xff999999);
                day.setHolidayLabel("");
                // selected and highlighted are private to CalendarDay but reachable here because
                // it is a nested class; it offers no public method to clear them.
                day.selected = false;
                day.highlighted = false;
                day.tag = null;
            }
        }
    }

    public ArrayList<ArrayList<CalendarDay>> getMonths() {
        // Returns the live shared list, not a copy; it is null until a date update has run.
        return months;
    }

    /**获取有数据的日历中所有的日期集合*/
    public ArrayList<CalendarDay> getMarkedDays() {
        ArrayList<CalendarDay> result = new ArrayList<>();

        int mSize = months.size();
        for (int i = 0; i < mSize; i++) {
            ArrayList<CalendarDay> month = months.get(i);
            int dSize = month.size();
            for (int j = 0; j < dSize; j++) {
                CalendarDay day = month.get(j);
                // The builders set marked only on in-month cells that got a holiday name, and
                // holiday only on the single cell of the stored current day.
                if (day.isMarked() || day.isHoliday()) {
                    result.add(day);
                }
            }
        }
        return result;
    }

    /**生成从上个月开始、固定月数的完整日历*/
    private ArrayList<ArrayList<CalendarDay>> buildMonths() {
        // today is compared field by field below to find the one cell for the stored current day.
        Calendar today = DateUtil.getCalendarByDateStr(currentDate);
        boolean canMarkToday = false;
        //月(日, ...)
        ArrayList<ArrayList<CalendarDay>> result = new ArrayList<>();
        long start = System.currentTimeMillis(),mid;
        // i runs from −1 to monthCount − 2, giving 16 grids that start with the month before the
        // stored day.
        for (int i = -1; i < monthCount-1; i++) {
            mid = System.currentTimeMillis(); //中间计算耗时
            ArrayList<CalendarDay> drr = new ArrayList<>(6*7);
            // A fresh calendar per month keeps the month additions from accumulating; the local
            // MonthDisplayHelper named currentDate shadows the static field only from its
            // declaration on, so this line still reads the stored string.
            Calendar calendar = DateUtil.getCalendarByDateStr(currentDate);
            calendar.add(Calendar.MONTH,i);
            MonthDisplayHelper currentDate = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
            MonthDisplayHelper previousDate = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
            // previousDate and nextDate describe the neighbouring months and supply the padding
            // cells.
            previousDate.previousMonth();
            MonthDisplayHelper nextDate = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
            nextDate.nextMonth();

            // Cell count is (row of the last day + 1) × 7: a 28-day February starting on Sunday
            // gives 4 rows, 28 cells; a 31-day month starting on Saturday gives 6 rows, 42 cells.
            for (int j = 0; j < (currentDate.getRowOf(currentDate.getNumberOfDaysInMonth())+1)*7; j++) {
                CalendarDay day = new CalendarDay();

                // j is a row-major index: row j / 7, column j % 7.
                int rowOfCurrentMonthDays = j / 7;
                int oneWeekCalendarDay = (j) % 7;
                int day_of_month;
                int month;
                int year;

                if (currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)) {
                    day.setWithinMonth(true);
                    day_of_month = currentDate.getDayAt(rowOfCurrentMonthDays,oneWeekCalendarDay);
                    month = currentDate.getMonth();
                    year = currentDate.getYear();
                } else {
                    day.setWithinMonth(false);
                    // Out-of-month cells before the month's offset lie in row 0 and belong to the
                    // previous month, whose last row holds those same days in the same columns;
                    // later out-of-month cells lie in the last row and map to row 0 of the next
                    // month.
                    if (j < currentDate.getOffset()) {
                        int rowOfPreviousMonthDays = previousDate.getRowOf(previousDate.getNumberOfDaysInMonth());
                        day_of_month = previousDate.getDayAt(rowOfPreviousMonthDays, oneWeekCalendarDay);
                        month = previousDate.getMonth();
                        year = previousDate.getYear();
                    } else {
                        int rowOfNextMonthDays = 0;
                        day_of_month = nextDate.getDayAt(rowOfNextMonthDays, oneWeekCalendarDay);
                        month = nextDate.getMonth();
                        year = nextDate.getYear();
                    }
                }

                Calendar dayInFuture = null;
                // The static field is named explicitly because the local helper currentDate hides
                // it here; parsing the string gives each cell its own Calendar, which is then set
                // to midnight of the cell's day.
                dayInFuture = DateUtil.getCalendarByDateStr(CalendarDateManager.currentDate);
                dayInFuture.set(year, month, day_of_month, 0, 0, 0);
                dayInFuture.set(Calendar.MILLISECOND, 0);
                day.setDate(dayInFuture);
                // 获取节日
                Calendar lunarHoliCalendar = ((Calendar) dayInFuture.clone());
                // Calendar months are 0-based, so +1 gives the 1–12 month that the holiday date
                // key takes.
                int holidayMonth = lunarHoliCalendar.get(Calendar.MONTH)+1;
                int holidayYear = lunarHoliCalendar.get(Calendar.YEAR);
                int dateYYYYMMdd = CtripHolidayUtil.toDateInt(holidayYear,holidayMonth,lunarHoliCalendar.get(Calendar.DAY_OF_MONTH));
                String holiday = CtripHolidayUtil.getInstance().getHolidayName(dateYYYYMMdd);
                // canMarkToday stops the check after the first hit; requiring an in-month cell
                // keeps copies of today in neighbouring grids' padding unflagged.
                if ( !canMarkToday && currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)  && year == today.get(Calendar.YEAR) && month ==today.get(Calendar.MONTH) && day_of_month == today.get(Calendar.DATE)) { //是否为当日
                    canMarkToday = true;
                    day.setHoliday(true);
                }
                // A holiday name replaces the day number only on in-month cells and marks them.
                if (holiday != null && !holiday.equals("") && currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)) {
                    day.setDayLabel(holiday);
                    day.setMarked(true);
                } else {
                    day.setDayLabel(""+day_of_month);
                }

                // Padding cells end with an empty label whichever branch ran above, but keep their
                // dates.
                if (!currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)) {
                    day.setDayLabel("");
                }

                if (day.isWithinMonth()) {
                    // Only in-month cells get a holiday-based marker colour; padding keeps the
                    // default white.
                    day.setMarkerColor(CtripHolidayUtil.getInstance().getHolidayColor(day.getDate()));
                }
                drr.add(day);
            }
            result.add(drr);
        }
        long end = System.currentTimeMillis();
        // Logs the total build time in milliseconds.
        LogUtil.d("buge_test","TimeCalAllDates = " + (end-start));
        return result;
    }

    /**生成从上个月开始、固定月数的完整日历*/
    private ArrayList<ArrayList<CalendarDay>> buildMonthsWithLunar(boolean isChinese) {
        // Builds the same 16 grids as buildMonths and differs only in how the holiday date key is
        // derived.
        Calendar today = DateUtil.getCalendarByDateStr(currentDate);
        boolean canMarkToday = false;
        //月(日, ...)
        ArrayList<ArrayList<CalendarDay>> result = new ArrayList<>();
        long start = System.currentTimeMillis(),mid;
        for (int i = -1; i < monthCount-1; i++) {
            mid = System.currentTimeMillis(); //中间计算耗时
            ArrayList<CalendarDay> drr = new ArrayList<>(6*7);
            Calendar calendar = DateUtil.getCalendarByDateStr(currentDate);
            calendar.add(Calendar.MONTH,i);
            MonthDisplayHelper currentDate = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
            MonthDisplayHelper previousDate = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
            previousDate.previousMonth();
            MonthDisplayHelper nextDate = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
            nextDate.nextMonth();

            for (int j = 0; j < (currentDate.getRowOf(currentDate.getNumberOfDaysInMonth())+1)*7; j++) {
                CalendarDay day = new CalendarDay();

                int rowOfCurrentMonthDays = j / 7;
                int oneWeekCalendarDay = (j) % 7;
                int day_of_month;
                int month;
                int year;

                if (currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)) {
                    day.setWithinMonth(true);
                    day_of_month = currentDate.getDayAt(rowOfCurrentMonthDays,oneWeekCalendarDay);
                    month = currentDate.getMonth();
                    year = currentDate.getYear();
                } else {
                    day.setWithinMonth(false);
                    if (j < currentDate.getOffset()) {
                        int rowOfPreviousMonthDays = previousDate.getRowOf(previousDate.getNumberOfDaysInMonth());
                        day_of_month = previousDate.getDayAt(rowOfPreviousMonthDays, oneWeekCalendarDay);
                        month = previousDate.getMonth();
                        year = previousDate.getYear();
                    } else {
                        int rowOfNextMonthDays = 0;
                        day_of_month = nextDate.getDayAt(rowOfNextMonthDays, oneWeekCalendarDay);
                        month = nextDate.getMonth();
                        year = nextDate.getYear();
                    }
                }

                Calendar dayInFuture = null;
                dayInFuture = DateUtil.getCalendarByDateStr(CalendarDateManager.currentDate);
                dayInFuture.set(year, month, day_of_month, 0, 0, 0);
                dayInFuture.set(Calendar.MILLISECOND, 0);
                day.setDate(dayInFuture);
                // 获取节日
                Calendar lunarHoliCalendar = ((Calendar) dayInFuture.clone());
                // Adding one month and reading MONTH yields this month's 1-based number, except
                // December, which wraps to 0 and is corrected below. Example: a December 2024 cell
                // becomes January 2025, MONTH 0, so year 2024 and month 12.
                lunarHoliCalendar.add(Calendar.MONTH, 1);
                int holidayMonth = lunarHoliCalendar.get(Calendar.MONTH);
                int holidayYear = lunarHoliCalendar.get(Calendar.YEAR);
                if(holidayMonth == 0){
                    holidayYear -= 1;
                    holidayMonth = 12;
                }
                // The day comes from day_of_month, not the shifted calendar, so a day clamped by
                // the month addition (31 January becoming 28 or 29 February) does not change the
                // key.
                int dateYYYYMMdd = CtripHolidayUtil.toDateInt(holidayYear, holidayMonth, day_of_month);
                String holiday = CtripHolidayUtil.getInstance().getHolidayName(dateYYYYMMdd);
                if ( !canMarkToday && currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)  && year == today.get(Calendar.YEAR) && month ==today.get(Calendar.MONTH) && day_of_month == today.get(Calendar.DATE)) { //是否为当日
                    canMarkToday = true;
                    day.setHoliday(true);
                }
                if (!holiday.equals("") && currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)) {
                    day.setDayLabel(holiday);
                    day.setMarked(true);
                } else {
                    day.setDayLabel(""+day_of_month);
                }

                if (!currentDate.isWithinCurrentMonth(rowOfCurrentMonthDays,oneWeekCalendarDay)) {
                    day.setDayLabel("");
                }

                if (day.isWithinMonth()) {
                    day.setMarkerColor(CtripHolidayUtil.getInstance().getHolidayColor(day.getDate()));
                }
                drr.add(day);
            }
            result.add(drr);
        }
        long end = System.currentTimeMillis();
        LogUtil.d("buge_test","TimeCalAllDates = " + (end-start));
        return result;
    }

    /**
     * One grid cell: its date, the labels and colours the view draws, and flags set by the
     * builders and by selection code.
     */
    public static class CalendarDay {
        public Object tag;    //开发留给开发者的字段，用于自行标记日历单元格的状态
        private Calendar date;    //当前日历单元格的日期
        private String subLabel = "";    //日历单元格顶部的label
        private String holidayLabel = "";
        private String dayLabel = "";    //日历单元格中央的label
        /**
         * Colours are ARGB ints; clearDayStyles resets text, background and dim colours to these
         * same defaults.
         */
        private int textColor = 0xffffffff;    //日历单元格文字颜色（仅限中间文字）
        private int backgroundColor = 0xffff3513;    //日历单元格背景颜色
        private int dimTextColor = 0xff999999;  //暗淡的文字颜色（非当前月）
        /**
         * The builders set this from the holiday colour for in-month cells; other cells keep
         * white.
         */
        private int markerColor = Color.WHITE;
        private boolean selected = false;    //指示当前日历单元格是否已经被选中
        private boolean highlighted = false;    //当前日历单元格是否已经被高亮
        private boolean marked = false;
        /**
         * The builders set this on the cell of the stored current day, not on holidays; named
         * holidays get marked instead.
         */
        private boolean holiday = false;
        /**
         * false for padding cells taken from the previous or next month.
         */
        private boolean withinMonth = true;

        public CalendarDay() {
        }

        public boolean isWithinMonth() {
            return withinMonth;
        }

        public void setWithinMonth(boolean withinMonth) {
            this.withinMonth = withinMonth;
        }

        public Calendar getDate() {
            return date;
        }

        public void setDate(Calendar date) {
            this.date = date;
        }

        public String getDayLabel() {
            return dayLabel;
        }

        /**
         * 标记日历为已选择
         */
        public void markSelected() {
            selected = true;
        }

        /**
         * 指示日历是否已经被选择（与 markSelected 结合使用）
         */
        public boolean isSelected() {
            return selected;
        }
        /**
         * 指示日历是否已经被高亮（与 highlight 结合使用）
         */
        public boolean isHighlighted() {
            return highlighted;
        }
        /**
         * 标记日历为已高亮
         */
        public void highlight() {
            highlighted = true;
        }
        /**
         * dayLabel是日历单元格中央的label
         */
        public void setDayLabel(String dayLabel) {
            this.dayLabel = dayLabel;
        }

        public boolean isMarked() {
            return marked;
        }

        public void setMarked(boolean marked) {
            this.marked = marked;
        }

        public boolean isHoliday() {
            return holiday;
        }

        public void setHoliday(boolean holiday) {
            this.holiday = holiday;
        }

        /**
         * subLabel是日历单元格顶部的label
         */
        public String getSubLabel() {
            return subLabel;
        }

        public void setSubLabel(String subLabel) {
            this.subLabel = subLabel;
        }

        public String getHolidayLabel() {
            return holidayLabel;
        }

        public void setHolidayLabel(String holidayLabel) {
            this.holidayLabel = holidayLabel;
        }
        /**文字颜色，默认白色*/
        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        /**文字颜色，默认白色*/
        public int getTextColor() {
            return textColor;
        }

        /**背景颜色*/
        public int getBackgroundColor() {
            return backgroundColor;
        }

        /**暗淡字体颜色*/
        public int getDimTextColor() {
            return dimTextColor;
        }

        /**背景颜色*/
        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        /**暗淡字体颜色*/
        public void setDimTextColor(int dimTextColor) {
            this.dimTextColor = dimTextColor;
        }

        public void setMarkerColor(int color){
            this.markerColor = color;
        }

        public int getMarkerColor(){
            return markerColor;
        }
    }

}
