package ctrip.android.view.hybrid3.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.izuche.fuli.R;

import ctrip.foundation.util.StringUtil;

/**
 * A Hybrid v3 page: its loading line over its WebView, which the plugins name, show loading on
 * and load URLs in. This app opens no Hybrid v3 pages (the H5 container serves them all).
 */
public class Hybridv3Fragment extends Fragment {
    public WebView mWebview;
    private String pageName;
    private TextView loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        loadingView = new TextView(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        mWebview = new WebView(inflater.getContext());
        root.addView(loadingView);
        root.addView(mWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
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
}
