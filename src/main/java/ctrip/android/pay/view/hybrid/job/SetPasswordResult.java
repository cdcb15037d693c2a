/*
 * Reads a real-name bind-card result code from the H5 request and passes it to CtripPayActivity as
 * the intent extra real_name_bind_card_result. A null request starts nothing.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordResult extends AbstractJob{
    public SetPasswordResult(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public SetPasswordResult(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener businessResultListener) {
        if (jsonObject != null) {
            // Stays -1 when resultCode is missing or not an int, so the activity is still started
            // and receives -1.
            int real_name_bind_card_result = -1;
            try {
                real_name_bind_card_result = jsonObject.getInt("resultCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(h5Container, CtripPayActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing CtripPayActivity to the front and
            // finishes the activities above it. The running instance then receives the intent
            // instead of a new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("real_name_bind_card_result",real_name_bind_card_result);
            h5Container.startActivity(intent);
        }
    }
}
