package ctrip.android.pay.fastpay.function.cardcomplete;

import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU;

/**
 * What the card completion page tells its opener: the payment's outcome, and that the user went back from the
 * page without paying.
 */
public interface CardInfoCompleleCallBack extends FastPayCallBacktoBU {
    void backFromInfoComplete();
}
