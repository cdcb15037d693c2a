/*
 * Screen for switching log tags on and off. On creation it fills a flow layout with one checkbox
 * row per tag known to LogController, and each row's checkbox reads and writes that tag's enabled
 * state. A text field and a button add a new tag: the tag is enabled first, then a row is
 * appended. Another button unchecks every row, and through the row listeners that disables every
 * listed tag. Rows come from an ItemPool, whose row views hold the checkbox as their first child.
 */
package com.ctrip.log.library;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ctrip.log.library.ui.FlowLayout;
import com.ctrip.log.library.ui.ItemPool;

public class LogControllerActvity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_logcontroller);
        final ItemPool pool = new ItemPool(this);
        FlowLayout layout = (FlowLayout) findViewById(R2.id.content);
        for (final String tag : LogController.getInstance().getTags()) {
            ItemPool.ItemHolder itemHolder = pool.obtain();
            itemHolder.label.setText(tag);
            // The state is set before the listener is attached, so filling in the initial value
            // does not write back to LogController.
            itemHolder.checkBox.setChecked(LogController.getInstance().isEnabled(tag));
            itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogController.getInstance().setEnabled(tag, isChecked);
                }
            });
            layout.addView(itemHolder.root);
        }

        final EditText text = (EditText) findViewById(R2.id.tag);
        Button addTag = (Button) findViewById(R2.id.addtag);
        addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tagName = text.getText().toString();
                if (!TextUtils.isEmpty(tagName)) {
                    // Enabling happens before the row is built, so the checkbox below reads the
                    // new tag as already enabled.
                    LogController.getInstance().setEnabled(tagName, true);
                    ItemPool.ItemHolder itemHolder = pool.obtain();
                    itemHolder.label.setText(tagName);
                    itemHolder.checkBox.setChecked(LogController.getInstance().isEnabled(tagName));
                    itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            LogController.getInstance().setEnabled(tagName, isChecked);
                        }
                    });
                    layout.addView(itemHolder.root);
                    layout.postInvalidate();
                } else {
                    Toast.makeText(getApplication(), "tag 为空", Toast.LENGTH_SHORT).show();
                }
                // The field is cleared on both paths, including after an empty entry is rejected
                // with a toast.
                text.setText(null);
            }
        });

        findViewById(R2.id.unchecked_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int chileCount = layout.getChildCount();
                View child;
                for (int i = 0; i < chileCount; i++) {
                    child = layout.getChildAt(i);
                    // Relies on each row view holding its CheckBox at child index 0, as ItemPool
                    // builds it. Unchecking fires that row's listener, which disables its tag.
                    CheckBox checkBox = (CheckBox) ((ViewGroup) child).getChildAt(0);
                    checkBox.setChecked(false);
                }
            }
        });

    }
}
