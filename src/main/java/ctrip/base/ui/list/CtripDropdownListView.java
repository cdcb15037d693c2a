/*
 * A vertical view with a centred title above a single-choice list. setDatas copies the items into
 * mDatas and gives the list a new adapter over them. A tapped row's position is looked up in
 * mDatas and passed to the listener, and setSelected checks one row.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list to pick one item of, shown in a dialog: each item as its text, the selected one checked; the
 * listener hears the item tapped.
 */
public class CtripDropdownListView extends LinearLayout {

    /** Hears the item picked, with its place in the list. */
    public interface OnDropdownItemClickListener {
        void onDropdownItemClick(int position, Object item);
    }

    private final TextView mTitle;

    private final ListView mListView;

    /**
     * The items shown, copied from setDatas. The adapter lists them in this order, so a row's
     * position is also its index here.
     */
    private final List<Object> mDatas = new ArrayList<>();

    private OnDropdownItemClickListener mListener;

    public CtripDropdownListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(Color.parseColor("#333333"));
        // Converts 12dp to pixels for the screen's density, cut down to a whole number; a density
        // of 2.0 gives 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mTitle.setPadding(padding, padding, padding, padding);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        // Keeps at most one row checked, which the single-choice row layout set in setDatas shows.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // With no listener set, the tap is ignored.
                    mListener.onDropdownItemClick(position, mDatas.get(position));
                }
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setDatas(List<?> datas) {
        // Clearing first means a null list leaves the list empty instead of keeping the old items.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Each row shows its item's toString() text.
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, mDatas));
    }

    /** Checks the item at position (none when it is out of the list). */
    public void setSelected(int position) {
        // A position out of range, such as -1 or the list's size, clears the check instead of
        // failing.
        if (position >= 0 && position < mDatas.size()) {
            mListView.setItemChecked(position, true);
        } else {
            mListView.clearChoices();
        }
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        mListener = listener;
    }
}
