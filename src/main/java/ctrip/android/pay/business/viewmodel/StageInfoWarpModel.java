package ctrip.android.pay.business.viewmodel;

import java.math.BigDecimal;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;

/**
 * One take-spend stage as the stage list shows it: the stage, whether it is chosen, and its two lines of text.
 */
public class StageInfoWarpModel {

    public StageInformationModel mStageInformationModel;

    public boolean mIsSelected = false;

    public StageInfoWarpModel(StageInformationModel stageInformationModel) {
        mStageInformationModel = stageInformationModel;
    }

    /**
     * "No stages" for 0 or 1 stage, else the stage count.
     */
    public String getTitleText() {
        if (mStageInformationModel.stageCount <= 1) {
            return PayResourcesUtilKt.getString(R.string.pay_take_spend_no_stage);
        }
        return String.format(PayResourcesUtilKt.getString(R.string.pay_take_spend_stage_count), mStageInformationModel.stageCount);
    }

    /**
     * The amount to repay each stage and the stage fee, in yuan (the amounts are in fen).
     */
    public String getDescText() {
        return String.format(PayResourcesUtilKt.getString(R.string.pay_take_spend_stage_desc),
                BigDecimal.valueOf(mStageInformationModel.stageRepaymentAmount.priceValue, 2).toPlainString(),
                BigDecimal.valueOf(mStageInformationModel.stageFee.priceValue, 2).toPlainString());
    }
}
