package ctrip.android.pay.view;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * The card form that routes a card again when the user picks another ID type: it gives the typed
 * card number and hears how the new route went.
 */
public interface IDSecondRouteView {

    /** The chosen ID type needs no new route: the ID type list just closes. */
    void dissmissIDCardList(IDCardChildModel idCardChildModel);

    String getCardNumber();

    /** The card was routed again for the chosen ID type. */
    void onChangeChannel(IDCardChildModel idCardChildModel);

    void onFailedChangeChannel();

    /** The server refused the ID type, with its message. */
    void unSupportIdType(String message);
}
