/*
 * Adds, deletes and checks events in the device calendar through its content provider. A static
 * block picks the provider URIs from the platform level, add and delete first look up the first
 * calendar in the calendars table, and both report their outcome as a JSON object from buildResult
 * holding a result code and a message. Events are matched by exact title, start and end in epoch
 * milliseconds, and the calendar read and write permissions are needed for these provider calls.
 */
package ctrip.basebusiness.ui.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.TimeZone;

import org.json.JSONObject;

public class CalendarEventHelper {
    private Context context;
    private static String calendarsUri = "";
    private static String eventsUri = "";
    private static String remindersUri = "";

    static {
        // 2.2以后
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            // Build.VERSION.SDK holds the API level as a string; level 8 and above use the
            // com.android.calendar authority, older levels the calendar authority.
            calendarsUri = "content://com.android.calendar/calendars";
            eventsUri = "content://com.android.calendar/events";
            remindersUri = "content://com.android.calendar/reminders";
        } else// 2.2以前
        {
            calendarsUri = "content://calendar/calendars";
            eventsUri = "content://calendar/events";
            remindersUri = "content://calendar/reminders";
        }
    }

    public CalendarEventHelper(Context context) {
        this.context = context;
    }


    /**
     * 往日历中添加事件
     *
     * @param title
     * @param description
     * @param place
     * @param startDateMill
     * @param endDateMill
     * @param isAdvanceReminder
     * @param advanceTimes
     * @return
     */
    public JSONObject addEvent(String title, String description, String place, long startDateMill, long endDateMill, boolean isAdvanceReminder, int advanceTimes) {
        // The checks run in this order, so a device with no calendar reports "No account!" even
        // when other arguments are also missing.
        String calId = getCalendarId();//获取日历Id
        if (TextUtils.isEmpty(calId)) { //获取日历失败直接返回
            return buildResult(ResultCode.FAILURE, "No account!");
        }
        if (TextUtils.isEmpty(title)) {
            return buildResult(ResultCode.FAILURE, "Title required!");
        }
        if (startDateMill <= 0) {
            return buildResult(ResultCode.FAILURE, "Start required!");
        }
        if (endDateMill <= 0) {
            return buildResult(ResultCode.FAILURE, "End required!");
        }
        //添加日历事件
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calId);
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, description);
        eventValues.put(CalendarContract.Events.EVENT_LOCATION, place);
        // The event zone is the device default, and start and end are stored as given in epoch
        // milliseconds.
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        eventValues.put(CalendarContract.Events.DTSTART, startDateMill);
        eventValues.put(CalendarContract.Events.DTEND, endDateMill);
        eventValues.put(CalendarContract.Events.HAS_ALARM, isAdvanceReminder ? 1 : 0);// 设置是否使用闹钟

        Uri eventUri = context.getContentResolver().insert(Uri.parse(eventsUri), eventValues);
        if (eventUri == null) {
            return buildResult(ResultCode.FAILURE, "");
        }
        long eventId = -1;
        // The reminder row depends on advanceTimes alone: −1 skips it, while any other value adds
        // an alert that many minutes before the start, even when isAdvanceReminder is false.
        if (eventUri != null && advanceTimes != -1) {
            // parseId reads the numeric id at the end of the returned event URI.
            eventId = ContentUris.parseId(eventUri);
            //添加事件提醒
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.MINUTES, advanceTimes);// 提前多少分钟有提醒
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri reminderUri = context.getContentResolver().insert(Uri.parse(remindersUri), reminderValues);
            if (reminderUri == null) {
                // A failed reminder insert reports FAILURE while the event just inserted stays in
                // the calendar.
                return buildResult(ResultCode.FAILURE, "");
            }
        }

        //返回Json数据
        return buildResult(ResultCode.SUCCESS, "");
    }

    /**
     * 删除日历事件
     *
     * @param title
     * @param startDateMill
     * @param endDateMill
     * @return
     */
    public JSONObject deleteEvent(String title, long startDateMill, long endDateMill) {
        String calId = getCalendarId();//获取日历Id
        if (TextUtils.isEmpty(calId)) { //获取日历失败直接返回
            return buildResult(ResultCode.FAILURE, "No account!");
        }
        if (TextUtils.isEmpty(title)) {
            return buildResult(ResultCode.FAILURE, "Title required!");
        }
        if (startDateMill <= 0) {
            return buildResult(ResultCode.FAILURE, "Start required!");
        }
        if (endDateMill <= 0) {
            return buildResult(ResultCode.FAILURE, "End required!");
        }
        // Deletes every non-deleted event with exactly this title, start and end; the times are
        // passed as decimal strings.
        long effectRowNumber = context.getContentResolver().delete(
                Uri.parse(eventsUri),
                "title=? and dtstart=? and dtend=? and deleted != 1",
                new String[]{title, startDateMill + "", endDateMill + ""});
        // delete returns the number of rows removed, so zero matches is also reported as SUCCESS.
        if (effectRowNumber != -1) {
            return buildResult(ResultCode.SUCCESS, "");
        } else {
            return buildResult(ResultCode.FAILURE, "delete error");
        }
    }

    /**
     * getting an available event
     *
     * @param title
     * @param startDateMill
     * @param endDateMill
     * @return
     */
    public boolean eventExists(String title, long startDateMill, long endDateMill) {
        Uri uri = Uri.parse(eventsUri);
        String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
        String select = CalendarContract.Events.TITLE + "=? and " + CalendarContract.Events.DTSTART
                + "=? and " + CalendarContract.Events.DTEND + "=? and " + CalendarContract.Events.DELETED + " != 1";
        String[] selectArgs = new String[]{title, startDateMill + "", endDateMill + ""};
        Cursor cursor = null;
        try {
            // A null cursor throws at getCount and is caught, so it also counts as no event.
            cursor = context.getContentResolver().query(uri, projection, select, selectArgs, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            // 查询失败视为不存在
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 用来控制返回值的一致性，建议做为业务方法最后出口
     *
     * @param result
     * @param message
     * @return
     */
    public JSONObject buildResult(int result, String message) {
        JSONObject ret = new JSONObject();
        try {
            // A null message leaves the message key absent, since put with a null value removes
            // the key.
            ret.put("result", result);
            ret.put("message", message);
        } catch (Exception e) {
            LogUtil.e("CtripCalendarEventHelper", "getJSONObjectResult", e);
        }
        return ret;
    }

    /**
     * 获取日历的ID
     *
     * @return
     */
    private String getCalendarId() {
        String calId = "";
        // Queries all calendars with no filter or sort and takes _ID from the first row; an empty
        // or null result leaves the id empty, which the callers treat as no account.
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        if (userCursor == null) {
            return calId;
        }
        if (userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        userCursor.close();
        return calId;
    }

    /**
     * 返回结果的 标记
     */
    public static class ResultCode {
        public final static int SUCCESS = 1;
        public final static int FAILURE = 0;
    }
}
