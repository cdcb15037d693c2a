package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * A dialog that picks a date on wheels between a first and a last day, starting at a given day.
 * Done answers the day with a 1-based month.
 */
public class CtripWheelDatePickDialog extends Dialog {

    /** Hears the day picked; month is 1 to 12. */
    public interface OnDateChangedListener {
        void birthDateChanged(int year, int month, int day);
    }

    public CtripWheelDatePickDialog(Context context, Calendar current, Calendar min, Calendar max,
                                    final OnDateChangedListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker picker = new DatePicker(context);
        picker.setCalendarViewShown(false);
        picker.setMinDate(min.getTimeInMillis());
        if (max.after(min)) {
            picker.setMaxDate(max.getTimeInMillis());
        }
        picker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.birthDateChanged(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                }
                dismiss();
            }
        });
        root.addView(picker);
        root.addView(done);
        setContentView(root);
    }
}
