// Stand-in for the slide captcha SDK's SlideUtil (a sign-in service that can't be had here):
// only the listener its callers implement.
package ctrip.android.view.slideviewlib.util;

public class SlideUtil {

    /** How a slide check ends: passed (session id and signature), failed, or cancelled. */
    public interface CheckLoginListener {
        void onSuccess(String sessionId, String signature);

        void onFail(String errorMsg);

        void onCancel();
    }
}
