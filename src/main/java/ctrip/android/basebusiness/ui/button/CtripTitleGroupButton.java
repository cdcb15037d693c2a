package ctrip.android.basebusiness.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs side by side in a title bar, each with a text and a tag. A click tells the listener the
 * tab's index and tag, then selects it. The theme colours the tabs for the bar's style.
 */
public class CtripTitleGroupButton extends LinearLayout {

    /** The title bar styles the tabs are coloured for. */
    public enum TitleGroupColorEnum {
        BLUE_TITLE_BAR(0xFFFFFFFF, 0xB3FFFFFF),
        GRAY_TITLE_BAR(0xFF099DFE, 0xFF333333),
        WHITE_TITLE_BAR(0xFF099DFE, 0xFF333333);

        final int selectedColor;
        final int normalColor;

        TitleGroupColorEnum(int selectedColor, int normalColor) {
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
        }
    }

    /** Hears a tab clicked. */
    public interface OnTabItemSelectedListener {
        void onTabItemClicked(int index, String tag);
    }

    private final List<String> tags = new ArrayList<>();
    private TitleGroupColorEnum theme = TitleGroupColorEnum.BLUE_TITLE_BAR;
    private OnTabItemSelectedListener listener;
    private int index;

    public CtripTitleGroupButton(Context context) {
        this(context, null);
    }

    public CtripTitleGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setTheme(TitleGroupColorEnum theme) {
        this.theme = theme;
        paint();
    }

    /** One tab a text; the first is selected. */
    public void setTabItemArrayText(List<String> texts) {
        removeAllViews();
        index = 0;
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(tab);
        }
        paint();
    }

    /** The tags of the tabs, in the tabs' order. */
    public void setTagNameList(List<String> tagNames) {
        tags.clear();
        tags.addAll(tagNames);
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The selected tab. */
    public int getIndex() {
        return index;
    }

    /** A tab was clicked: the listener hears it, then the tab is selected. */
    protected void onTabClicked(int position) {
        if (listener != null) {
            listener.onTabItemClicked(position, tagAt(position));
        }
        select(position);
    }

    protected String tagAt(int position) {
        return position < tags.size() ? tags.get(position) : "";
    }

    protected void select(int position) {
        index = position;
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? theme.selectedColor : theme.normalColor);
        }
    }
}
