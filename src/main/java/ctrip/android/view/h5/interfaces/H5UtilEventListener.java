package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * Hears the utility calls that the page or the app hands on (permission code 6 and others).
 */
public interface H5UtilEventListener {
    void asyncExecuteJS(String js, H5WebView.JavaScriptExecuteResultListener listener);

    void callPhoneAfterPermission(H5URLCommand command);

    void crossPackageJumpUrl(String url);

    void startScanQRCode(H5URLCommand command);

    void startLiveNessFromCallback(H5URLCommand command, boolean fromCallback);
}
