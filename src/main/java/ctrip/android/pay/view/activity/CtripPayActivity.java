/*
 * Hosts one pay fragment, created by class name from the intent, in the whole content area, and
 * offers it the back key before the activity handles it.
 */
package ctrip.android.pay.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.business.sotp.CtripBussinessExchangeModel;

/**
 * A pay activity that shows one pay page: the fragment named by the extra "Fragment_Class_Name",
 * given the extra "Extra_Data" as its extra data.
 */
public class CtripPayActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        String fragmentName = getIntent().getStringExtra("Fragment_Class_Name");
        // Without a class name there is nothing to show, so the activity closes at once.
        if (fragmentName == null) {
            finish();
            return;
        }
        Bundle arguments = new Bundle();
        Bundle extraData = getIntent().getBundleExtra("Extra_Data");
        if (extraData != null) {
            // The extra data reaches the fragment wrapped in a send-model builder under the
            // "CtripBussinessExchangeModel" key; with no extra data the arguments stay empty.
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder();
            sendModel.setExtraData(extraData);
            arguments.putParcelable("CtripBussinessExchangeModel", sendModel);
        }
        // The fragment factory creates the class by name, so an unknown or non-fragment name
        // throws here.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentName);
        fragment.setArguments(arguments);
        // The fragment is tagged with its class name, and it is found by container id when back is
        // pressed.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragmentName)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A page that handles back itself (IOnKeyBackEvent) gets it first.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Default back handling is skipped only when the page's consumeKeyBackEvent returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof IOnKeyBackEvent && ((IOnKeyBackEvent) fragment).consumeKeyBackEvent()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
