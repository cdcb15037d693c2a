/*
 * Callback pair for a dialog becoming ready and later closing.
 */
package ctrip.common.component.dialog;

public interface DialogCallback {
    void onReady(CtripBaseDialogFragment dialog);
    void onClose();
}
