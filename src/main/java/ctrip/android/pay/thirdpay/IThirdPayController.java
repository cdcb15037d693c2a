package ctrip.android.pay.thirdpay;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.foundation.controller.IPayController;

/**
 * A third-party link pay waiting in GlobalDataController for its page (ThirdPayActivity), which
 * runs it once it is up.
 */
public interface IThirdPayController extends IPayController {

    void execute(CtripBaseActivity activity);
}
