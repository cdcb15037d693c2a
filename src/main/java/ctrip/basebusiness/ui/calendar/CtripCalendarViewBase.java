package ctrip.basebusiness.ui.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A calendar page: a tip above a list of months from the current one on, each a grid of week rows.
 * The days come from CalendarDateManager (loadData); a subclass decides what a tap on a day does.
 */
public abstract class CtripCalendarViewBase extends Fragment {
    /** One list of days per month, each whole week rows. */
    protected ArrayList<ArrayList<CalendarDateManager.CalendarDay>> allDates = new ArrayList<>();
    private String tipText;
    private TextView tipView;

    /** Hears the day the user picks. */
    public interface CalendarSingleSelectListener {
        void onCalendarSingleSelected(Calendar mResultCalendar);
    }

    /** Fills allDates with the months from today's on. */
    protected void loadData() {
        CalendarDateManager manager = CalendarDateManager.getInstance();
        Calendar today = Calendar.getInstance();
        manager.updateDate(today);
        allDates = manager.getMonthsFrom(today);
    }

    public void setTipText(String text) {
        tipText = text;
        if (tipView != null) {
            tipView.setText(text);
            tipView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** A day inside its month and not greyed out was tapped. */
    protected abstract void onDayClick(CalendarDateManager.CalendarDay day);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tipView = new TextView(requireContext());
        root.addView(tipView);
        loadData();
        setTipText(tipText);
        ListView months = new ListView(requireContext());
        months.setAdapter(new MonthAdapter());
        root.addView(months, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private View monthView(ArrayList<CalendarDateManager.CalendarDay> days) {
        LinearLayout month = new LinearLayout(requireContext());
        month.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(requireContext());
        // Cell 8 is in the second week row, which always lies in the month itself.
        Calendar date = days.get(Math.min(8, days.size() - 1)).getDate();
        title.setText(date.get(Calendar.YEAR) + "年" + (date.get(Calendar.MONTH) + 1) + "月");
        title.setGravity(Gravity.CENTER);
        month.addView(title);
        LinearLayout row = null;
        for (int i = 0; i < days.size(); i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(requireContext());
                month.addView(row);
            }
            row.addView(dayView(days.get(i)), new LinearLayout.LayoutParams(CalendarViewUtil.getCellWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return month;
    }

    private View dayView(final CalendarDateManager.CalendarDay day) {
        TextView cell = new TextView(requireContext());
        cell.setGravity(Gravity.CENTER);
        if (!day.isWithinMonth()) {
            return cell;
        }
        StringBuilder text = new StringBuilder(day.getDayLabel());
        if (!TextUtils.isEmpty(day.getSubLabel())) {
            text.append('\n').append(day.getSubLabel());
        }
        if (!TextUtils.isEmpty(day.getHolidayLabel())) {
            text.append('\n').append(day.getHolidayLabel());
        }
        cell.setText(text);
        // A day marked selected is greyed out and can't be picked.
        cell.setTextColor(day.isSelected() ? day.getDimTextColor() : Color.BLACK);
        if (!day.isSelected()) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day);
                }
            });
        }
        return cell;
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allDates == null ? 0 : allDates.size();
        }

        @Override
        public Object getItem(int position) {
            return allDates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return monthView(allDates.get(position));
        }
    }
}
