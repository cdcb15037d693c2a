package ctrip.base.component.dialog;

/**
 * What a dialog's button does.
 */
public interface CtripDialogHandleEvent {
    void callBack();
}
