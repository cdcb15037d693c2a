package ctrip.business.schema;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Takes the app's links (ctrip://wireless/...) from the system and from the routers, hands each to
 * the link router, and closes.
 */
public class IntentUriHandlerActivity extends CtripBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentHandlerUtil.handleUri(this, getIntent(), true);
        finish();
    }
}
