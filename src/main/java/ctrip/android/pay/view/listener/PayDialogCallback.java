package ctrip.android.pay.view.listener;

/**
 * Told how a pay dialog was left.
 */
public interface PayDialogCallback {
    void onCallback(boolean isSubmit, boolean isCancel);
}
