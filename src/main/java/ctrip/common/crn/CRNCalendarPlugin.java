package ctrip.common.crn;

/**
 * The CRN calendar plugin's types: a day's setting in the calendar a page opens
 * (CtripCalendarModel.getDayConfig()).
 */
public class CRNCalendarPlugin {

    /** How one day shows in the calendar. */
    public static class CalendarDayConfig {
        /** The day is greyed out and can't be picked. */
        public boolean disable;
        public String title;
        /** The title shows in the highlight color. */
        public boolean highligtTitle;
        public String subTitle;
    }
}
