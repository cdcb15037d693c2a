/*
 * Base class for hybrid business jobs; it holds the activity that subclasses hand to other
 * modules. Both handle overloads resolve that activity first: from the given fragment when there
 * is one, otherwise they keep an existing activity, and only when none is set do they fall back to
 * the application's current activity.
 */
package ctrip.common.hybrid.plugin;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.common.MainApplication;

import org.json.JSONObject;

/**
 * 基类
 */
public abstract class H5BusinessJob {

    protected Activity activity;

    /**
     * 业务处理结果 success/fail
     */
    public enum eBusinessResultCode {
        BusinessResultCode_Sucess,
        BusinessResultCode_Faild,
        BusinessResultCode_BusinessCode_Not_Exist,
    }

    public interface ResultCallback2 {
        void onResult(eBusinessResultCode statusCode, JSONObject ret, String mesg);
    }

    @CallSuper
    public void handle(String businessCode, H5Fragment h5Fragment, JSONObject jsonObject, ResultCallback2 callback) {
        if (h5Fragment != null) {
            activity = h5Fragment.getActivity();
        } else if (activity == null) {
            activity = MainApplication.currentActivity;
        }
    }

    @CallSuper
    public void handle(String businessCode, Fragment fragment, JSONObject jsonObject, ResultCallback2 callback) {
        if (fragment != null) {
            activity = fragment.getActivity();
        } else if (activity == null) {
            activity = MainApplication.currentActivity;
        }
    }

    /**
     * Sets the activity explicitly and then dispatches with a null fragment; because the fallback
     * applies only when activity is null, the activity passed here is kept.
     */
    public void start(Activity activity, String businessCode, JSONObject jsonObject, ResultCallback2 callback) {
        this.activity = activity;
        handle(businessCode, null, jsonObject, callback);
    }
}
