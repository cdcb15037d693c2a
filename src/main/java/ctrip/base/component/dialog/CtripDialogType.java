package ctrip.base.component.dialog;

/**
 * The kinds of the app's dialogs.
 */
public enum CtripDialogType {
    /** A message with a positive and a negative button. */
    EXCUTE,
    /** A message with one button. */
    SINGLE,
    /** A waiting message while work goes on. */
    PROGRESS,
    /** A view of the caller's own. */
    CUSTOMER
}
