package ctrip.android.ctlogin.uilib.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog: a spinner and a text, and, when the business it waits on may be cancelled, a
 * cancel button that closes it and tells the single-button callback. A CLICKABLE_PROGRESS dialog
 * lets touches outside it through to the screen behind.
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    /** The business the dialog waits on, as its shower names it. */
    public String mBussinessCode;
    private CtripSingleDialogFragmentCallBack singleDialogFragmentCallBack;

    public static CtripProcessDialogFragmentV2 getInstance(Bundle bundle) {
        CtripProcessDialogFragmentV2 fragment = new CtripProcessDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSingleDialogFragmentCallBack(CtripSingleDialogFragmentCallBack callBack) {
        this.singleDialogFragmentCallBack = callBack;
    }

    @Override
    protected void addContent(LinearLayout layout) {
        layout.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setText(builder.dialogContext);
        layout.addView(text);
        if (builder.bussinessCancleable) {
            layout.addView(button("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    if (singleDialogFragmentCallBack != null) {
                        singleDialogFragmentCallBack.onSingleBtnClick(builder.tag);
                    } else if (handler instanceof CtripSingleDialogFragmentCallBack) {
                        ((CtripSingleDialogFragmentCallBack) handler).onSingleBtnClick(builder.tag);
                    }
                }
            }));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (builder.type == CtripDialogType.CLICKABLE_PROGRESS && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }
}
