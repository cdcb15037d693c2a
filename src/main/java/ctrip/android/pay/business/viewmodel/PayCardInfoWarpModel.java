package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;

/**
 * A bound card as the pay way row names it.
 */
public class PayCardInfoWarpModel {

    private final BindCardInformationModel card;

    public PayCardInfoWarpModel(BindCardInformationModel card) {
        this.card = card;
    }

    /**
     * The bank's name followed by the card kind (1 credit, 2 debit).
     */
    public String getCardName() {
        String bank = card.cardBankName == null ? "" : card.cardBankName;
        if (card.cardType == 1) {
            return bank + PayResourcesUtilKt.getString(R.string.pay_credit_card);
        }
        if (card.cardType == 2) {
            return bank + PayResourcesUtilKt.getString(R.string.pay_debit_card);
        }
        return bank;
    }
}
