package ctrip.android.pay.foundation.controller;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Work that runs on a pay activity once it is open (ActivityUtils.startCtripPayActivity2 opens it).
 */
public interface IExecuteController {
    void execute(CtripBaseActivity activity);
}
