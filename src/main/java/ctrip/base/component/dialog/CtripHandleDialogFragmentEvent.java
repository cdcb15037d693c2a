package ctrip.base.component.dialog;

/**
 * Hears the positive and negative buttons of the dialog of the given tag.
 */
public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
