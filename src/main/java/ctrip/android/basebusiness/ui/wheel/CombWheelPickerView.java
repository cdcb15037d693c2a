/*
 * Lays out a row of cancel and done buttons above a row of wheels, one NumberPicker per column.
 * setWheelDataJSON only stores the columns, their items and their order; nothing shows until
 * updatePickerView builds the wheels from that stored data. Done reads each wheel's position back
 * through chosen() and turns it into that column's item text for the callback. The columns list,
 * the items map and the pickers map share the column keys, and the columns list sets both the
 * wheel order and the iteration order.
 */
package ctrip.android.basebusiness.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wheels side by side, one a column, with cancel and done buttons. The data (setWheelDataJSON):
 * rawDataDic {"&lt;column&gt;":["item",...],...} gives each column's items, and sortDataDic
 * {"&lt;column&gt;":&lt;position&gt;,...} their order from the left (rawDataDic's order when
 * absent). Done answers {"&lt;column&gt;":"&lt;chosen item&gt;",...}.
 */
public class CombWheelPickerView extends LinearLayout {
    /**
     * Row under the buttons that holds the wheels; updatePickerView empties and refills it.
     */
    private final LinearLayout wheels;
    /**
     * Column keys in wheel order, left to right; only columns that have at least one item get in.
     */
    private final List<String> columns = new ArrayList<>();
    private final Map<String, String[]> items = new HashMap<>();
    private final Map<String, NumberPicker> pickers = new HashMap<>();
    /**
     * While null, taps on cancel and done do nothing.
     */
    private OnWheelPickerCallback callback;

    public CombWheelPickerView(Context context) {
        this(context, null);
    }

    public CombWheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onWheelPickerCancel();
                }
            }
        });
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onWheelPickerSuccess(chosen());
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(done, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
        wheels = new LinearLayout(context);
        addView(wheels);
    }

    public void setWheelDataJSON(JSONObject rawDataDic, JSONObject sortDataDic) {
        columns.clear();
        items.clear();
        Iterator<String> keys = rawDataDic.keys();
        while (keys.hasNext()) {
            String column = keys.next();
            JSONArray values = rawDataDic.optJSONArray(column);
            // A key whose value is not an array, or is an empty one, gets no column, so each kept
            // column has at least one item.
            if (values == null || values.length() == 0) {
                continue;
            }
            String[] texts = new String[values.length()];
            for (int i = 0; i < texts.length; i++) {
                // optString turns numbers and other non-string entries into their text.
                texts[i] = values.optString(i);
            }
            columns.add(column);
            items.put(column, texts);
        }
        if (sortDataDic != null) {
            final JSONObject order = sortDataDic;
            // Columns missing from sortDataDic get Integer.MAX_VALUE and go last. List.sort is
            // stable, so ties keep rawDataDic's order. For example, keys h, m, s with
            // {"m":0,"h":1} come out as m, h, s.
            columns.sort((a, b) -> Integer.compare(order.optInt(a, Integer.MAX_VALUE), order.optInt(b, Integer.MAX_VALUE)));
        }
    }

    public void setOnWheelPickerCallback(OnWheelPickerCallback callback) {
        this.callback = callback;
    }

    /** Builds the wheels from the data given. */
    public void updatePickerView() {
        // Clearing first keeps repeated calls from stacking new wheels beside the old ones.
        wheels.removeAllViews();
        pickers.clear();
        for (String column : columns) {
            NumberPicker picker = new NumberPicker(getContext());
            String[] texts = items.get(column);
            picker.setMinValue(0);
            // Each column has at least one item, so the range is 0 to length−1 and never empty.
            picker.setMaxValue(texts.length - 1);
            // The displayed texts replace the numbers 0..n−1, so each wheel position is an index
            // into this array.
            picker.setDisplayedValues(texts);
            // Without wrapping, the wheel stops at the first and last items.
            picker.setWrapSelectorWheel(false);
            // Width 0 with weight 1 gives every wheel an equal share of the row.
            wheels.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            pickers.put(column, picker);
        }
    }

    /**
     * Maps each column to the item at its wheel's current index. A column with no wheel, for
     * example before updatePickerView has run, is left out.
     */
    private Map<String, String> chosen() {
        Map<String, String> result = new HashMap<>();
        for (String column : columns) {
            NumberPicker picker = pickers.get(column);
            if (picker != null) {
                result.put(column, items.get(column)[picker.getValue()]);
            }
        }
        return result;
    }
}
