package ctrip.android.view.h5.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ctrip.izuche.fuli.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * The activity of an H5 page: it holds one H5Fragment, which gets this activity's extras.
 * Extras: "load url" (the page), "url title", "page name", "show_loading" with "LOADING_TIPS",
 * and "hide nav bar flag".
 */
public class H5Container extends CtripBaseActivity {
    public static final String EXTRA_LOAD_URL = "load url";
    public static final String EXTRA_URL_TITLE = "url title";
    public static final String EXTRA_PAGE_NAME = "page name";
    public static final String EXTRA_SHOW_LOADING = "show_loading";
    public static final String EXTRA_LOADING_TIPS = "LOADING_TIPS";
    public static final String EXTRA_HIDE_NAV_BAR = "hide nav bar flag";

    /** Whether the page may be left with the side swipe (HyWebView_a.enableBackGuesture). */
    public boolean isSlideSwitch = true;
    private H5Fragment h5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.h5_container);
        setContentView(frame);
        if (savedInstanceState != null) {
            h5Fragment = (H5Fragment) getSupportFragmentManager().findFragmentById(R.id.h5_container);
        }
        if (h5Fragment == null) {
            h5Fragment = new H5Fragment();
            h5Fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(R.id.h5_container, h5Fragment).commitNow();
        }
    }

    /** The URL that the page loads. */
    public String getLoadURL() {
        String url = getIntent().getStringExtra(EXTRA_LOAD_URL);
        return url == null ? "" : url;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        h5Fragment.onRequestPermissionsResultFromContainer(requestCode, permissions, grantResults);
    }
}
