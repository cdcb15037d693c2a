package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.sender.model.StageInfoModel;
import ctrip.business.ViewModel;

/**
 * The take-spend part of a fast pay session: the stages the server offered and the stage page's
 * choice that the submit carries. No stage is chosen at first: an empty stage, without a key, which
 * makes the submit ask the stages first.
 */
public class TakeSpandInfoModel extends ViewModel {

    public StageInfoModel stageInfoModel = new StageInfoModel();

    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();

    public TakeSpandInfoModel() {
        takeSpendStageViewPageModel.selectStageInfoModel = new StageInformationModel();
    }
}
