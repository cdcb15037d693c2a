package ctrip.android.pay.business.bankcard.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.PayPhoneView;

/**
 * The SMS code row of the card form: the code's input, and the get-code link that counts down after a code was sent.
 */
public class SmsCodeView extends PayPhoneView {

    private static final int DEFAULT_SECONDS = 60;

    private CountDownTimer mTimer;

    public SmsCodeView(Context context, String title) {
        super(context, title);
    }

    public SmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startVerifyCodeTimer() {
        startVerifyCodeTimer(DEFAULT_SECONDS);
    }

    /**
     * The get-code link shows the seconds left and can't be tapped until they are over.
     */
    public void startVerifyCodeTimer(int seconds) {
        dissmissProgress();
        cancelTimer();
        if (mRightTv == null) {
            return;
        }
        mRightTv.setVisibility(VISIBLE);
        mRightTv.setEnabled(false);
        mTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mRightTv != null) {
                    mRightTv.setText(getResources().getString(R.string.pay_sms_countdown, (int) (millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                resetVerifyBtnImmediately();
            }
        }.start();
    }

    /**
     * Stops the countdown; the link asks for a code again.
     */
    public void resetVerifyBtnImmediately() {
        cancelTimer();
        if (mRightTv != null) {
            mRightTv.setEnabled(true);
            mRightTv.setText(R.string.pay_sms_obtain_again);
        }
    }

    public void onDestroy() {
        cancelTimer();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
