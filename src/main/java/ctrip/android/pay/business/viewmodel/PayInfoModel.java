package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;

/**
 * The pay way chosen on the cashier: its pay type, the card when it is a card, and the brand.
 */
public class PayInfoModel extends ViewModel {

    public int selectPayType = 0;

    public CreditCardViewItemModel selectCardModel = null;

    public String brandId = "";

    public PayInfoModel() {
    }

    public PayInfoModel(int selectPayType, CreditCardViewItemModel selectCardModel, String brandId) {
        this.selectPayType = selectPayType;
        this.selectCardModel = selectCardModel;
        this.brandId = brandId;
    }

    @Override
    public PayInfoModel clone() {
        PayInfoModel model = new PayInfoModel(selectPayType, selectCardModel == null ? null : selectCardModel.clone(), brandId);
        return model;
    }
}
