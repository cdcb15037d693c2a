package ctrip.base.component.dialog;

/**
 * The handlers of a dialog's buttons; a null handler just closes the dialog.
 */
public class CtripDialogCallBackContainer {
    public CtripDialogHandleEvent positiveClickCallBack;
    public CtripDialogHandleEvent negativeClickCallBack;
}
