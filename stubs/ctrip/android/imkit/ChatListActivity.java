/*
 * Stand-in for the IM kit's chat list: a plain list of the conversations IMKitBusObject holds.
 */
package ctrip.android.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        if (IMKitBusObject.conversations.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无会话");
            list.addView(empty);
        }
        for (String conversation : IMKitBusObject.conversations) {
            TextView item = new TextView(this);
            item.setText(conversation);
            list.addView(item);
        }
        setContentView(list);
    }
}
