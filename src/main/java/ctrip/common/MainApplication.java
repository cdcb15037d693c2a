/*
 * Sets up the shared context, counts live activities and postpones the main library start-up until
 * the boot agreement is accepted. onCreate stores the instance and context, registers the
 * lifecycle counter, then calls doBaseInitIfNeed, which runs doInit only once agreement is
 * reported. doInit prepares the environment, the base libraries and the databases, then requests a
 * client ID. AB testing, mobile config and UBT run only after that request succeeds; package
 * download, device-profile upload and the action logger start without waiting for it.
 */
package ctrip.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.orm.DbManage;
import ctrip.common.log.ActionLogger;
import ctrip.common.db.CommonDbInitializer;
import ctrip.common.privacy.BootAgreementManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

public class MainApplication extends Application {

    static MainApplication instance;
    /**
     * Set by ActivityDebugShadow.onResume to the most recently resumed base activity.
     */
    public static Activity currentActivity;

    public static MainApplication getInstance() {
        return instance;
    }

//====================================================================================================
//                                           LifeCircle
//====================================================================================================

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate, so classes in secondary dex files can load during the rest of
        // start-up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before any library initialization, so start-up code that reads
        // FoundationContextHolder finds a context.
        FoundationContextHolder.setContext(MainApplication.this);
        FoundationContextHolder.setApplication(MainApplication.this);
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        EncodeUtil.setInfo(ctrip.android.basebusiness.env.Package.isDEVPackage(), MainApplication.this);

        // Logged before doInit saves PRD, so it shows the environment as stored before this
        // launch's start-up.
        LogUtil.d("izuche", "Env is uat? " + Env.isUAT() + ";is prd? " + Env.isProductEnv());
        //runs doInit() once the agreement has been accepted
        doBaseInitIfNeed();
    }

    /**
     * Initializes the base libraries and services; called by doBaseInitIfNeed.
     */
    public void doInit() {
        // Forces the production environment before the libraries below are initialized.
        Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);
        BaseLibInit.init2(MainApplication.this);
        DbManage.setContext(MainApplication.this);

        CommonDbInitializer.initCommonDb(MainApplication.this);

        //1.1 client ID
        ClientIDManager.sendCreateClientID(MainApplication.this, "5010", new ClientIDManager.OnGetClientResult() {

            @Override
            public void onSuccess(String clientID) {
                // The steps that follow need the client ID, so they run only here; on failure they
                // are skipped and this code does not retry them.
                LogUtil.d("clientId success");
                //2.1 client crtlid
                ClientID.saveClientID(clientID);

                //2.2 abtesting
                CtripABTestingManager.getInstance().sendGetABTestModels();

                //2.3 mobile config
                CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
                    @Override
                    public void mobileConfigCallback(boolean b) {

                    }
                });
                //2.4 ubt with vid
                BaseLibInit.initUbtAgent(MainApplication.this);
            }

            @Override
            public void onFailed() {
                LogUtil.d("clientId failed");
            }
        }, false);

        //3. pkg
        PackageManager.requestAndDownloadNewestPackagesIfNeed();

        //4.device upload
        DeviceProfileManager.uploadDeviceProfile(MainApplication.this, "5010", null, new DeviceProfileManager.OnSendDeviceInfoResult() {
            @Override
            public void onSuccess() {
                LogUtil.d("device profile success");
            }

            @Override
            public void onFailed() {
                LogUtil.d("device profile failed");
            }
        });

        ActionLogger.start(this);

    }

    /**
     * base library init
     */
    public void doBaseInitIfNeed() {
        // Without agreement nothing is initialized; calling this again after agreement runs
        // doInit.
        if (BootAgreementManager.getInstance().isAgreed()) {
            doInit();
        }
    }


    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Created minus destroyed gives the number of activities still alive; an activity
            // recreated on a configuration change passes through both callbacks.
            activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
        }
    };


    /**
     * Changed only by the lifecycle callbacks, which the platform runs on the main thread.
     */
    private static int activityCount;

    public static int getActivityCounts() {
        return activityCount;
    }


}
