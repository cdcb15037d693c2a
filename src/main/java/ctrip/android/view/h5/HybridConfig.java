package ctrip.android.view.h5;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The app's settings of the H5 container, given once at start (HybridInitializer.initHybridView):
 * how it shows dialogs, what the business side adds to each page (its plugins above all), and how
 * URLs are opened.
 */
public class HybridConfig {
    private static HybridViewConfig viewConfig;
    private static HybridDefaultBusinessConfig businessConfig;
    private static HybridUrlConfig urlConfig;

    /** The answer of a dialog shown through HybridViewConfig.showDialog. */
    public interface DialogClickListener {
        void onPositive();

        void onNegative();
    }

    /** Hears the message center's panel state (HybridDefaultBusinessConfig.getMessageBoxMsgStatus). */
    public interface MessageBoxStatusCallback {
    }

    /** How the container shows its dialogs and its loading and error views. */
    public interface HybridViewConfig {
        void showDialog(Fragment fragment, String title, String content, String positiveStr, String negativeStr,
                        DialogClickListener listener);

        /** The layout of the error view, or -1 for the container's own. */
        int getHybridErrorLayoutResId();

        /** The layout of the loading view, or -1 for the container's own. */
        int getHybridLoadingLayoutResId();
    }

    /** How the app opens URLs that the container hands on. */
    public interface HybridUrlConfig {
        void goToH5Container(Context viewContext, String url, String params);

        boolean jumpByUrl(String url);

        void openUrl(Context currentActivity, String url, String title);

        void startNetDiagnose(String diagnoseNet);

        boolean webviewUrlHandler(String url);
    }

    public static void init(HybridViewConfig view, HybridDefaultBusinessConfig business, HybridUrlConfig url) {
        viewConfig = view;
        businessConfig = business;
        urlConfig = url;
    }

    public static HybridViewConfig getHybridViewConfig() {
        return viewConfig;
    }

    /** The business config, or null before init. */
    public static HybridDefaultBusinessConfig getHybridBusinessConfig() {
        return businessConfig;
    }

    public static HybridUrlConfig getHybridUrlConfig() {
        return urlConfig;
    }
}
