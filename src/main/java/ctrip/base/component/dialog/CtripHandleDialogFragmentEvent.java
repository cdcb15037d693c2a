package ctrip.base.component.dialog;

/**
 * Hears the positive and negative buttons of the dialog of the given tag (as the login dialogs'
 * handler does).
 */
public interface CtripHandleDialogFragmentEvent extends ctrip.android.ctlogin.uilib.dialog.CtripHandleDialogFragmentEvent {
}
