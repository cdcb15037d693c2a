package ctrip.android.pay.fastpay.listener;

/**
 * Hears what a fast pay submit needs from the page that sent it: the SMS code to clear, a
 * discount that can no longer be used, and a risk check the server asks for.
 */
public interface FastPaySubmitListener {

    /** Clears the SMS code typed; cleanAll also forgets the code's reference. */
    void clearSmsCode(boolean cleanAll);

    /** The chosen discount can't be used: message is the server's word for it. */
    void onDiscountCantUse(String message);

    void onRiskControl();
}
