// Stand-in for the CRN (React Native) container activity, ctrip.android.reactnative.CRNBaseActivity.
// The React Native container can't run on the JVM, so this one only shows, in a TextView, the
// bundle URL it was asked to open (extra "ComponentName", a CRNURL).
package ctrip.android.reactnative;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CRNBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("ComponentName");
        TextView urlView = new TextView(this);
        urlView.setId(com.ctrip.izuche.fuli.R.id.crn_bundle_url);
        urlView.setText(extra instanceof CRNURL ? ((CRNURL) extra).getUrl() : "");
        setContentView(urlView);
    }
}
