/*
 * Handles lifecycle and key events for the base activities. After each activity is created, it
 * adds a floating debug button, unless the app runs in the production environment with an MCD
 * build. It records the resumed activity in MainApplication.currentActivity, and it turns the back
 * key into a fragment back-stack pop or an activity finish. The environment comes from the
 * CTRIP_ENV manifest meta-data, and the build type comes from the package build-time string.
 */
package ctrip.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.ActivityShadow;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

public class ActivityDebugShadow implements ActivityShadow {

    private static final String TAG = "ActivityShadow";

    //被添加的dialog保存
    public ArrayList<String> dialogFragmentTags = new ArrayList<>();

    /**
     * Maps CTRIP_ENV to an environment. A missing or empty value gives PRD; FAT, UAT and BAOLEI
     * match by name ignoring case; "PROD" also gives PRD; any other value gives NONE. A package
     * lookup failure leaves NONE, so for example "uat" yields UAT.
     */
    private Env.eNetworkEnvType resolveNetworkEnvType() {
        Env.eNetworkEnvType result = Env.eNetworkEnvType.NONE;
        try {
            Context context = FoundationContextHolder.getContext();
            LogUtil.e("ENV", result + ", isMCDPackage");
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // A null meta-data bundle is treated like an empty value and so yields PRD.
            String envString = bundle == null ? null : bundle.getString("CTRIP_ENV");
            if (StringUtil.emptyOrNull(envString)) {
                result = Env.eNetworkEnvType.PRD;
            } else {
                if (envString.equalsIgnoreCase(Env.eNetworkEnvType.FAT.getName())) {
                    result = Env.eNetworkEnvType.FAT;
                } else if (envString.equalsIgnoreCase(Env.eNetworkEnvType.UAT.getName())) {
                    result = Env.eNetworkEnvType.UAT;
                } else if (envString.equalsIgnoreCase(Env.eNetworkEnvType.BAOLEI.getName())) {
                    result = Env.eNetworkEnvType.BAOLEI;
                } else if (envString.equalsIgnoreCase("PROD")) {
                    result = Env.eNetworkEnvType.PRD;
                } else {
                    result = Env.eNetworkEnvType.NONE;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The checks run in order, so a build time containing both "BUILD" and "TEST" gives MCD.
     * UNITTEST is chosen only when neither marker is present and the ROBOLECTRIC environment
     * variable equals "TRUE" ignoring case; otherwise the result is DEV.
     */
    private static ctrip.android.basebusiness.env.Package.ePackageBuildType resolvePackageBuildType() {
        String buildTime = ctrip.android.basebusiness.env.Package.getPackageBuildTime();
        ctrip.android.basebusiness.env.Package.ePackageBuildType result = ctrip.android.basebusiness.env.Package.ePackageBuildType.DEV;
        if (StringUtil.isNotEmpty(buildTime) && buildTime.contains("BUILD")) {
            result = ctrip.android.basebusiness.env.Package.ePackageBuildType.MCD;
        } else if (StringUtil.isNotEmpty(buildTime) && buildTime.contains("TEST")) {
            result = ctrip.android.basebusiness.env.Package.ePackageBuildType.DEV;
        } else if (System.getenv("ROBOLECTRIC") != null && System.getenv("ROBOLECTRIC").equalsIgnoreCase("TRUE")) {
            result = ctrip.android.basebusiness.env.Package.ePackageBuildType.UNITTEST;
        }
        return result;
    }

    private void addDebugFloatView(Activity activity) {
        Env.eNetworkEnvType ENV = resolveNetworkEnvType();
        boolean isPRD = ENV == Env.eNetworkEnvType.PRD ? true : false;
        boolean isMCDPackage = resolvePackageBuildType() == ctrip.android.basebusiness.env.Package.ePackageBuildType.MCD ? true : false;
        //if prd then foce to use prd
        if (isPRD) {
            // Resolved again for every created activity, so each one saves PRD again when the
            // environment is production.
            Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);
        }
        //prd without debug entry
        boolean prdWithOutDebugEntry = isPRD && isMCDPackage;
        if( !prdWithOutDebugEntry){
            // The view work is handed to ThreadUtils.post instead of being done inline; the
            // runnable keeps a reference to the activity until it runs.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup containerFrameLayout =(ViewGroup) activity.getWindow().findViewById(android.R.id.content);
                    CtripFloatDebugView ctripFloatDebugView = new CtripFloatDebugView(activity,ResourceIds.DrawableIds.ic_launcher);
                    // Passes the screen height less 180 dp and the screen width less 50 dp, both
                    // in pixels.
                    ctripFloatDebugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(180.0F),DeviceUtil.getScreenWidth()-DeviceUtil.getPixelFromDip(50.0F));
                    // An index equal to the child count appends the view last, so it draws above
                    // the existing content.
                    containerFrameLayout.addView(ctripFloatDebugView, containerFrameLayout.getChildCount() );
                    ctripFloatDebugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
                        @Override
                        public void onOpen() {
                            Intent intentDebug = new Intent();
                            // The target is named by a string, so it is resolved only when
                            // startActivity runs, which throws ActivityNotFoundException if the
                            // class is absent.
                            intentDebug.setClassName(activity,"ctrip.android.debug.activity.DebugEnterActivity");
                            activity.startActivity(intentDebug);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCreate(CtripBaseActivity mActivity, Bundle b) {

    }

    @Override
    public void onActivityCreated(CtripBaseActivity mActivity, Bundle savedInstanceState) {
        addDebugFloatView(mActivity);
    }

    @Override
    public void onResume(CtripBaseActivity mActivity) {
        // Each resume overwrites the static, so it holds the most recently resumed base activity.
        MainApplication.currentActivity = mActivity;
    }

    @Override
    public void setNeedRemoveCacheBean(boolean needRemoveCacheBean) {

    }

    @Override
    public Object supportBaseDataByType(int baseDataType) {
        // Supplies no base data, for every type.
        return null;
    }

    @Override
    public void onActivityResult(CtripBaseActivity mActivity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(CtripBaseActivity mActivity, int keyCode, KeyEvent event) {

        // Back always returns true, so the default back handling does not also run; every other
        // key returns false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            int size = dialogFragmentTags.size();
            String tag;
            if (size > 0)
                for (int i = size - 1; i >= 0; i--) {
                    tag = dialogFragmentTags.get(i);
                    if (mActivity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                        break;
                    }
                }
            // With an empty fragment back stack, the activity is finished after logging the c_back
            // code; otherwise only the top fragment transaction is popped.
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                LogUtil.logCode("c_back");
                mActivity.finishCurrentActivity();
            } else {
                try {
                    // popBackStackImmediate can throw IllegalStateException once state is saved;
                    // the exception is logged and the back key stays consumed.
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    LogUtil.e("CtripActivityShadow", "onKeyDown getSupportFragmentManager ", e);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void goHome(CtripBaseActivity mActivity, int curTabIndex) {

    }

    @Override
    public void saveUserRecord(CtripBaseActivity mActivity) {

    }

    @Override
    public void onPause(CtripBaseActivity mActivity) {

    }

    @Override
    public void onCreateOptionsMenu(CtripBaseActivity mActivity, Menu menu) {

    }

    @Override
    public void onOptionsItemSelected(CtripBaseActivity mActivity, MenuItem item) {

    }

    @Override
    public void onOptionsMenuClosed(CtripBaseActivity mActivity, Menu menu) {

    }

    @Override
    public void onPrepareOptionsMenu(CtripBaseActivity mActivity, Menu menu) {

    }

    @Override
    public Bundle onSaveInstanceState(CtripBaseActivity mActivity, Bundle outState) {
        // Adds nothing to the saved state and returns null rather than outState.
        return null;
    }

    @Override
    public void onWindowFocusChanged(CtripBaseActivity mActivity, boolean hasFocus) {

    }

    @Override
    public void onFinish(CtripBaseActivity mActivity) {

    }

    @Override
    public void onActivityStarted(CtripBaseActivity mActivity) {

    }

    @Override
    public void onActivityStopped(CtripBaseActivity mActivity) {

    }

    @Override
    public void onActivityDestroyed(CtripBaseActivity mActivity) {

    }

    @Override
    public void onActivityPaused(CtripBaseActivity mActivity) {

    }

    @Override
    public void onActivityResumed(CtripBaseActivity mActivity) {

    }

    @Override
    public ArrayList<String> getDialogFragmentTags() {
        // Returns the live list, not a copy, so callers' changes affect this shadow's list.
        return dialogFragmentTags;
    }
}
