/*
 * Shows the confirm dialog when the user tries to leave a payment page, and logs which choice was
 * made. The message, title and button labels are built on the first call and kept, so later calls
 * ignore the content passed in. Non-blank content gives a titled dialog that asks whether to
 * cancel; otherwise a built-in message is shown without a title. The title flag also swaps the
 * button labels and callbacks and picks the "_new" trace codes. Choosing cancel leaves the page
 * through PayReSubmitUtil.goBack.
 */
package ctrip.android.pay.view.handle;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.StringUtil;

public class ShowGoBackAlertHandle {
    private Fragment mFragment = null;
    private LogTraceViewModel mLogTraceViewModel = null;
    private boolean mHasTitle = false;
    private String mContent = "";
    private String mTitle = "";
    private String mLeftText = "";
    private String mRightText = "";

    public ShowGoBackAlertHandle(Fragment fragment, LogTraceViewModel logTraceViewModel) {
        mFragment = fragment;
        mLogTraceViewModel = logTraceViewModel;
    }

    public void showGoBackPrompt(String content) {
        initContent(content);
        initButtonText();
        // The label order is fixed but the callbacks swap with mHasTitle, so the third-argument
        // label and the first callback always agree in meaning: with a title, continue_pay with
        // mLeftCallback; without one, cancel_pay with mRightCallback.
        AlertUtils.showExcute(mFragment.getActivity(), mContent, mRightText,
                mLeftText,
                (mHasTitle ? mLeftCallback : mRightCallback),
                (mHasTitle ? mRightCallback : mLeftCallback),
                mHasTitle, mTitle);
    }

    private void initContent(String content) {
        // Only the first call builds the text and logs the show trace; later calls keep whatever
        // content and title were set then.
        if (!StringUtil.isEmpty(mContent)) {
            return;
        }
        String prompt = StringUtil.emptyOrNull(content) ? "" : content.trim();
        // The title appears only for non-blank content; for example "  x " trims to "x" and gives
        // a titled dialog, while "   " gives no title.
        mTitle = StringUtil.emptyOrNull(prompt) ? "" : "是否取消支付？";
        mHasTitle = !StringUtil.emptyOrNull(mTitle);
        logCode(mLogTraceViewModel,
                mHasTitle ? "pay_payway_back_alert_new" : "pay_payway_back_alert");
        // With no content the bundled resource text is used, and a fixed message stands in if that
        // resource cannot be found.
        try {
            prompt = StringUtil.emptyOrNull(prompt) ? PayResourcesUtilKt.getString(R.string.creditcard_back_info) : prompt;
        } catch (Resources.NotFoundException e) {
            prompt = "您的订单尚未完成支付，确定要离开？";
        }
        mContent = prompt;
    }

    private void initButtonText() {
        // Labels are also set once; with a title the left reads cancel_pay_remind and the right
        // continue_pay, and without one they are continue_pay and cancel_pay.
        if (StringUtil.isEmpty(mLeftText)) {
            mLeftText = PayResourcesUtilKt.getString(mHasTitle ? R.string.cancel_pay_remind : R.string.continue_pay);
        }
        if (StringUtil.isEmpty(mRightText)) {
            mRightText = PayResourcesUtilKt.getString(mHasTitle ? R.string.continue_pay : R.string.cancel_pay);
        }
    }


    /**
     * Only logs the choice to continue and takes no navigation step, so the page stays.
     */
    private CtripDialogHandleEvent mLeftCallback = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            logCode(mLogTraceViewModel,
                    mHasTitle ? "c_pay_payway_back_continue_new" : "c_pay_payway_back_continue");
        }
    };

    /**
     * Logs the choice to cancel, then leaves the page through goBack with the held fragment.
     */
    private CtripDialogHandleEvent mRightCallback = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            logCode(mLogTraceViewModel,
                    mHasTitle ? "c_pay_payway_back_cancel_new" : "c_pay_payway_back_cancel");
            PayReSubmitUtil.goBack(mFragment);
        }
    };

    /**
     * Skips logging when no trace view model was supplied.
     */
    private void logCode(LogTraceViewModel newLogTraceViewModel, String code) {
        if (null != newLogTraceViewModel) {
            PayLogTraceUtil.logCode(newLogTraceViewModel, code);
        }
    }
}
