package ctrip.business.imageloader.listener;

/**
 * Events of an image saved to a file.
 */
public interface SaveListener {

    void onSaveStarted();

    void onSaveSuccess();

    void onSaveFailed(String reason);
}
