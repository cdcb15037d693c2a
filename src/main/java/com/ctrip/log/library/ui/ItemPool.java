package com.ctrip.log.library.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ctrip.log.library.R2;

import java.util.LinkedList;

/**
 * Hands out checkbox-and-label row views, reusing holders returned through recycle before
 * inflating new ones. A new row takes its checkbox from child 0 and its label from child 1 of the
 * inflated item layout. Clicking anywhere on the row toggles the checkbox.
 */
public class ItemPool {
    private LinkedList<ItemHolder> items = new LinkedList<ItemHolder>();
    private Context context;

    public ItemPool(Context context) {
        // The application context is kept rather than the caller's, so the pool does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }


    public ItemHolder obtain() {
        ItemHolder holder = items.poll();
        if (holder == null) {
            holder = new ItemHolder();
            holder.root = (ViewGroup) View.inflate(context, R2.layout.item, null);
            holder.checkBox = (CheckBox) holder.root.getChildAt(0);
            holder.label = (TextView) holder.root.getChildAt(1);
            final ItemHolder itemHolder = holder;
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                }
            });
        }
        return holder;
    }

    public void recycle(ItemHolder holder) {
        items.add(holder);
    }

    public static class ItemHolder {
        public ViewGroup root;
        public CheckBox checkBox;
        public TextView label;
    }
}
