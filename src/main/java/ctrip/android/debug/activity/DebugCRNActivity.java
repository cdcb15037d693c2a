package ctrip.android.debug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ctrip.android.debug.R;
import ctrip.common.hybrid.HybridRouter;

/**
 * The developer's CRN screen (the Debug module opens it): a typed CRN URL opens in the CRN
 * container, as the app opens its CRN pages.
 */
public class DebugCRNActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity_crn);
        final EditText urlText = (EditText) findViewById(R.id.debug_crn_url);
        findViewById(R.id.debug_crn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlText.getText().toString().trim();
                if (!url.isEmpty()) {
                    HybridRouter.handleCRNURL(DebugCRNActivity.this, url, "");
                }
            }
        });
    }
}
