/*
 * Abstract base fragment for the picture screens. Its helpers for dialogs, progress views and the
 * keyboard cast the host activity to GSBaseActivity and delegate to it, so the fragment must be
 * hosted by one. onCreateView stores the inflater and builds the view through the initView hook,
 * and onStart calls the initData hook. As a BackHandler it declines back presses by default, and
 * it logs a page view when it is shown again after being hidden.
 */
package ctrip.common.pic.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.ctlogin.uilib.CtripServiceFragment;
import ctrip.common.MainApplication;
import ctrip.common.log.ActionLogger;

import java.util.List;

/**
 * Fragment基类
 * 
 */
public abstract class GSBaseFragment extends CtripServiceFragment implements BackHandler {
    private LayoutInflater inflater;

    /**
     * Kept on the instance, so initView receives the previous root view when the view is created
     * again.
     */
    protected View _rootView = null;

    /**
     * Filled with the simple class name in onCreateView; empty before that.
     */
    protected String CLASS_NAME = "";

    /**
     * The host must be a GSBaseActivity, otherwise the cast throws.
     */
    public void finishCurrentActivity() {
        ((GSBaseActivity) getActivity()).finishCurrentActivity();
    }

    public void excuteActivity(Class<?> className) {
        Intent intent = new Intent(getActivity().getApplicationContext(), className);
        startActivityForResult(intent, -1);
    }

    /**
     * 添加浮层contextView
     */
    public void addChildDialogView(View contextView, final boolean isCancleable,
            final boolean isSpaceable, ViewGroup.LayoutParams params) {
        ((GSBaseActivity) getActivity()).showDialogView(contextView,
                isCancleable, isSpaceable, params);
    }

    /**
     * 展示进度框
     */
    public void showProcessView(boolean isBack, String mBussinessCode, final boolean cancleable,
            final boolean spaceAble, String desc, View.OnClickListener cancleListener) {
        ((GSBaseActivity) getActivity()).showProcessDialog(isBack, mBussinessCode, cancleable,
                spaceAble, desc, cancleListener);
    }

    /**
     * 展示可设置业务取消的进度框
     */
    public void showProcessView(boolean isBack, String mBussinessCode, final boolean cancleable,
            final boolean spaceAble, final boolean bussinessCancleable, String desc,
            View.OnClickListener cancleListener) {
        ((GSBaseActivity) getActivity()).showSpaceableProcessDialog(isBack, mBussinessCode,
                cancleable, spaceAble, bussinessCancleable, desc, cancleListener);
    }
    
    /**
     * 停止进度框
     */
    public void removeProcessView() {
        // Returns early when the fragment is detached or the host is finishing, so no dialog is
        // dismissed then.
        if ((GSBaseActivity) getActivity() == null
                || ((GSBaseActivity) getActivity()).isFinishing()) {
            return;
        }
        ((GSBaseActivity) getActivity()).removeProcessDialog();
    }

    public void removeTopFragment() {
        // Pops the host's back stack, doing nothing when it is empty.
        ActivityFragmentUtil.popBackStack(getActivity());
    }

    public void hideInputMethodWindows(Object... views) {
        ((GSBaseActivity) getActivity()).hideSoftInput(views);
    }

    /**
     * 初始化布局
     */
    @Deprecated
    public View initView(View convertView, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initData runs on every onStart, not only the first one.
        initData();
    }

    /**
     * 在onStart中调用，初始化数据
     */
    @Deprecated
    public void initData() {
    }

    protected LayoutInflater layoutInflater() {
        // Null until onCreateView has run.
        return inflater;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        CLASS_NAME = getClass().getSimpleName();
        this.inflater = inflater;
        // The default initView returns null, so subclasses must override it to show any view.
        _rootView = initView(_rootView, container, savedInstanceState);
        return _rootView;
    }
    
    /**
     * 取消其它接口请求
     */
    public void cancleOtherSender(String tag, String senderKey) {
        // Delegates to the inherited cancelOtherSession with the same tag and key.
        cancelOtherSession(tag, senderKey);
    }

    /**
     * 发送KeyBack事件
     */
    protected void sendKeyBackEvent() {
        FragmentActivity activity = getActivity();
        // A CtripBaseActivity host goes through its full back handling, which for GSBaseActivity
        // offers the press to visible fragments first.
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).onBackPressed();
        } else if (activity instanceof Activity) {
            // Other hosts only receive a key-down for the back key.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) activity).onKeyDown(KeyEvent.KEYCODE_BACK, event);
        }
    }

    /**
     * 获取语言包中的语言
     */
    public String getCtripString(int resId) {
        // Strings come from the application's resources, not the hosting activity's.
        return MainApplication.getInstance().getString(resId);
    }

    /**
     * 获取语言包中的语言
     */
    public String getCtripString(int resId, Object... args) {
        return MainApplication.getInstance().getString(resId, args);
    }

    public Context getAppContext() {
        return MainApplication.getInstance();
    }

    @Override
    public boolean onBack() {
        // Returning false lets GSBaseActivity continue its scan and fall back to the default back
        // handling.
        return false;
    }

    /**
     * 判断当前程序是否运行在前台
     * 
     * @return true前进程运行，false后台运行
     */
    protected boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // True only when this package's process is found with foreground importance.
            if (process.processName.equals(getActivity().getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A page view is logged only when the fragment becomes visible again.
        if (!hidden) {
            ActionLogger.logPage("PageCode");
        }
        super.onHiddenChanged(hidden);
    }
}
