package ctrip.android.view.h5.plugin;

import org.json.JSONObject;

/**
 * A business side's handler of a page's doBusinessJob call, as HybridDefaultBusinessConfig.getBusinessJob
 * returns it (the payment module's jobs). It is the plugin's business job too, so H5BusinessPlugin can run it.
 */
public abstract class H5BusinessJob extends ctrip.common.hybrid.plugin.H5BusinessJob {

    /** Takes a job's result back to the page that asked for it. */
    public interface BusinessResultListener {
        void onResult(JSONObject result);
    }
}
