package ctrip.android.ctlogin.uilib.dialog;

/**
 * Hears the single button of a dialog: the button of a SINGLE dialog, or the cancel button of a
 * progress dialog whose business can be cancelled. The argument is the dialog's tag.
 */
public interface CtripSingleDialogFragmentCallBack {
    void onSingleBtnClick(String tag);
}
