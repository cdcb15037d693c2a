/*
 * Builds the child views of a CycleScrollView from a list of items and keeps the view's scroll
 * settings in step with that list. The constructor registers the adapter with the view, passes the
 * screen width to it, and then lays out the items. Each layout pass clears the children, adds up
 * to the view's maximum item count of views from createView, records the item size from the first
 * view, and switches scrolling on or off by the item count. addItem and removeItem change the list
 * and rerun the whole layout.
 */
package ctrip.basebusiness.ui.scroll;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Subclasses supply createView to build a child view for an item; bindView is declared for
 * subclasses to fill a view with an item's data.
 */
public abstract class CycleScrollAdapter<T> {

    public Context context;
    protected CycleScrollView<T> scrollView;
    /**
     * The same list the caller passed in, not a copy, so addItem and removeItem change the
     * caller's list.
     */
    private List<T> items;

    public CycleScrollAdapter(List<T> items, CycleScrollView<T> scrollView, Context context) {
        this.items = items;
        this.context = context;
        this.scrollView = scrollView;
        this.scrollView.setAdapter(this);

        initScreenWidth();
        layoutItems(items);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private void initScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        scrollView.setScreenWidth(dm.widthPixels);
    }

    protected void layoutItems(List<T> items) {
        // A null or empty list clears the existing child views and disables scrolling.
        if (items == null || items.size() == 0) {
            this.scrollView.removeAllViews();
            this.scrollView.setCanScroll(false);
            return;
        }

        this.scrollView.removeAllViewsInLayout();
        // The maximum count is read again on every pass, so the value set after item 0 limits how
        // many more views are added.
        for (int i = 0; i < items.size() && i != this.scrollView.getMaxItemCount(); i++) {
            // Before the last view is added, whether the list or the maximum ends first, the item
            // X resets to its initial value and a relayout is flagged.
            if (i == items.size() - 1 || i == this.scrollView.getMaxItemCount() - 1) {
                this.scrollView.setItemX(this.scrollView.getInitItemX());
                this.scrollView.setReLayout(true);
            }

            addItemView(items.get(i), i);

            if (i == 0) {
                // Runs once item 0's view is added and the item size is known, so the maximum can
                // take the full list into account.
                this.scrollView.setMaxItemCount(items);
            }
        }

        boolean canScroll = items.size() >= this.scrollView.getMaxItemCount();
        if (canScroll) {
            this.scrollView.setCanScroll(true);
        } else {
            this.scrollView.setCanScroll(false);
        }
        this.scrollView.createIndex();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
        layoutItems(items);
    }

    public void removeItem(T item) {
        items.remove(item);
        layoutItems(items);
    }

    private void addItemView(T item, int position) {
        View v = createView(item);
        initItemSize(v);
        this.scrollView.addView(v);
        // The tag holds the item's index in the list, which later code can read back from the
        // view.
        v.setTag(position);
    }

    private void initItemSize(View v) {
        // Only the first view whose size is still unset fixes the size for all items; the view
        // from createView must already have LayoutParams, or params is null and the next line
        // throws.
        if (this.scrollView.getItemWidth() == 0 || this.scrollView.getItemHeight() == 0) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            this.scrollView.setItemHeight(params.height);
            this.scrollView.setItemWidth(params.width);
        }
    }

    public abstract View createView(T item);

    public abstract void bindView(View view, T item);
}
