package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.sender.model.StageInfoModel;
import ctrip.business.ViewModel;

/**
 * The take-spend part of a fast pay session: the stages the server offered and the stage page's
 * choice that the submit carries.
 */
public class TakeSpandInfoModel extends ViewModel {

    public StageInfoModel stageInfoModel = new StageInfoModel();

    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
}
