/*
 * Configures and starts the page-display watcher for the whole application in one call. It sets
 * the React Native activity class, takes debug mode from the log flag and ignores one auth
 * activity. It then registers a result callback, adds a map view class for detection and installs
 * a script provider. When logging is enabled and the entry has no error, the callback toasts the
 * measured display time on the UI thread. The script provider reads a script from a hybrid
 * package. Any exception during setup is printed and swallowed, so startup continues without the
 * watcher.
 */
package ctrip.common;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.mapapi.map.MapView;
import com.ctrip.uiwatch.core.UiWatch;
import com.ctrip.uiwatch.core.WatchCallback;
import com.ctrip.uiwatch.WatchEntry;
import com.ctrip.uiwatch.WatchManager;
import com.ctrip.uiwatch.WatchScriptInjector;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class UiWatchSetup {

    public static void init(Application application){
        try {
            UiWatch.Builder builder = new UiWatch.Builder();
            builder.setReactNativeActivityClass(CRNBaseActivity.class);
            builder.setDebugMode(LogUtil.xlgEnabled());
            Set<String> set = new HashSet<>();
            set.add("sdk.meizu.auth.ui.AuthActivity");
            builder.setIgnoredActivities(set);
            UiWatch.getInstance().init(application, builder.build(), new WatchCallback(){
                @Override
                public void onWatchResult(final WatchEntry entry) {
                    // Results are dropped when the entry is null, when it carries any error type,
                    // or when xlg logging is disabled, so the toast only appears with that logging
                    // on.
                    if(entry == null || !TextUtils.isEmpty(entry.getErrorType()) || !LogUtil.xlgEnabled()){
                        return;
                    }
                    // The float cast before dividing keeps the fraction: start 1000, finish 2500
                    // and elapsed mark 300 give (2500 - 1000 + 300) / 1000 = 1.8 seconds.
                    final float seconds = (float)(entry.getFinishTime() -  entry.getStartTime() + entry.getElapsedMark())/1000;
                    // The toast is posted through runOnUiThread, so it is shown on the main thread
                    // whichever thread delivers the result.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showSingleToast(entry.getPageType() + "页面显示时间：" + seconds + "秒,检测了" + entry.getCheckTimes() + "次");
                        }
                    });
                }

                @Override
                public void onWatchStart() {

                }
            });
            WatchManager.addCustomViewClass(MapView.class); // 添加自定义控件需要检测的类
            UiWatch.getInstance().setScriptProvider(new WatchScriptInjector.ScriptProvider() {
                @Override
                public String getScript() {
                    // The package install is requested before the path is built. If uiwatch.js is
                    // not present, null is returned rather than an empty script.
                    PackageInstallManager.installPackageForProduct("h5_common");
                    String scriptPath = PackageUtil.getHybridModuleDirectoryPath("h5_common") + "/uiwatch.js";
                    File file = new File(scriptPath);
                    if(file.exists()){
                        return FileUtil.file2String(file);
                    }else{
                        return null;
                    }
                }
            }); // 提供页面检测的脚本
        }catch (Exception e){
            // Setup failures are only printed; later watcher calls still run against whatever
            // state init reached.
            e.printStackTrace();
        }
    }
}
