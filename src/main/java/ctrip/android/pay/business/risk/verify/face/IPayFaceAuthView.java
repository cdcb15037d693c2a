package ctrip.android.pay.business.risk.verify.face;

import android.app.Activity;

/**
 * The page a face check runs for: its activity, and the check's success (with its token) or failure.
 */
public interface IPayFaceAuthView {

    Activity getActivity();

    void faceAuthFailedOrCancel(boolean isCancel);

    void faceAuthSuccess(String token);
}
