package ctrip.android.ctlogin.uilib.dialog;

/**
 * The kinds of dialog the dialog manager shows: one button, two buttons (execute or not), and a
 * progress dialog, blocking or letting touches through to the screen behind.
 */
public enum CtripDialogType {
    SINGLE,
    EXCUTE,
    PROGRESS,
    CLICKABLE_PROGRESS
}
