/*
 * Wraps a PopupWindow that shows the dialog_modeless layout at the center of an activity. The
 * popup is built once in the constructor, not focusable and sized to wrap its content, so keys
 * keep going to the activity. show and hide each take effect only after a 300 ms delay.
 */
package ctrip.common.component.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ctrip.common.ResourceIds;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class ModelessPopup {
    private PopupWindow popupWindow;
    private Activity activity;

    public ModelessPopup (final Activity activity) {
        this.activity = activity;
        initPopup();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(false);
        LayoutInflater inflate = LayoutInflater.from(this.activity);
        View contenView = inflate.inflate(ResourceIds.LayoutRes.dialog_modeless, null);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(contenView);
    }

    public Activity getActivity() {
        return activity;
    }

    public void show() {
        // The popup is anchored to the activity's content view, and postDelayed runs the task on
        // that view's thread.
        final View content = this.activity.findViewById(android.R.id.content);
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed before the delay ends; in that case the popup is
                // not shown.
                if (!activity.isDestroyed()) {
                    popupWindow.showAtLocation(content, Gravity.CENTER, 0, 0);
                }
            }
        }, 300);
    }

    public void hide() {
        // Dismissal is scheduled 300 ms later through ThreadUtils, the same delay that show uses.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }, 300);
    }
}
