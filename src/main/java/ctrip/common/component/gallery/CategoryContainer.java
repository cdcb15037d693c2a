/*
 * Builds a sideways-scrolling row of text items, one per category, inside one horizontal
 * LinearLayout held by the scroll view. setCategorys rebuilds the row and marks the given index. A
 * tap marks the tapped index, then reports the item's text and index to the listener. Marking is
 * by color alone: the chosen item white, the rest gray, with selected holding the chosen index.
 */
package ctrip.common.component.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The row of the gallery's picture categories, scrolling sideways. The chosen one stands out; a
 * tap on another chooses it and tells the listener its name and index.
 */
public class CategoryContainer extends HorizontalScrollView {
    private final LinearLayout row;
    private OnCategoryChangeListener listener;
    /**
     * Stays -1 until setCategorys runs, so no item counts as chosen before then.
     */
    private int selected = -1;

    /** Hears the category chosen by a tap. */
    public interface OnCategoryChangeListener {
        void onCategoryChanged(String category, int index);
    }

    public CategoryContainer(Context context) {
        this(context, null);
    }

    public CategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the categories, the one at selectedIndex chosen. */
    public void setCategorys(ArrayList<String> categories, int selectedIndex) {
        // Old items are removed first, so a repeated call replaces the row instead of appending to
        // it.
        row.removeAllViews();
        // This is 12 dp in pixels, used as side padding and halved for top and bottom; at density
        // 2 that is 24 px and 12 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < categories.size(); i++) {
            final int index = i;
            final TextView item = new TextView(getContext());
            item.setText(categories.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onCategoryChanged(item.getText().toString(), index);
                    }
                }
            });
            row.addView(item);
        }
        // Marks the first choice without calling the listener. An index outside the row, such as
        // -1, leaves every item gray.
        select(selectedIndex);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == selected ? Color.WHITE : Color.GRAY);
        }
    }
}
