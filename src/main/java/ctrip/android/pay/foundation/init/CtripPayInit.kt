/*
 * Keeps the application and app id that payment code reads later, and sets up SOTP creation.
 * Outside the main app it also starts action logging, the database and image loading. init must
 * run first, because it stores both fields before initSDK reads them: the id decides whether setup
 * is skipped, and the application is handed to each SDK call. getApplication falls back to
 * FoundationContextHolder when init never stored one.
 */
package ctrip.android.pay.foundation.init

import android.app.Activity
import android.app.Application
import ctrip.android.basebusiness.db.DatabaseHandler
import ctrip.android.bus.Bus
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.common.ImageLoaderSetup
import ctrip.common.log.ActionLogger
import ctrip.foundation.FoundationContextHolder

object CtripPayInit {

    private var mApplication: Application? = null
    private var mAppId: String = ""

    /** 内部版本  */
    var INNER_VERSION: String = "824.000";

    /**
     * Both fields are assigned before SOTPCreator.init and initSDK, so the id check and the SDK
     * calls see the new values.
     */
    fun init(application: Application, appId: String) {
        mApplication = application;
        mAppId = appId;
        SOTPCreator.init();
        initSDK();
    }

    /**
     * 各个基础业务组件SDK初始化；
     */
    private fun initSDK() {
        //主App内部逻辑跳过
        if (isCtripAPP()) {
            return;
        }
        //埋点服务
        ActionLogger.init(mApplication);
        //DB服务
        initDB();
        //图片缓存服务
        ImageLoaderSetup.initImageLoader(mApplication);
    }

    /* 初始化数据库
    采用Bus的方式获取 DB实例
     */
    private fun initDB() {
        (Bus.callData(mApplication, "payment/db/getDatabaseHandler") as? DatabaseHandler)?.upgradeDatabase(mApplication)
        // This runs even when the bus returns no DatabaseHandler, in which case only the upgrade
        // step is skipped.
        Bus.callData(mApplication, "payment/db/doAfterDBReady");
    }

    fun getApplication(): Application {
        //确保不为空的情况下 再返回
        if (mApplication == null) {
            // If the holder also returns null, the !! below throws.
            mApplication = FoundationContextHolder.getApplication();
        }
        return mApplication!!;
    }

    fun getCurrentActivity(): Activity {
        return FoundationContextHolder.getCurrentActivity();
    }

    fun isCtripAPP(): Boolean {
        // True only for this one fixed id. Any other id, including one never set by init, lets
        // initSDK go on with SDK setup.
        return (mAppId.equals("99999999"));
    }

    /**
     * 是否支持短信验证使用余额
     */
    fun isSupportSMSVerifyWithTakeSpend(): Boolean {
        return false;
    }
}
