package ctrip.android.view.hybrid3.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.izuche.fuli.R;

import ctrip.android.view.h5.view.H5NavBar;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import ctrip.foundation.util.StringUtil;

/**
 * A Hybrid v3 page, in the H5 page's layout: title bar, loading line and WebView, which the
 * plugins name, style, show loading on and load URLs in. Its argument "load url" is the page.
 * This app opens no Hybrid v3 pages (the H5 container serves them all).
 */
public class Hybridv3Fragment extends Fragment {
    public WebView mWebview;
    public View mTitleView;
    public TextView mCenterTitle;
    private String pageName;
    private TextView loadingView;
    private H5NavBar navBar;
    private String loadUrl = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.h5_fragment, container, false);
        mTitleView = root.findViewById(R.id.h5_title_bar);
        mCenterTitle = root.findViewById(R.id.h5_title);
        loadingView = root.findViewById(R.id.h5_loading);
        mWebview = root.findViewById(R.id.h5_webview);
        navBar = new H5NavBar(root);
        if (getArguments() != null) {
            loadUrl = getArguments().getString("load url", "");
        }
        return root;
    }

    public String getLoadURL() {
        return loadUrl;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public H5TitleBarEnum getH5TitleBarEnum() {
        return navBar.getStyle();
    }

    public void setNavBarStyle(String navBarStyle, boolean repaint) {
        navBar.setStyle(navBarStyle, repaint);
    }

    public void setNavBarLineAndShadow(boolean showLine, boolean showShadow, int shadowColor) {
        navBar.setLineAndShadow(showLine, showShadow, shadowColor);
    }

    public void showLoadingView() {
        showLoadingView(null);
    }

    public void showLoadingView(String tips) {
        if (loadingView != null) {
            loadingView.setText(StringUtil.emptyOrNull(tips) ? getString(R.string.h5_loading) : tips);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the requests that this page sent under the tag, other than senderKey's. The page's
     * requests (such as its plugins' logins) are answered one at a time, so there is none to cancel.
     */
    public void cancelOtherSession(String tag, String senderKey) {
    }
}
