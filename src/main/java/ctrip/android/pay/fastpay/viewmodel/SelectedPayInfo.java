package ctrip.android.pay.fastpay.viewmodel;

import ctrip.android.pay.fastpay.bankcard.viewmodel.BindCardInfoModel;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * The pay way chosen in a fast pay session: the pay type bits (1 wallet, 2 card, 128 Alipay,
 * 256 WeChat, 1024 take-spend), the chosen card (held in its wrap model, which also carries the
 * card's status and reference id) and the amounts paid by card and by the third party.
 */
public class SelectedPayInfo extends ViewModel {

    public int selectPayType = 0;

    public BindCardInfoModel wrapSelectedCardModel = new BindCardInfoModel();

    public PriceType cardAmount = new PriceType();

    public PriceType thirdPayAmount = new PriceType();

    public BindCardInformationModel getSelectedCard() {
        return wrapSelectedCardModel.getBindCardInformationModel();
    }

    public void setSelectedCard(BindCardInformationModel selectedCard) {
        wrapSelectedCardModel.setBindCardInformationModel(selectedCard);
    }
}
