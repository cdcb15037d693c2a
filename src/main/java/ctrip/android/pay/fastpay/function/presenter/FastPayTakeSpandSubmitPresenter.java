/*
 * Prepares a take-spend payment for submission: it asks the listener to query stage information,
 * then picks from the cache bean a stage with stageCount 0 and a non-empty stageKey. When such a
 * stage exists the payment is submitted through the listener. When none exists or the query fails,
 * a toast is shown and the half-screen home fragment is shown again.
 */
package ctrip.android.pay.fastpay.function.presenter;

import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtilKt;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.business.comm.SotpClient;
import ctrip.foundation.util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FastPayTakeSpandSubmitPresenter {

    public void getTakeSpandSubmitData(FastPayOperateUtil.OnFastPayOperateListener listener,
                                       final FastPayCacheBean cacheBean,
                                       final FragmentManager fragmentManager) {
        listener.fastPayGetTakeSpendStage(new PaySOTPCallback<StageInfoQueryServiceResponse>() {
            @Override
            public void onSucceed(@NotNull StageInfoQueryServiceResponse response) {
                // The selection reads the stage list from cacheBean, not from the response object
                // passed here.
                if (!setSelectStageInfoModel(cacheBean)) {
                    CommonUtil.showToast("暂无法使用拿去花");
                    PayHalfFragmentUtilKt.showHalfHomeFragment(fragmentManager);
                } else {
                    listener.submitFastPayment(cacheBean);
                }
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError sotpError) {
                // A failed query never submits; the user is sent back to the half-screen home
                // fragment.
                CommonUtil.showToast("网络异常，请重试");
                PayHalfFragmentUtilKt.showHalfHomeFragment(fragmentManager);
            }
        },true);
    }

    /**
     * Returns true and stores the first matching stage; an empty list or no match leaves
     * selectStageInfoModel unchanged and returns false. Example: stages with counts 3, 0 with an
     * empty key, and 0 with a key set select the third.
     */
    public boolean setSelectStageInfoModel(FastPayCacheBean cacheBean){
        boolean result = false;

        if (CommonUtil.isListEmpty(cacheBean.takeSpandInfoModel.stageInfoModel.stageInformationList)){
            return result;
        }

        for (StageInformationModel stageModel : cacheBean.takeSpandInfoModel.stageInfoModel.stageInformationList){
            //取stageCount为0且stageKey非空的stageInfoModel
            if (stageModel.stageCount == 0 && !StringUtil.emptyOrNull(stageModel.stageKey)){
                result = true;
                cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel = stageModel;
                break;
            }
        }
        return result;
    }

}
