package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A part of the wallet: its kind (1, 2, 3 gift cards) and state (1 usable).
 */
public class WalletDetailInformationModel extends CtripBusinessBean {
    public int walletSubPayType;
    public int walletSubStatus;
}
