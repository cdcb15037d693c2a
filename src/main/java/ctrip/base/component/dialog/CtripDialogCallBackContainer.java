package ctrip.base.component.dialog;

import android.view.View;

/**
 * What a dialog does: the handlers of its buttons (a null handler just closes the dialog), the
 * custom view it shows, and the handlers of its stop, cancel (back or a tap outside) and dismissal.
 */
public class CtripDialogCallBackContainer {
    public CtripDialogHandleEvent positiveClickCallBack;
    public CtripDialogHandleEvent negativeClickCallBack;
    public CtripDialogHandleEvent singleClickCallBack;
    public View customView;
    public CtripDialogHandleEvent onStopCallBack;
    public CtripDialogHandleEvent onCancelCallBack;
    public CtripDialogHandleEvent dismissCallBack;
}
