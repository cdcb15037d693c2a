package ctrip.android.pay.business.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.util.StringUtil;

/**
 * Take spend (credit pay) stage, coupon and agreement helpers of the cashier.
 */
public class TakeSpendUtils {

    /**
     * The stages as the stage list shows them, none selected.
     */
    public static List<StageInfoWarpModel> makeStages(List<StageInformationModel> stageList) {
        List<StageInfoWarpModel> stages = new ArrayList<>();
        if (stageList != null) {
            for (StageInformationModel stage : stageList) {
                stages.add(new StageInfoWarpModel(stage));
            }
        }
        return stages;
    }

    /**
     * Whether any stage carries a corner mark.
     */
    public static boolean isTakeSpendHasBeacon(List<StageInfoWarpModel> stages) {
        if (stages != null) {
            for (StageInfoWarpModel stage : stages) {
                if (stage.mStageInformationModel != null && !StringUtil.emptyOrNull(stage.mStageInformationModel.termNoSubscript)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The stage list style: "B" or "C" as given, "A" for anything else.
     */
    public static String getRealVersion(String style) {
        if ("B".equals(style) || "C".equals(style)) {
            return style;
        }
        return "A";
    }

    /**
     * The coupon list rows. TakeSpendCouponView checks the row whose useCoupon is false, so only the selected
     * coupon's row has useCoupon false.
     */
    public static List<FreeInterestCouponViewModel> makeCouponViewModel(List<FncCouponInfoModel> coupons, FncCouponInfoModel selected) {
        List<FreeInterestCouponViewModel> models = new ArrayList<>();
        if (coupons != null) {
            for (FncCouponInfoModel coupon : coupons) {
                FreeInterestCouponViewModel model = new FreeInterestCouponViewModel(coupon);
                model.setUseCoupon(coupon == null || !coupon.equals(selected));
                models.add(model);
            }
        }
        return models;
    }

    /**
     * The coupon row's title: the server's text, else the default one.
     */
    public static CharSequence getCouponTitle(String title) {
        if (StringUtil.emptyOrNull(title)) {
            return PayResourcesUtilKt.getString(R.string.pay_take_spend_coupon_title);
        }
        return title;
    }

    /**
     * "I have read and agree to the take spend agreement", the agreement opening the given page when tapped.
     */
    public static CharSequence buildAgreementDeclaration(final Activity activity, final String agreementUrl) {
        String prefix = PayResourcesUtilKt.getString(R.string.pay_take_spend_agreement_prefix);
        String agreement = PayResourcesUtilKt.getString(R.string.pay_take_spend_agreement);
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix).append(agreement);
        if (!StringUtil.emptyOrNull(agreementUrl)) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    HybridRouter.openUrl(activity, agreementUrl, "");
                }
            }, prefix.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
