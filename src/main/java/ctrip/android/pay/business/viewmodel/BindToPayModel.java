package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * What the wallet page hands back to fast pay after binding a card or setting the password:
 * the scene (0 bind card, 1 set password) and the record id of the card just bound, which the
 * next pay way list asks for.
 */
public class BindToPayModel extends ViewModel {

    public int scene = 0;

    public String cardRecordId = "";
}
