package ctrip.android.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ctrip.log.library.LogControllerActvity;

import ctrip.android.debug.R;
import ctrip.android.pay.view.test.SettingCtripPayTestActivity;

/**
 * The app's debug screens (the floating debug view opens it): the CRN screen, the log tag
 * switcher and the pay test settings; a tap opens that one.
 */
public class DebugEnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity_enter);
        open(R.id.debug_enter_crn, DebugCRNActivity.class);
        open(R.id.debug_enter_log, LogControllerActvity.class);
        open(R.id.debug_enter_pay_test, SettingCtripPayTestActivity.class);
    }

    private void open(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DebugEnterActivity.this, screen));
            }
        });
    }
}
