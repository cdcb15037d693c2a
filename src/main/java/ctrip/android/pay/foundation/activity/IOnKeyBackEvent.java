package ctrip.android.pay.foundation.activity;

/**
 * A page that may take the back key for itself.
 */
public interface IOnKeyBackEvent {
    /** Returns true when the page handled back, so the activity does nothing more. */
    boolean consumeKeyBackEvent();
}
