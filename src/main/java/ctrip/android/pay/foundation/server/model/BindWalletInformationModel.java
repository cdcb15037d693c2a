package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import java.util.ArrayList;

/**
 * The user's wallet: its state bits, the amount it can pay and its parts (gift cards, cash).
 */
public class BindWalletInformationModel extends CtripBusinessBean {
    public int walletStatus;
    public PriceType walletAmount = new PriceType();
    public int walletPayType;
    public ArrayList<WalletDetailInformationModel> walletDetailsList = new ArrayList<>();

    /** A copy; the list and walletAmount are shared with it. */
    @Override
    public BindWalletInformationModel clone() {
        try {
            return (BindWalletInformationModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return new BindWalletInformationModel();
        }
    }
}
