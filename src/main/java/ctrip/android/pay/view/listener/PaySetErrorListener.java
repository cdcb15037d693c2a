package ctrip.android.pay.view.listener;

/**
 * Shows an error on the page that set a payment password or phone.
 */
public interface PaySetErrorListener {
    void showErrorMessage(String errorMessage);
}
