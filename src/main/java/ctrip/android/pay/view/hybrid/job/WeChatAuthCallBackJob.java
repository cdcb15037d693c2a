/*
 * Forwards a WeChat authorization callback from H5 to PayAuthPresenter. It posts a Message with
 * what set to 1 and the request's as field to the static mWeChatHandler. Nothing is sent back to
 * H5.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.os.Message;

import ctrip.android.pay.business.auth.presenter.PayAuthPresenter;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class WeChatAuthCallBackJob extends AbstractJob {
    public WeChatAuthCallBackJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public WeChatAuthCallBackJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener businessResultListener) {
        Message msg = new Message();
        msg.what = 1;
        // optInt gives 0 when as is missing or not numeric, and the int is boxed into an Integer
        // for Message.obj.
        msg.obj = jsonObject.optInt("as",0);
        PayAuthPresenter.mWeChatHandler.sendMessage(msg);
    }
}
