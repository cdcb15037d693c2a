/*
 * Wraps a Dialog that has no title. The Dialog shows whatever view the caller hands to
 * setCustomerView. show() pins the window to the top edge at full width, with a transparent
 * background, before it displays it.
 */
package ctrip.android.basecupui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A notice at the top of the screen that shows the caller's own view; a tap outside it closes it.
 */
public class CtripNotificationDialog {
    private final Dialog dialog;

    public CtripNotificationDialog(Context context) {
        dialog = new Dialog(context);
        // The title feature has to be requested before any content view is set, so this runs in
        // the constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setCustomerView(View view) {
        if (view != null) {
            dialog.setContentView(view);
        }
    }

    public void show() {
        // The window settings are applied just before showing, so they hold whichever view was
        // set.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
