/*
 * Builds a bottom sheet dialog anew on each show call: one row per added title, in the order
 * added, then a cancel row. Items and the two cancel flags are only collected until show reads
 * them. The listener is read when a row is tapped or the dialog is cancelled, so it can be set or
 * replaced after showing. A chosen row dismisses the dialog without reaching onCancel. The cancel
 * row, the back key or an outside touch cancel it and reach onCancel.
 */
package ctrip.android.basebusiness.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A sheet of choices that rises from the bottom of the screen, with a cancel row under them. The
 * listener hears the chosen row's index and title, or the cancel.
 */
public class ActionSheet {
    private final Context context;
    private final ArrayList<String> items = new ArrayList<>();
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private MenuListener menuListener;
    /**
     * The dialog from the latest show call; each show builds a new one and replaces this, so
     * dismiss reaches only the last.
     */
    private Dialog dialog;

    /** Hears the row chosen, or the cancel. */
    public interface MenuListener {
        void onItemSelected(int indexInList, String title);

        void onCancel();
    }

    public ActionSheet(Context context) {
        this.context = context;
    }

    /** Adds a row under the ones added before. */
    public ActionSheet addMenuItem(String title) {
        items.add(title);
        return this;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void show() {
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // Captured per row so the tap reports this row's position; with titles A and B,
            // tapping B reports 1 and B.
            final int index = i;
            final String title = items.get(i);
            sheet.addView(row(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing rather than cancelling keeps onCancel from firing for a chosen
                    // row; the field is read at tap time, after show has set it.
                    dialog.dismiss();
                    if (menuListener != null) {
                        menuListener.onItemSelected(index, title);
                    }
                }
            }));
        }
        sheet.addView(row("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, cancel fires the OnCancelListener set below, so the listener
                // hears onCancel.
                dialog.cancel();
            }
        }));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        // The flags are copied into the dialog only here; setting them after show leaves the open
        // sheet unchanged.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (menuListener != null) {
                    menuListener.onCancel();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The transparent window background means only the sheet's own white shows; full width
            // and bottom gravity pin it to the screen's foot.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before show or once the sheet is closed; closing it this way does not reach
        // onCancel.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView row(String title, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(title);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        // 50dp in pixels, truncated toward zero: a density of 1.5 gives 75, and a density of 3
        // gives 150.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        row.setOnClickListener(listener);
        return row;
    }
}
