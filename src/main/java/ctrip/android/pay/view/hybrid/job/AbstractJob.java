package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * One pay H5 job: what a pay page asks of native through doBusinessJob, run on the page's fragment or activity.
 */
public abstract class AbstractJob {
    /** The activity the page runs in. */
    protected Activity h5Container;
    /** The page's fragment; null when the job runs on an activity alone. */
    protected H5Fragment h5Fragment;

    public AbstractJob(H5Fragment h5Fragment) {
        this.h5Fragment = h5Fragment;
        this.h5Container = h5Fragment.getActivity();
    }

    public AbstractJob(Activity activity) {
        this.h5Container = activity;
    }

    /** Runs the job with the page's parameters; a job with an answer gives it to the listener. */
    public abstract void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener businessResultListener);
}
