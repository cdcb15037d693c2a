package ctrip.base.component.dialog;

/**
 * Hears the dialog of the given tag cancelled (by back) or its outside space tapped.
 */
public interface CtripSpaceAndCancelCallBack {
    void onCanceled(String tag);

    void onSpaceClick(String tag);
}
