/*
 * Copies every entry of an H5-supplied JSON object into the private ctrip_payment_setting
 * SharedPreferences as integers. The work runs on a newly started thread, so doJob returns at
 * once. Keys that begin with payment_route are stored under a key_route prefix. The listener is
 * never called.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.StringUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class SetPayDataToNativeJob extends AbstractJob {
    public SetPayDataToNativeJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public SetPayDataToNativeJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(final JSONObject jsonObject, H5BusinessJob.BusinessResultListener businessResultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (jsonObject != null) {
                    SharedPreferences.Editor editor = CtripPayInit.INSTANCE.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE).edit();
                    Iterator<String> iterator = jsonObject.keys();
                    if (iterator != null && iterator.hasNext()) {
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // optInt yields 0 for values that are not numeric, so such entries are
                            // stored as 0.
                            int value = jsonObject.optInt(key);
                            if (key.startsWith("payment_route")) {
                                // replace changes every occurrence in the key; for example,
                                // payment_route_x with value 1 is stored as key_route_x = 1.
                                key = key.replace("payment_route","key_route");
                            }

                            if (!StringUtil.emptyOrNull(key)) {
                                editor.putInt(key, value);
                            }

                        }
                    }
                    // apply writes the batch asynchronously; an object with no keys reaches here
                    // with nothing staged.
                    editor.apply();
                }
            }

        }).start();
    }
}
