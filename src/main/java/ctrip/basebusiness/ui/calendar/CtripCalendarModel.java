package ctrip.basebusiness.ui.calendar;

import java.io.Serializable;
import java.util.Map;

/**
 * What a page asks the calendar to show: its id, a tip, and per-day texts, colors and settings,
 * keyed by the day as yyyyMMdd. The calendar fragment gets it in its arguments
 * ("key_CtripCalendarModel").
 */
public class CtripCalendarModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String tipsMessage;
    /** "blue", "green" or "red": the color of the day subtitles. */
    private String subTitleColorType;
    private Map<String, String> firstSubTitlesForDates;
    private Map<String, String> firstSubTitlesColorForDates;
    /** Each day's setting, a CRNCalendarPlugin.CalendarDayConfig. */
    private Map<String, Object> dayConfig;
    private Map<String, String> dateColors;

    /** The id the selection event carries back to the page. */
    public String getId() {
        return id;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public String getSubTitleColorType() {
        return subTitleColorType;
    }

    public Map<String, String> getFirstSubTitlesForDates() {
        return firstSubTitlesForDates;
    }

    public Map<String, String> getFirstSubTitlesColorForDates() {
        return firstSubTitlesColorForDates;
    }

    public Map<String, Object> getDayConfig() {
        return dayConfig;
    }

    public Map<String, String> getDateColors() {
        return dateColors;
    }
}
