package ctrip.android.view.h5.interfaces;

/**
 * Hears the page's navigation bar: rebuild it from a JSON description, or turn its left button
 * into a close button.
 */
public interface H5NavEventListener {
    void refresh(String navBarJson);

    void setLeftBtnToClose();
}
