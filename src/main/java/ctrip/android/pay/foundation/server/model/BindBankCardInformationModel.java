package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import java.util.ArrayList;

/**
 * The user's bound cards and the amount a card is to pay.
 */
public class BindBankCardInformationModel extends CtripBusinessBean {
    public ArrayList<BindCardInformationModel> bindCardList = new ArrayList<>();
    public PriceType cardAmount = new PriceType();

    /** A copy; the list and cardAmount are shared with it. */
    @Override
    public BindBankCardInformationModel clone() {
        try {
            return (BindBankCardInformationModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return new BindBankCardInformationModel();
        }
    }
}
