package ctrip.android.pay.business.viewmodel;

/**
 * Pay types as bits of one int (1 travel money/wallet, 2 card, 16 cash, 128 points guarantee, 512 take spend ...).
 */
public class PaymentType {

    /**
     * Whether the combined pay type holds the given type's bits.
     */
    public static boolean containPayType(int payType, int type) {
        return (payType & type) == type;
    }
}
