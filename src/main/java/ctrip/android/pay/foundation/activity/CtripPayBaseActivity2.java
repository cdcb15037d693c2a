package ctrip.android.pay.foundation.activity;

import android.os.Bundle;

import ctrip.android.pay.foundation.controller.IExecuteController;
import ctrip.android.pay.foundation.util.ActivityUtils;

/**
 * The base of the payment activities that answer their caller through a response manager
 * (such as the QR-code pay). Opened by ActivityUtils.startCtripPayActivity2, it runs the
 * controller it was opened for.
 */
public class CtripPayBaseActivity2 extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IExecuteController controller = ActivityUtils.takeController(getIntent());
        if (controller != null) {
            controller.execute(this);
        }
    }
}
