package ctrip.android.view.h5.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ctrip.izuche.fuli.R;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.history.H5HistoryPullLayout;
import ctrip.common.hybrid.HybridPageInfo;
import ctrip.common.hybrid.HybridPageStack;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * An H5 page: a title bar (H5NavBar), the URL it loads, a loading line and its H5WebView with the plugins
 * that the business config puts on it, and the payment's (bus payment/H5PayPlugin, payment/CustomCameraPlugin).
 * Its arguments are H5Container's extras. While it lives it stands in HybridPageStack under its page name.
 * <p>
 * Plugin calls that need a permission go through checkPermissions(code, permissions); once the
 * system has answered, the fragment hands the call to the listener that the plugin set on the
 * WebView, with the plugin's stored command: 1 locate, 3 business device info, 5 contact pick,
 * 6 phone call, 16 app device info. When the permission is refused, locate and device info still
 * go on (the location manager then reports that locating is not enabled; the device info leaves
 * out what it may not read); the contact picker and the phone call are not started.
 */
public class H5Fragment extends Fragment implements PermissionListener {
    /** The request code of the contact picker (H5BusinessPlugin.readContact). */
    private static final int REQUEST_PICK_CONTACT = 65281;

    public H5WebView mWebView;
    /** The page's log lines (Util_a.h5Log), shown in the test environment. */
    public TextView consoleText;
    /** Whether the page asked to use its own back handling (set by the share plugins). */
    public boolean isUseH5Back;
    public View mTitleView;
    public TextView mCenterTitle;
    private TextView loadingView;
    private H5NavBar navBar;
    private H5HistoryPullLayout historyPullLayout;
    private final HybridPageInfo pageInfo = new HybridPageInfo();
    private String loadUrl = "";
    /** The tag of the invoice title page opened from this page ("" when none is open). */
    private String invoiceTitleFragmentTag = "";
    private PermissionListener mPermissionResultListener;

    /** The H5 page shown in that activity (the newest one added), or null when it shows none. */
    public static H5Fragment getH5Fragment(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        H5Fragment found = null;
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof H5Fragment) {
                found = (H5Fragment) fragment;
            }
        }
        return found;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.h5_fragment, container, false);
        mTitleView = root.findViewById(R.id.h5_title_bar);
        mCenterTitle = root.findViewById(R.id.h5_title);
        loadingView = root.findViewById(R.id.h5_loading);
        mWebView = root.findViewById(R.id.h5_webview);
        historyPullLayout = root.findViewById(R.id.h5_history_pull_layout);
        consoleText = root.findViewById(R.id.h5_console);
        if (Env.isTestEnv()) {
            consoleText.setVisibility(View.VISIBLE);
        }

        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        loadUrl = args.getString(H5Container.EXTRA_LOAD_URL, "");
        navBar = new H5NavBar(root);
        navBar.setStyle(Uri.parse(loadUrl).getQueryParameter("navBarStyle"), true);
        root.findViewById(R.id.common_titleview_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        final String title = args.getString(H5Container.EXTRA_URL_TITLE);
        mCenterTitle.setText(title == null ? "" : title);
        ((TextView) root.findViewById(R.id.h5_load_url)).setText(loadUrl);
        if (args.getBoolean(H5Container.EXTRA_HIDE_NAV_BAR, false)) {
            mTitleView.setVisibility(View.GONE);
        }
        if (args.getBoolean(H5Container.EXTRA_SHOW_LOADING, false)) {
            showLoadingView(args.getString(H5Container.EXTRA_LOADING_TIPS));
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (StringUtil.emptyOrNull(title) && pageTitle != null) {
                    mCenterTitle.setText(pageTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    hideLoadingView();
                }
            }
        });

        pageInfo.pageName = args.getString(H5Container.EXTRA_PAGE_NAME);
        pageInfo.fragment = this;
        HybridPageStack.getPageList().add(pageInfo);

        mWebView.initPlugins(this);
        Bus.callData(getActivity(), "payment/H5PayPlugin", mWebView, this);
        Bus.callData(getActivity(), "payment/CustomCameraPlugin", mWebView, this);
        mWebView.loadUrl(loadUrl);
        return root;
    }

    @Override
    public void onDestroyView() {
        HybridPageStack.getPageList().remove(pageInfo);
        if (mWebView != null) {
            mWebView.clearPlugins();
        }
        super.onDestroyView();
    }

    /** The layout around the WebView that shows the browsing history when pulled. */
    public H5HistoryPullLayout getHistoryPullLayout() {
        return historyPullLayout;
    }

    public String getLoadURL() {
        return loadUrl;
    }

    /** The page's name, which pop and backToPage look for in HybridPageStack. */
    public void setPageName(String pageName) {
        pageInfo.pageName = pageName;
    }

    public void showLoadingView() {
        showLoadingView(null);
    }

    public void showLoadingView(String tips) {
        if (loadingView == null) {
            return;
        }
        loadingView.setText(StringUtil.emptyOrNull(tips) ? getString(R.string.h5_loading) : tips);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The title bar's style (the URL's navBarStyle, blue by default, or as NavBar_a set it). */
    public H5TitleBarEnum getH5TitleBarEnum() {
        return navBar.getStyle();
    }

    public void setNavBarStyle(String navBarStyle, boolean repaint) {
        navBar.setStyle(navBarStyle, repaint);
    }

    public void setNavBarLineAndShadow(boolean showLine, boolean showShadow, int shadowColor) {
        navBar.setLineAndShadow(showLine, showShadow, shadowColor);
    }

    public void setNavEventListener(H5NavEventListener listener) {
        mWebView.setNavEventListener(listener);
    }

    public void setInvoiceTitleFragmentTAG(String tag) {
        invoiceTitleFragmentTag = tag;
    }

    public void setBusinessEventListener(H5BusinessEventListener listener) {
        mWebView.setBusinessEventListener(listener);
    }

    public void setUtilEventListener(H5UtilEventListener listener) {
        mWebView.setUtilEventListener(listener);
    }

    /**
     * A plugin's call needs these permissions (code as in the class comment). The answer comes
     * back through the container's onRequestPermissionsResult.
     */
    public void checkPermissions(int code, String[] permissions) {
        if (getActivity() == null) {
            return;
        }
        PermissionsDispatcher.checkPermissions(getActivity(), code, this, permissions);
    }

    /** Also hears the page's permission results (a pay job that asked for one). */
    public void setPermissionResultListener(PermissionListener listener) {
        mPermissionResultListener = listener;
    }

    void onRequestPermissionsResultFromContainer(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onPermissionsGranted(requestCode, grantResults, permissions);
        }
        handOn(requestCode, true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onPermissionsDenied(requestCode, grantResults, permissions);
        }
        handOn(requestCode, false);
    }

    @Override
    public void onShowRequestPermissionRationale(int requestCode, boolean shouldDisplayRationale, String... permissions) {
        PermissionsDispatcher.requestPermissions(getActivity(), requestCode, permissions);
    }

    private void handOn(int code, boolean granted) {
        if (mWebView == null) {
            return;
        }
        switch (code) {
            case 1:
                if (mWebView.getLocateEventListener() != null) {
                    mWebView.getLocateEventListener().startLocate(commandOf(mWebView.getLocateEventListener()));
                }
                break;
            case 3:
                if (mWebView.getBusinessEventListener() != null) {
                    mWebView.getBusinessEventListener().getDeviceInfoByFragment(commandOf(mWebView.getBusinessEventListener()));
                }
                break;
            case 5:
                if (granted && mWebView.getBusinessEventListener() != null) {
                    mWebView.getBusinessEventListener().readContact();
                }
                break;
            case 6:
                if (granted && mWebView.getUtilEventListener() != null) {
                    mWebView.getUtilEventListener().callPhoneAfterPermission(commandOf(mWebView.getUtilEventListener()));
                }
                break;
            case 16:
                if (mWebView.getHyAppEventListener() != null) {
                    mWebView.getHyAppEventListener().getDeviceInfoByFragment(commandOf(mWebView.getHyAppEventListener()));
                }
                break;
            default:
                LogUtil.d("H5Fragment", "no listener for permission code " + code);
        }
    }

    /** The command that the plugin (the listener) stored before asking. */
    private static H5URLCommand commandOf(Object listener) {
        return listener instanceof H5Plugin ? ((H5Plugin) listener).urlCommand : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled pick (no data) is handed on too: the plugin answers the page without a contact
        if (requestCode == REQUEST_PICK_CONTACT && mWebView != null
                && mWebView.getBusinessEventListener() != null) {
            mWebView.getBusinessEventListener().callbackAddressToHybrid(data == null ? null : data.getData());
        }
    }

    /**
     * Cancels the requests that this page sent under the tag, other than senderKey's. The page's
     * requests (such as its plugins' logins) are answered one at a time, so there is none to cancel.
     */
    public void cancelOtherSession(String tag, String senderKey) {
    }

    /** A plugin that waits for the member login that the page asked for. */
    public interface H5MemberLoginInterface {
        void finishedMemberLogin(boolean success);
    }
}
