// Stand-in for the slide captcha SDK's check API (ctrip.android.view.slideviewlib), a sign-in
// service that can't be had here. It is plain: sendRequest shows one dialog with a "完成验证"
// button; tapping it answers onSuccess with a session id and a signature made here, and back
// answers onCancel.
package ctrip.android.view.slideviewlib;

import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.view.slideviewlib.util.SlideUtil;

public interface ISlideCheckAPI {

    /** Gives the check the device id it reports with; until then isSetDeviceConfig is false. */
    void setDeviceConfig(String deviceId);

    boolean isSetDeviceConfig();

    /**
     * Shows the check. The loading dialog, when given, is closed as the check shows. isTestEnv
     * is accepted as the callers pass it; the stand-in behaves the same in each environment.
     */
    void sendRequest(SlideUtil.CheckLoginListener listener, CtripBaseDialogFragmentV2 loadingDialog, boolean isTestEnv);
}
