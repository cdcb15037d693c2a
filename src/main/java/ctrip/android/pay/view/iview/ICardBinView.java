package ctrip.android.pay.view.iview;

import ctrip.base.component.CtripServiceFragment;

/**
 * The card number page that the card BIN presenter works for.
 */
public interface ICardBinView {

    /** The page itself. */
    CtripServiceFragment getFragment();

    /** The card number the user typed. */
    String getCardNum();

    void clearEditText();

    void showSoftInput();

    void hideSoftInput();
}
