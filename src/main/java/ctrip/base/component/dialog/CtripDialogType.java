package ctrip.base.component.dialog;

/**
 * The kinds of the app's dialogs.
 */
public enum CtripDialogType {
    /** A message with a positive and a negative button. */
    EXCUTE
}
