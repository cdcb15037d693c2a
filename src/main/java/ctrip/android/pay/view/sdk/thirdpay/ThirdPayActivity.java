package ctrip.android.pay.view.sdk.thirdpay;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.thirdpay.IThirdPayController;

/**
 * The page of a third-party link pay (ThirdPayHelper.startThirdPayActivity): it takes the
 * controller parked in GlobalDataController under the extra "CLASS_NAME" and runs it; the
 * controller finishes the page when the pay ends. Without a controller the page just closes.
 */
public class ThirdPayActivity extends CtripBaseActivity {
    private String mControllerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mControllerName = getIntent().getStringExtra("CLASS_NAME");
        Object controller = mControllerName == null ? null : GlobalDataController.getPayController(mControllerName);
        if (controller instanceof IThirdPayController) {
            ((IThirdPayController) controller).execute(this);
        } else {
            finishCurrentActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mControllerName != null && isFinishing()) {
            GlobalDataController.removePayController(mControllerName);
        }
    }
}
