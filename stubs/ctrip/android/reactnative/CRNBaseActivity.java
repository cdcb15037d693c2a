// Stand-in for the CRN (React Native) container activity, ctrip.android.reactnative.CRNBaseActivity.
// The React Native container can't run on the JVM, so this one only shows, in its CRNBaseFragment,
// the bundle URL it was asked to open (extra "ComponentName", a CRNURL). Like the real container it
// is a CtripBaseActivity, so plugins that the page calls have it as their host.
package ctrip.android.reactnative;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;

public class CRNBaseActivity extends CtripBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Object extra = getIntent().getSerializableExtra("ComponentName");
            CRNBaseFragment fragment = CRNBaseFragment.newInstance(extra instanceof CRNURL ? (CRNURL) extra : null);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    /** Back at the front after a page this one opened: the plugins waiting on that page hear of it. */
    @Override
    protected void onRestart() {
        super.onRestart();
        CtripEventBus.post(new ToggleUrlCallbackEvent());
    }
}
