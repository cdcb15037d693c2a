package ctrip.android.pay.sender.model;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;

/**
 * The take-spend stages of the cashier: the stages the server gave (usable when bit 1 of
 * currentStatus is set) and their rows, the user's take-spend account facts, the SMS check, and
 * the coupons offered, recommended and chosen.
 */
public class StageInfoModel {
    public int currentStatus;
    public ArrayList<StageInformationModel> stageInformationList = new ArrayList<>();
    public List<StageInfoWarpModel> stageInfoWarpModelList = new ArrayList<>();
    public String payCurrency = "";
    public String payPhone = "";
    public String verifyCode = "";
    public String referenceID = "";
    public String userName = "";
    public String idCardWithMask = "";
    public String realSource = "";
    public boolean hasLoadedStageAgo;
    public boolean isFirstLoad;
    public ArrayList<FncCouponInfoModel> allCoupons = new ArrayList<>();
    public FncCouponInfoModel recommendCouponInfoModel;
    /** The coupons the submit uses: the chosen one, or none. */
    public ArrayList<FncCouponInfoModel> coupons = new ArrayList<>();
    private FncCouponInfoModel selectedCoupon;

    /** Chooses the coupon (null: none) for the submit. */
    public void assignCoupons(FncCouponInfoModel coupon) {
        selectedCoupon = coupon;
        coupons.clear();
        if (coupon != null) {
            coupons.add(coupon);
        }
    }

    public FncCouponInfoModel fetchSelectedCoupon() {
        return selectedCoupon;
    }
}
