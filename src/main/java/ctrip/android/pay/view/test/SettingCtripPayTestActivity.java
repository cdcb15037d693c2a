package ctrip.android.pay.view.test;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.mock.PayMockConfig;

/**
 * The pay test settings (the PayTest module, payment/startTestActivity): whether pay requests go
 * to the baffle (mock) server in a test environment, and that server's address. Saving keeps them
 * in the app's storage through PayMockConfig, where the pay client reads them.
 */
public class SettingCtripPayTestActivity extends CtripBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_test_setting);
        final CheckBox baffleSwitch = (CheckBox) findViewById(R.id.pay_test_baffle_switch);
        final EditText baffleAddress = (EditText) findViewById(R.id.pay_test_baffle_address);
        baffleSwitch.setChecked(PayMockConfig.getUSE_BAFFLE());
        baffleAddress.setText(PayMockConfig.getBaffleAddress());
        findViewById(R.id.pay_test_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayMockConfig.setUSE_BAFFLE(baffleSwitch.isChecked());
                PayMockConfig.setBaffleAddress(baffleAddress.getText().toString().trim());
                CommonUtil.showToast(getString(R.string.pay_test_saved));
            }
        });
    }
}
