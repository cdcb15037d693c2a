/*
 * Runs a once-per-second countdown on the main-thread Handler and writes the remaining seconds
 * plus a suffix into a TextView. startCountdown stores the settings and calls refreshView(true),
 * which shows the value, decrements it and reposts itself through mRunnable until zero, then fires
 * the done callback. The owning screen must forward onPause, onResume and onDestroy, and pausing
 * only takes effect when background pause was enabled. After onDestroy the handler is null, so
 * later refreshView calls just release again and the countdown cannot restart.
 */
package ctrip.android.pay.view.component;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * 倒计时主要逻辑
 *
 */
public class PayCountdown {
    //文本
    private TextView mView = null;
    //倒计时内容
    private CharSequence mContent = null;
    //是否支持在onResume()后继续
    private boolean mIsOnBackgroundPause = false;
    //是否被调用了pause()
    private boolean mIsCalledPause = false;
    //倒计时结束后是否自动释放
    private boolean mIsAutoRelease = false;
    //倒计时时间
    private int mCountDownTime = 0;
    //倒计时回调
    private CtripDialogHandleEvent mDoneCallback = null;
    /**
     * Set to null by onDestroy, and the null checks elsewhere treat this as the released state.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            refreshView(false);
        }
    };

    /**
     * 开始倒计时
     *
     * @param isOnBackgroundPause 是否在非前台pause,onResume()重启倒计时
     * @param isAutoRelease       倒计时结束后是否自动释放
     * @param textViewCountdown   显示倒计时时间的文本控件
     * @param content             倒计时显示文本后缀
     * @param countDownTime       倒计时时间(单位:秒)
     * @param doneCallback        倒计时完成后回调
     */
    public void startCountdown(boolean isOnBackgroundPause,
                                  boolean isAutoRelease,
                                  TextView textViewCountdown,
                                  CharSequence content,
                                  int countDownTime,
                                  CtripDialogHandleEvent doneCallback) {
        if (textViewCountdown == null || countDownTime <= 0) {
            return;
        }

        mView = textViewCountdown;
        // The suffix defaults to "s", so 5 shows as "5s".
        mContent = TextUtils.isEmpty(content) ? "s" : content;
        mCountDownTime = countDownTime;
        mIsOnBackgroundPause = isOnBackgroundPause;
        mIsAutoRelease = isAutoRelease;
        mDoneCallback = doneCallback;
        if (mView != null) {
            // Set here directly because setContentText skips views that are not shown yet.
            mView.setText(mCountDownTime + mContent.toString());
        }
        refreshView(true);
    }


    /**
     * 刷新倒计时时间显示
     */
    public void refreshView(boolean isFirstLoad) {
        if (mView == null || mHandler == null) {
            onDestroy();
            return;
        }
        // Example with countDownTime 3: "3s", then "2s" after 1400 ms, "1s" after another 1000 ms,
        // then "0s" and the callback 1000 ms later.
        if (mCountDownTime <= 0) {
            mHandler.removeCallbacks(mRunnable);
            // Clearing this stops onPause and onResume from stopping or reposting a finished
            // countdown.
            mIsOnBackgroundPause = false;
            //置0显示
            mCountDownTime = 0;
            setContentText();
            if (mIsAutoRelease) {
                // Release happens before the callback, but mDoneCallback is not cleared, so the
                // callback still runs.
                onDestroy();
            }
            if (mDoneCallback != null) {
                mDoneCallback.callBack();
            }
            return;
        }

        setContentText();
        mCountDownTime--;
        // The first tick waits 1400 ms instead of 1000.
        mHandler.postDelayed(mRunnable, isFirstLoad ? 1400 : 1000);
    }

    private void setContentText() {
        if (mView != null && mView.isShown()) {
            mView.setText(mCountDownTime + mContent.toString());
        }
    }


    /**
     * 此操作必须在onResume()中执行
     */
    public void onResume() {
        /**
         * 倒计时界面显示后,在onResume()况下,继续开始倒计时,显示内容
         */
        if (mIsOnBackgroundPause && mIsCalledPause && mHandler != null) {
            // The countdown resumes one full second after onResume, whatever part of a second had
            // passed before the pause.
            mHandler.postDelayed(mRunnable, 1000);
            mIsCalledPause = false;
        }
    }

    /**
     * 此操作必须在onPause()中执行.
     * 倒计时界面显示后,在onPause()况下,停止倒计时.
     */
    public void onPause() {
        if (mIsOnBackgroundPause && mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mIsCalledPause = true;
        }
    }

    /**
     * 此操作必须在onDestroy()中执行,释放倒计时参数.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mView != null) {
            mView = null;
        }
        if (mContent != null) {
            mContent = null;
        }
    }
}
