package ctrip.android.basecupui.dialog;

/**
 * What the app's dialogs tell their callers.
 */
public interface IBaseDialogInterface {

    /** Hears a tap on one of the dialog's buttons. */
    interface IbuttonOnClickListener {
        void onClick();
    }
}
