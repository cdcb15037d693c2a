package ctrip.android.ctlogin.uilib.dialog;

/**
 * Hears the two buttons of an EXCUTE dialog. The argument is the dialog's tag.
 */
public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
