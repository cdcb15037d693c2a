/*
 * Shows a single-date calendar screen and marks each day from the CtripCalendarModel passed in the
 * fragment's arguments. loadData reads the model, keeps its id and tip text, and runs
 * parseCalendarModel over the inherited allDates grid to set sub-labels, holiday labels and
 * colours per day. When the user picks a date, the listener set in onActivityCreated ignores days
 * the model's dayConfig disables. For any other day it posts an OnCalendarSingleSelectEvent on
 * CtripEventBus and closes the host activity.
 */
package ctrip.common.crn;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.basebusiness.ui.calendar.CalendarDateManager;
import ctrip.basebusiness.ui.calendar.CtripCalendarModel;
import ctrip.basebusiness.ui.calendar.CtripCalendarViewBase;
import ctrip.basebusiness.ui.calendar.CtripCalendarViewForSingle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * CRN 日历选择
 */
public class CRNSingleCanlendarFragment extends CtripCalendarViewForSingle{
    /**
     * Model read from the "key_CtripCalendarModel" argument in loadData; it stays null if that
     * argument is missing, and the select listener then skips the disabled-day check.
     */
    private CtripCalendarModel mAllModelConfig;
    /**
     * Copied from the model's id so that subscribers can tell which calendar request a posted
     * selection answers.
     */
    private String mEventId;

    /**
     * Event posted once per accepted selection, carrying the picked day, the request id and the
     * whole model.
     */
    public static class OnCalendarSingleSelectEvent {
        public Calendar mResultCalendar;
        public String mEventId;
        public CtripCalendarModel ctripCalendarModel;
    }

	@Override
	protected void loadData() {
		super.loadData();
        // Runs after the base loadData, so allDates is decorated after the base step has run;
        // getArguments() must be non-null here.
        mAllModelConfig = (CtripCalendarModel) getArguments().getSerializable("key_CtripCalendarModel");
        if (mAllModelConfig != null) {
            mEventId = mAllModelConfig.getId();
            if(!TextUtils.isEmpty(mAllModelConfig.getTipsMessage())) {
                setTipText(mAllModelConfig.getTipsMessage());
            }
            parseCalendarModel(mAllModelConfig, allDates);
        }
	}

    /**
     * Walks every week list and every day in allDates and applies the model's per-day maps, keyed
     * by the day formatted as yyyyMMdd (eight digits: year, month, day). Null or empty week lists
     * and days without a date are skipped. Several steps set the background colour in turn, and
     * the last one to apply wins: first-subtitle default, then first-subtitle colour, then the
     * dateColors entry, then the dayConfig highlight.
     */
    public static void parseCalendarModel(CtripCalendarModel mAllModelConfig,
                                          ArrayList<ArrayList<CalendarDateManager.CalendarDay>> allDates) {
        if (mAllModelConfig == null ||  allDates == null) {
            return;
        }

        // Default used when the colour type is null or is not blue, green or red; it is the same
        // value as "red". The choice applies only to days with a dayConfig subTitle.
        int subTitlesColorMode = -51949;
        if ("blue".equalsIgnoreCase(mAllModelConfig.getSubTitleColorType())) {
            subTitlesColorMode = -15097616;
        } else if ("green".equalsIgnoreCase(mAllModelConfig.getSubTitleColorType())) {
            subTitlesColorMode = -13717460;
        } else if ("red".equalsIgnoreCase(mAllModelConfig.getSubTitleColorType())) {
            subTitlesColorMode = -51949;
        }

        // Missing maps become empty ones, so the lookups below return null instead of throwing.
        Map<String, String> firstSubTitlesForDates = mAllModelConfig.getFirstSubTitlesForDates();
        if (firstSubTitlesForDates == null) {
            firstSubTitlesForDates = new HashMap<String, String>();
        }
        Map<String, String> subTitlesForDatesColor = mAllModelConfig.getFirstSubTitlesColorForDates();
        if (subTitlesForDatesColor == null) {
            subTitlesForDatesColor = new HashMap<String, String>();
        }
        Map<String, Object> dayConfig = mAllModelConfig.getDayConfig();
        // These two maps may stay null; each use below checks for null and for empty first.
        Map<String, String> dayColorConfig = mAllModelConfig.getDateColors();

        String dateFormatStr = "yyyyMMdd";
        // One formatter is shared across the loop, so its time zone is reset from each day's own
        // Calendar before formatting.
        SimpleDateFormat sdf_jidian = new SimpleDateFormat(dateFormatStr);
        for (ArrayList<CalendarDateManager.CalendarDay> weeksList : allDates) {
            if (weeksList == null || weeksList.isEmpty()) {
                continue;
            }
            for (CalendarDateManager.CalendarDay calendarDay : weeksList) {
                if (calendarDay == null || calendarDay.getDate() == null) {
                    continue;
                }
                Calendar dateCal = calendarDay.getDate();
                if (dateCal.getTimeZone() != null) {
                    // Formatting in the day's own zone keeps the key on the same calendar date the
                    // grid shows; the JVM default zone could shift a day near midnight onto the
                    // neighbouring date.
                    sdf_jidian.setTimeZone(dateCal.getTimeZone());
                }
                String yyyyMMdd = sdf_jidian.format(dateCal.getTime());
                String firstSubTitle = firstSubTitlesForDates.get(yyyyMMdd);
                if (!TextUtils.isEmpty(firstSubTitle)) {
                    calendarDay.setSubLabel(firstSubTitle);
                    // A fixed background value is used whenever a first subtitle exists; an entry
                    // in firstSubTitlesColorForDates for the same day replaces it next.
                    calendarDay.setBackgroundColor(-6710887);
                }
                String dateTextColorHexStr = subTitlesForDatesColor.get(yyyyMMdd);
                if (!TextUtils.isEmpty(dateTextColorHexStr)) {
                    try {
                        // Color.parseColor throws on a malformed string, and the catch then keeps
                        // whatever colour was set before.
                        calendarDay.setBackgroundColor(Color.parseColor(dateTextColorHexStr));
                    } catch (Exception e) {
                        //ignore
                    }
                }

                // The dateColors entry is applied after the first-subtitle colour, so for the same
                // day it overrides it.
                if (dayColorConfig != null && !dayColorConfig.isEmpty()) {
                    String colorHexString = dayColorConfig.get(yyyyMMdd);
                    if (!TextUtils.isEmpty(colorHexString)) {
                        try {
                            calendarDay.setBackgroundColor(Color.parseColor(colorHexString));
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
                if (dayConfig != null && !dayConfig.isEmpty()) {
                    Object obj = dayConfig.get(yyyyMMdd);
                    // Only CalendarDayConfig values count; entries of any other type are ignored.
                    if (obj instanceof CRNCalendarPlugin.CalendarDayConfig) {
                        CRNCalendarPlugin.CalendarDayConfig dayConfigOne = (CRNCalendarPlugin.CalendarDayConfig) obj;
                        if (dayConfigOne.disable) {
                            // A disabled day gets markSelected and nothing else; its title,
                            // highlight and subtitle are not applied.
                            calendarDay.markSelected();
                        } else {
                            if (!TextUtils.isEmpty(dayConfigOne.title)) {
                                // The title overwrites any sub-label set from
                                // firstSubTitlesForDates for the same day.
                                calendarDay.setSubLabel(dayConfigOne.title);
                            }
                            if (dayConfigOne.highligtTitle) {
                                // The highlight is the last colour step, so it overrides every
                                // earlier background colour for this day.
                                calendarDay.setBackgroundColor(-51949);
                            }
                            if (!TextUtils.isEmpty(dayConfigOne.subTitle)) {
                                calendarDay.setHolidayLabel(dayConfigOne.subTitle);
                                // The subtitle colour is the mode chosen from getSubTitleColorType
                                // at the top of the method.
                                calendarDay.setDimTextColor(subTitlesColorMode);
                            }
                        }
                    }
                }
            }
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCalendarSingleSelectListener(new CtripCalendarViewBase.CalendarSingleSelectListener(){
			
			// Gives the same yyyyMMdd key shape as parseCalendarModel, so the same dayConfig entry
			// is found.
			private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

			@Override
			public void onCalendarSingleSelected(Calendar mResultCalendar) {
                if (mAllModelConfig != null) {
                    Map<String, Object> dayConfig = mAllModelConfig.getDayConfig();
                    if (dayConfig != null && !dayConfig.isEmpty()) {
                        Object obj = dayConfig.get(dateFormat.format(mResultCalendar.getTime()));
                        if (obj instanceof CRNCalendarPlugin.CalendarDayConfig) {
                            CRNCalendarPlugin.CalendarDayConfig dayConfigOne = (CRNCalendarPlugin.CalendarDayConfig) obj;
                            // Returning here means no event is posted and the screen stays open,
                            // so a tap on a disabled day does nothing.
                            if (dayConfigOne.disable) {// 是否被置灰。用于标识这一天不可被点击。
                                return;
                            }
                        }
                    }
                }

                OnCalendarSingleSelectEvent mOnCalendarSingleSelectEvent = new OnCalendarSingleSelectEvent();
				mOnCalendarSingleSelectEvent.mResultCalendar = mResultCalendar;
                mOnCalendarSingleSelectEvent.mEventId = mEventId;
                mOnCalendarSingleSelectEvent.ctripCalendarModel = mAllModelConfig;
				// Subscribers get the model as well, so they can read anything else it carries
				// along with the picked date.
				CtripEventBus.post(mOnCalendarSingleSelectEvent);
                if (getActivity() != null) {
                    // Closes the calendar after posting; the null check covers a fragment that is
                    // no longer attached.
                    getActivity().finish();
                }
			}});
	}
}
