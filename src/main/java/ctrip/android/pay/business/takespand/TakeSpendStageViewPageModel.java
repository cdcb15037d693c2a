/*
 * Holds the take-spend account and the stage chosen as public fields that start empty, zero or
 * null. clone() copies each field into a new model: text and numbers by value, and the balance as
 * a new PriceType.
 */
package ctrip.android.pay.business.takespand;

import java.util.ArrayList;

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * The take-spend account and the stage chosen, as a take-spend submit sends them.
 */
public class TakeSpendStageViewPageModel extends ViewModel {

    public String brandId = "";

    public String brandType = "";

    public String channelId = "";

    public String paymentWayID = "";

    public PriceType canUsedBalance = new PriceType();

    public String payCurrency = "";

    public int chargeMode = 0;

    public ArrayList<FncCouponInfoModel> coupons = new ArrayList<>();

    public StageInformationModel selectStageInfoModel = null;

    @Override
    public TakeSpendStageViewPageModel clone() {
        TakeSpendStageViewPageModel model = new TakeSpendStageViewPageModel();
        model.brandId = brandId;
        model.brandType = brandType;
        model.channelId = channelId;
        model.paymentWayID = paymentWayID;
        // The copy gets its own PriceType built from priceValue, so changing the copy's balance
        // object leaves this model's balance as it was.
        model.canUsedBalance = new PriceType(canUsedBalance.priceValue);
        model.payCurrency = payCurrency;
        model.chargeMode = chargeMode;
        // The coupon list and the chosen stage are the same objects in both models, so adding a
        // coupon to either list shows in both.
        model.coupons = coupons;
        model.selectStageInfoModel = selectStageInfoModel;
        return model;
    }
}
