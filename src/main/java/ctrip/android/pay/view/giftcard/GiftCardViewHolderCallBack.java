package ctrip.android.pay.view.giftcard;

/**
 * What the gift-card row asks of the cashier: open the gift-card page, and take the amounts the
 * user chose there.
 */
public interface GiftCardViewHolderCallBack {
    void goGiftCardFragment();

    void submitFromGiftCardFragment(boolean needReload);
}
