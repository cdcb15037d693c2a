package ctrip.android.basebusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * Hooks that CtripBaseActivity calls at each step of its life. The app sets one with
 * CtripBaseActivity.setActivityShadow.
 */
public interface ActivityShadow {
    void onCreate(CtripBaseActivity activity, Bundle savedInstanceState);

    void onActivityCreated(CtripBaseActivity activity, Bundle savedInstanceState);

    void onResume(CtripBaseActivity activity);

    void setNeedRemoveCacheBean(boolean needRemoveCacheBean);

    Object supportBaseDataByType(int baseDataType);

    void onActivityResult(CtripBaseActivity activity, int requestCode, int resultCode, Intent data);

    boolean onKeyDown(CtripBaseActivity activity, int keyCode, KeyEvent event);

    void goHome(CtripBaseActivity activity, int curTabIndex);

    void saveUserRecord(CtripBaseActivity activity);

    void onPause(CtripBaseActivity activity);

    void onCreateOptionsMenu(CtripBaseActivity activity, Menu menu);

    void onOptionsItemSelected(CtripBaseActivity activity, MenuItem item);

    void onOptionsMenuClosed(CtripBaseActivity activity, Menu menu);

    void onPrepareOptionsMenu(CtripBaseActivity activity, Menu menu);

    Bundle onSaveInstanceState(CtripBaseActivity activity, Bundle outState);

    void onWindowFocusChanged(CtripBaseActivity activity, boolean hasFocus);

    void onFinish(CtripBaseActivity activity);

    void onActivityStarted(CtripBaseActivity activity);

    void onActivityStopped(CtripBaseActivity activity);

    void onActivityDestroyed(CtripBaseActivity activity);

    void onActivityPaused(CtripBaseActivity activity);

    void onActivityResumed(CtripBaseActivity activity);

    ArrayList<String> getDialogFragmentTags();
}
