package ctrip.common;

import android.app.Application;

import com.ctrip.izuche.fuli.BuildConfig;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.login.CTUserInfoProvider;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.config.CtripConfig;
import ctrip.common.bus.BusObjectRegistry;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.provider.User;
import ctrip.common.call.plugin.CRNCallPlugin;
import ctrip.common.crn.CRNPhotoBrowserPlugin;
import ctrip.common.crn.CRNSharePlugin;
import ctrip.common.crn.CRNSplashADPlugin;
import ctrip.common.crn.CRNURLPlugin;
import ctrip.common.crn.CRNUserPlugin;
import ctrip.common.userinfo.DefaultUserInfoProvider;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;

import java.util.Arrays;

/**
 * Starts the base libraries (MainApplication.doInit), and holds the app's channel defaults.
 */
public class BaseLibInit {

    public static final String APP_ID = "5010";
    /** Tag of the app in the foundation config. */
    private static final String APP_TAG = "izuche";

    /** The customer service phone number. */
    public static final String serviceHotline = CtripConfig.TELEPHONE_SELF;
    /** The app's own source (channel) id. */
    public static final int sourceIdNumber = CtripConfig.SID_SELF;
    public static final String sourceIdText = CtripConfig.SOURCEID;

    /**
     * Foundation config with the app's identity, the bus with its provider, the network (SOTP
     * and HTTP), the image loader, the signed-out user provider, the activities' debug shadow,
     * the UI render watch of each page shown, the share config source, the H5 pages' config with
     * their plugins, the CRN pages' native plugins, and the pay module (payment/init: its SOTP
     * client, logger, database and image loader; the payment bus registers the CRN Pay plugin).
     */
    public static void init2(Application application) {
        FoundationLibConfig.init(application, APP_ID, application.getPackageName(), BuildConfig.VERSION_NAME,
                CtripConfig.VERSION, CtripConfig.SYSTEMCODE, APP_TAG, sourceIdText, new AppBaseInfoProvider());
        Bus.init(new BusObjectRegistry());
        NetworkInitializer.initNetwork();
        ImageLoaderSetup.ensureNoMediaFolder();
        ImageLoaderSetup.initImageLoader(application);
        CTUserInfoProvider.setProvider(DefaultUserInfoProvider.getInstance());
        CtripBaseActivity.setActivityShadow(new ActivityDebugShadow());
        UiWatchSetup.init(application);
        CtripShareConfigSource.getInstance(application);
        HybridInitializer.initHybridView();
        registerCRNPlugins();
        Bus.callData(application, "payment/init", APP_ID);
    }

    /** The native plugins that CRN pages call by name (callNativePluginMethod). */
    private static void registerCRNPlugins() {
        CRNPluginManager.get().registFunctions(Arrays.asList(new CRNPlugin[]{
                new CRNSplashADPlugin(),
                new CRNCallPlugin(),
                new CRNURLPlugin(),
                new CRNSharePlugin(),
                new CRNPhotoBrowserPlugin(),
                new CRNUserPlugin()}));
    }

    /**
     * Starts the UBT agent with the app id and the visitor id, which is the client ID: from now on
     * the UBT records carry it, and the agent sends what the app logs to the collector.
     */
    public static void initUbtAgent(Application application) {
        UBTMobileAgent.getInstance().init(application, APP_ID, ClientID.getClientID());
    }

    /**
     * The app's info for the foundation library: the stored client ID, and the signed-in user
     * (id and login ticket; "" when logged out).
     */
    static class AppBaseInfoProvider extends BaseInfoProvider {
        @Override
        public String getUserId() {
            return User.getUserID();
        }

        @Override
        public String getUserAuth() {
            return LoginManager.isLoginOut() ? "" : LoginManager.getLoginTicket();
        }

        @Override
        public String getUserSAuth() {
            return "";
        }

        @Override
        public String getClientID() {
            return ClientID.getClientID();
        }
    }
}
