package ctrip.basebusiness.ui.calendar;

import java.util.Calendar;

/**
 * A calendar page for picking one day: the tapped day goes to the listener.
 */
public class CtripCalendarViewForSingle extends CtripCalendarViewBase {
    private CalendarSingleSelectListener calendarSingleSelectListener;

    public void setCalendarSingleSelectListener(CalendarSingleSelectListener listener) {
        this.calendarSingleSelectListener = listener;
    }

    @Override
    protected void onDayClick(CalendarDateManager.CalendarDay day) {
        if (calendarSingleSelectListener != null) {
            calendarSingleSelectListener.onCalendarSingleSelected((Calendar) day.getDate().clone());
        }
    }
}
