package ctrip.launcher;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's side of a WebView: no script runs under Robolectric, so this keeps each script that the
 * app sends to a page (evaluateJavascript, or loadUrl with "javascript:"), for the launcher to print.
 */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    private static final List<String> SENT = new ArrayList<>();

    /** The scripts sent since the last call. */
    public static List<String> take() {
        List<String> sent = new ArrayList<>(SENT);
        SENT.clear();
        return sent;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        SENT.add(script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            SENT.add(url);
        }
        super.loadUrl(url);
    }
}
