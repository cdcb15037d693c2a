package ctrip.android.view.hybrid3.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.izuche.fuli.R;

import ctrip.foundation.util.StringUtil;

/**
 * A Hybrid v3 page, which the page plugins name and show loading on. This app opens no Hybrid v3
 * pages (the H5 container serves them all); the fragment keeps its name and its loading line.
 */
public class Hybridv3Fragment extends Fragment {
    private String pageName;
    private TextView loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingView = new TextView(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        return loadingView;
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
