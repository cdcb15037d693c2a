package ctrip.android.pay.business.risk.verify.sms;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The get-SMS-code button: it shows loading while a code is asked for, then counts the seconds until it may ask
 * again; its callback is told each step.
 */
public class SmsButton extends TextView {

    private static final int COUNTDOWN_SECONDS = 60;

    private SmsSendCallback mCallback;

    private AnimationDrawable mLoadingDrawable;

    private CountDownTimer mTimer;

    public SmsButton(Context context) {
        super(context);
    }

    public SmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SmsSendCallback callback) {
        mCallback = callback;
    }

    public void setLoadingDrawable(AnimationDrawable loadingDrawable) {
        mLoadingDrawable = loadingDrawable;
    }

    /**
     * Shows the loading mark and tells the callback a code is to be asked for.
     */
    public void startLoading() {
        setEnabled(false);
        if (mLoadingDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(mLoadingDrawable, null, null, null);
            mLoadingDrawable.start();
        }
        if (mCallback != null) {
            mCallback.onStartLoading(this);
        }
    }

    /**
     * Counts down the full time; with tickNow the callback gets the full count at once.
     */
    public void startCountdown(boolean tickNow) {
        startCountdown(COUNTDOWN_SECONDS);
        if (tickNow && mCallback != null) {
            mCallback.onCountdown(this, COUNTDOWN_SECONDS);
        }
    }

    /**
     * Counts down the given seconds, telling the callback each second (0 at the end).
     */
    public void startCountdown(int seconds) {
        stopLoading();
        cancelTimer();
        setEnabled(false);
        mTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCallback != null) {
                    mCallback.onCountdown(SmsButton.this, (int) Math.ceil(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                if (mCallback != null) {
                    mCallback.onCountdown(SmsButton.this, 0);
                }
            }
        }.start();
    }

    /**
     * Stops loading or counting; the button may ask again.
     */
    public void reset() {
        stopLoading();
        cancelTimer();
        setEnabled(true);
        if (mCallback != null) {
            mCallback.onCancel(this);
        }
    }

    private void stopLoading() {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.stop();
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Told when the button starts loading, each second of its countdown (0 at the end), and when it is reset.
     */
    public interface SmsSendCallback {
        void onStartLoading(SmsButton smsButton);

        void onCountdown(SmsButton smsButton, int second);

        void onCancel(SmsButton smsButton);
    }
}
