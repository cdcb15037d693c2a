/*
 * Passes a mini-pay request to HybridPasswordOrFingerVerifyPresenter, giving it the container, the
 * raw request JSON and the result listener, then shows its dialog. This job sends nothing to H5
 * itself.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import ctrip.android.pay.presenter.HybridPasswordOrFingerVerifyPresenter;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class StartMiniPayJob extends AbstractJob {
    public StartMiniPayJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public StartMiniPayJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener businessResultListener) {
        HybridPasswordOrFingerVerifyPresenter presenter = new HybridPasswordOrFingerVerifyPresenter(h5Container, jsonObject, businessResultListener);
        presenter.showDialog();
    }
}
