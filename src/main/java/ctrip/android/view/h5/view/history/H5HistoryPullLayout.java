package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout around an H5 page's WebView that the user pulls down to see the browsing history
 * of the business and product the page names. No service here provides a history, so it shows
 * none and its listener never hears a click.
 */
public class H5HistoryPullLayout extends FrameLayout {
    private String bizType;
    private String productId;
    private String saleCityId;
    private String departCityId;
    private String sailingId;
    private HistoryInfoListener historyListener;

    public H5HistoryPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether pulling down shows the history. */
    public void setPullEnable(boolean enable) {
        setEnabled(enable);
    }

    /** The business and product whose history the pull shows. */
    public void updateHistoryParams(String bizType, String productId, String saleCityId, String departCityId, String sailingId) {
        this.bizType = bizType;
        this.productId = productId;
        this.saleCityId = saleCityId;
        this.departCityId = departCityId;
        this.sailingId = sailingId;
    }

    public void setHistoryListener(HistoryInfoListener listener) {
        historyListener = listener;
    }
}
