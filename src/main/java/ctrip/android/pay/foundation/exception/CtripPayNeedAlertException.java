package ctrip.android.pay.foundation.exception;

/**
 * A payment that cannot start and whose message is shown to the user in an alert, with the text
 * of its button.
 */
public class CtripPayNeedAlertException extends CtripPayException {
    private final String buttonText;

    public CtripPayNeedAlertException(String message, String buttonText) {
        super(message);
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }
}
