/*
 * Handles a request to leave fast pay by either checking the final payment result with the server
 * or asking the user whether to leave. cancelFastPay stores the activity and cache bean, then
 * hides the half-screen home fragment. If a submission has been sent and not yet checked, it
 * queries the result once; otherwise it shows a leave/continue dialog. Every outcome is reported
 * through PromptCallback as PAYMENT_SUCCESS, BUTTON_NEGATIVE (leave) or BUTTON_POSITIVE (stay).
 * The two flags are static, so all instances share them, and each new instance resets both to
 * false.
 */
package ctrip.android.pay.fastpay.function.cancelbridge;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtilKt;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.sender.FastPaySOTPClient;
import ctrip.android.pay.foundation.server.service.QuickPaymentQueryResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SotpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FastPayCancelBridge extends AbsFastPayManagementBridge {
    private FragmentActivity mActivity;
    private FastPayCacheBean mCacheBean;
    /**
     * isCheckedPayemnt becomes true once any query response arrives, so later cancel attempts
     * prompt instead of querying again; a failed query leaves it false.
     */
    public static boolean isCheckedPayemnt;
    public static boolean isSendedServer;
    public static final int PAYMENT_SUCCESS = 0;
    /**
     * Set when the user picks "leave"; the next cancelFastPay then returns false at once without
     * showing any UI.
     */
    private boolean mLeave = false;

    /**
     * May be null, in which case each outcome is silently dropped.
     */
    private PromptCallback mPromptCallback;

    public static final int BUTTON_NEGATIVE = -2;
    public static final int BUTTON_POSITIVE = -1;

    public FastPayCancelBridge() {
        isSendedServer = false;
        isCheckedPayemnt = false;
    }

    @Override
    public boolean cancelFastPay(Activity activity, FastPayCacheBean cacheBean) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        mActivity = (FragmentActivity) activity;
        mCacheBean = cacheBean;

        // Returns false when the user has already chosen to leave; otherwise it starts the
        // query-or-prompt flow and returns true.
        if (mLeave) {
            //离开不再询问；
            //直接进入下一步
            return false;
        } else {
            //查询结果或提示用户
            transit();
            return true;
        }
    }

    private void transit() {
        //是否请求查询接口；
        isShouldCheckPayment();
    }


    private void isShouldCheckPayment() {
        // The half-screen home fragment is hidden before the query or the dialog in both branches.
        PayHalfFragmentUtilKt.hideHalfHomeFragment(mActivity.getSupportFragmentManager());

        // Example: isSendedServer true and isCheckedPayemnt false leads to a query; any other
        // combination goes straight to the prompt.
        if (isSendedServer && !isCheckedPayemnt) {
            checkPaymentResult();
        } else {
            prompt();
        }
    }

    /**
     * 查询最终的支付结果
     */
    private void checkPaymentResult() {
        FastPaySOTPClient.INSTANCE.sendQueryPaymentResult(mActivity.getSupportFragmentManager(),
                mCacheBean.requestID, new PaySOTPCallback<QuickPaymentQueryResponse>() {
                    @Override
                    public void onSucceed(@NotNull QuickPaymentQueryResponse t) {
                        //请求即算处理过了
                        isCheckedPayemnt = true;

                        // Only a result of 24 is reported as PAYMENT_SUCCESS, with the server
                        // message kept on the cache bean; any other result falls back to the
                        // leave/continue prompt.
                        if (t.result == 24) {
                            mCacheBean.resultMessage = t.resultMessage;
                            if (mPromptCallback != null) {
                                mPromptCallback.onOperate(PAYMENT_SUCCESS);
                            }
                        } else {
                            prompt();
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SotpClient.SotpError error) {
                        // On network failure the user stays: mLeave is cleared and BUTTON_POSITIVE
                        // is reported, the same as choosing "continue".
                        CommonUtil.showToast("网络不给力");
                        mLeave = false;
                        if (mPromptCallback != null) {
                            mPromptCallback.onOperate(BUTTON_POSITIVE);
                        }
                    }
                });
    }

    /**
     * 提示用户是否确认离开
     */
    private void prompt() {
        final String alertText = PayResourcesUtilKt.getString(R.string.pay_fast_pay_exit_alert);
        // The first handler belongs to "离开" (leave) and sets mLeave; the second belongs to "继续"
        // (continue) and clears it.
        AlertUtils.showExcute(mActivity, alertText, "离开", "继续", new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                mLeave = true;
                if (mPromptCallback != null) {
                    mPromptCallback.onOperate(BUTTON_NEGATIVE);
                }
            }
        }, new CtripDialogHandleEvent() {

            @Override
            public void callBack() {
                mLeave = false;
                if (mPromptCallback != null) {
                    mPromptCallback.onOperate(BUTTON_POSITIVE);
                }
            }
        }, false, alertText);
    }

    public void setPromptCallback(PromptCallback promptCallback) {
        mPromptCallback = promptCallback;
    }

    public interface PromptCallback {
        public void onOperate(int result);
    }
}
