/*
 * Turns a payment outcome into one callback to the caller. A third-party result code enters
 * through onResult and is normalised: 3 becomes cancel, and 4 becomes success unless polling is
 * switched on. It then waits until the StateMonitor reports the screen as resumed. The first
 * result to arrive is sent either to an IThirdPayStatus listener or to sendThirdCallback, where
 * ICtripPayCallBack wins over IPayCallback, which gets a JSON string instead. Submit failures go
 * through processSubmitFail, which tries a secondary-result handler first, then an alert, the
 * fragment's fail process and finally a toast.
 */
package ctrip.android.pay.view.sdk.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.PaySecondaryResultHandler;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.activity.StateMonitor;
import ctrip.android.pay.foundation.callback.Result;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceForBank;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2;
import ctrip.android.pay.view.sdk.ordinarypay.PayOrdinaryTransactionUtilKt;
import ctrip.android.pay.view.sdk.ordinarypay.PayResultModel;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.common.log.ActionLogger;

import java.util.HashMap;
import java.util.Objects;

public class PayTransationWorker implements ThirdPayResponseListener{
    private String requestId;
    private CtripPayBaseActivity mCtripPayBaseActivity;
    /**
     * Set by the first doOperation call. While it is true, any further result is dropped until
     * initInvoked clears it.
     */
    private boolean mInvoked;
    private ICtripPayCallBack mOnPayCallback;
    /**
     * Used only when mOnPayCallback is null. It gets the JSON of PayResultModel and a status
     * number: 1 success, 0 credit-card success not in state 2, -1 fail, -4 cancel.
     */
    public IPayCallback mPayCallback;
    private CtripPayTransaction ctripPayTransaction;
    private PaySecondaryResultHandler mPaySecondaryResultHandler;
    private IThirdPayStatus mIThirdPayStatus;
    /**
     * onResult remaps CANCEL_USER (3) to CANCEL (2). UNKNOWN (4) survives only when polling is on,
     * and sendThirdCallback has no case for it, so there it does nothing.
     */
    public static final int OPERATION_CODE_PAY_SUCCESS  = 0;
    public static final int OPERATION_CODE_PAY_FAIL     = 1;
    public static final int OPERATION_CODE_PAY_CANCEL   = 2;
    public static final int OPERATION_CODE_PAY_CANCEL_USER = 3;
    public static final int OPERATION_CODE_PAY_UNKNOWN = 4;
    private StateMonitor stateMonitor;

    private static final String TAG_REPEAT_PAY_SUCCESS_CONFIRM      = "tag_repeat_pay_success_confirm";   //重复下单提示
    private static final String TAG_DELETE_USED_CARD_CONFIRM        = "tag_delete_used_card_confirm";   // 删除存储卡
    private static final String ERROR_TAG_REFRESH_REPEATORDER       = "ERROR_TAG_REFRESH_REPEATORDER";
    private static final String ERROR_TAG_REFRESH_GIFT_CARD         = "ERROR_TAG_REFRESH_GIFT_CARD";
    private static final String TAG_SAVINGS_CARD_DEBIT_FAILED       = "tag_savings_card_debit_failed";
    private static final String TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH   = "tag_take_spend_amount_not_enough";
    private static final String TAG_SUPPLEMENT_RISK_CONTROL_FAILED  = "tag_supplement_risk_control_failed";
    private static final String TAG_TAG_WECHAT_HELP_PAY_SUCCESS     = "tag_tag_wechat_help_pay_success";

    public PayTransationWorker(CtripPayTransaction ctripPayTransaction) {
        this.ctripPayTransaction = ctripPayTransaction;
        this.mInvoked = false;
    }
    @Override
    public void onResult(int resultCode) {
        // Objects.equals allows a null polling flag. Example: flag "B" keeps 4 as it is; flag null
        // or "A", or no cache bean, turns 4 into 0, so the result is treated as a success.
        if(resultCode == 4){
            // 未开启轮询时，unknown(4)按支付成功(0)处理
            if(!(ctripPayTransaction != null && ctripPayTransaction.getCacheBean() != null &&
                    Objects.equals(((PaymentCacheBean)ctripPayTransaction.getCacheBean()).abTestInfo.getRequirePolling(), "B"))) {
                resultCode = 0;
            }
        }
        // The flag lets callers tell a user cancel from an ordinary cancel, because both reach
        // sendThirdCallback as 2.
        if(resultCode == 3) {
            resultCode = 2;
            mIsUserCancel = true;
        }
        blockingWaitForActive(resultCode);
    }
    public void setRequestId(String requestId){
        this.requestId = requestId;
    }

    /**
     * requestId is always added, even when null. orderId and businessType are added only when an
     * order model exists, turned to text by joining with "".
     */
    public HashMap<String, String> getLogTraceMap(){
        HashMap<String,String> map = new HashMap<>();
        map.put("requestId", requestId);
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            map.put("orderId", "" + ctripPayTransaction.getOrderSubmitModel().orderInfoModel.orderID);
            map.put("businessType", "" + ctripPayTransaction.getOrderSubmitModel().businessTypeEnum);
        }
        return map;
    }
    /**
     * Returns this so calls can be chained. A null monitor is rejected, because a null monitor
     * makes blockingWaitForActive dispatch at once with no wait.
     */
    public PayTransationWorker setStateMonitor(StateMonitor stateMonitor) throws PayWorkerException {
        if (stateMonitor == null) {
            throw new PayWorkerException("StateMonitor should not be null.");
        }
        this.stateMonitor = stateMonitor;
        return this;
    }
    /**
     * Must be called before a second payment attempt on the same worker, or its result is ignored
     * by doOperation.
     */
    public void initInvoked(){
        mInvoked = false;
    }

    public void setIThirdPayStatus(IThirdPayStatus IThirdPayStatus) {
        mIThirdPayStatus = IThirdPayStatus;
    }

    public void setActivity(CtripPayBaseActivity ctripPayBaseActivity){
        mCtripPayBaseActivity = ctripPayBaseActivity;
    }

    private boolean mIsUserCancel = false;
    public boolean isUserCancel() {
        return mIsUserCancel;
    }

    public void setUserCancel(boolean userCancel) {
        this.mIsUserCancel = userCancel;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread. That one handler is reused for every retry of this result.
     */
    private void blockingWaitForActive(final int operationCode){
        PayUtil.HAS_THIRD_PAY_RESP = true;
        final Handler handler = new Handler();
        blockingWaitForActive(operationCode,handler);
    }

    /**
     * Polls every 100 ms until the target is resumed, then dispatches on the handler's thread. If
     * onDestroy nulls stateMonitor during the wait, the next poll takes the first branch and
     * dispatches at once.
     */
    private void blockingWaitForActive(final int operationCode, final Handler handler){
        if(stateMonitor == null){
            doOperation(operationCode);
            return;
        }
        if(stateMonitor.isTargetResumed()) {
            doOperation(operationCode);
        } else {
            if (handler == null) return;
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        blockingWaitForActive(operationCode,handler);
                                    }
                                }, 100);
        }
    }
    /**
     * mIThirdPayStatus, when set, takes the code as it is, including 4, in place of the callback
     * dispatch.
     */
    private void doOperation(int operationCode) {
        if(!mInvoked) {
            mInvoked = true;
            if(mIThirdPayStatus == null) {
                sendThirdCallback(operationCode);
            }
            else {
                mIThirdPayStatus.onThirdPayResponseReceived(operationCode);
            }
        }
    }

    /**
     * Any code other than 0, 1 and 2 does nothing here.
     */
    public void sendThirdCallback(int operationCode) {
        switch (operationCode){
            case OPERATION_CODE_PAY_SUCCESS:
                internalPaySuccess();
                break;
            case OPERATION_CODE_PAY_CANCEL:
                internalPayCancel();
                break;
            case OPERATION_CODE_PAY_FAIL:
                internalPayFail();
                break;
        }
    }

    /**
     * The page stays open when the transaction asks not to finish it; the callbacks then get the
     * activity so they can close it themselves.
     */
    private void finishCtripPayBaseActivity() {
        if(mCtripPayBaseActivity != null) {
            if(!ctripPayTransaction.isNotFinishPayPage()) {
                finishCurrentActivity();
            }
        }
    }

    /**
     * The pay cache data is cleared even when no activity was set.
     */
    private void finishCurrentActivity(){
        if (mCtripPayBaseActivity != null){
            mCtripPayBaseActivity.finishCurrentActivity();
        }
        PayUtil.clearCacheData();
    }

    /**
     * The page is finished before the callback runs. ICtripPayCallBack gets the activity only if
     * the page was kept, else null. With no ICtripPayCallBack, IPayCallback gets status 1; with
     * neither, a trace is logged.
     */
    public void internalPaySuccess() {
        finishCtripPayBaseActivity();
        if(ctripPayTransaction != null) {
            if(mOnPayCallback != null) {
                countLogTrace("o_pay_thirdPay_success_callback","");
                mOnPayCallback.thirdPaySuccess(ctripPayTransaction.isNotFinishPayPage() ? mCtripPayBaseActivity : null,getBuildResultBundle());
            }else if(mPayCallback != null){
                onCallback(1);
            }else{
                countLogTrace("o_pay_onpaycallback_isnull", "onpaycallback is null");
            }
        } else {
            countLogTrace("o_pay_onpaycallback_isnull", "onpaycallback is null");
        }
    }

    /**
     * With no ICtripPayCallBack, the page may be closed and IPayCallback gets status -1.
     */
    private void internalPayFail() {
        countLogTrace("o_pay_thirdPay_failed_callback","");
        if(mOnPayCallback != null) {
            mOnPayCallback.thirdPayFail(mCtripPayBaseActivity,getBuildResultBundle());
        } else {
            finishOrdinaryPayActivity();
            onCallback(-1);
        }
    }

    /**
     * Closes only for an ordinary transaction flagged close-pay that does not ask to keep the
     * page.
     */
    private void finishOrdinaryPayActivity() {
        if(ctripPayTransaction instanceof  CtripOrdinaryPayTransaction2 && ((CtripOrdinaryPayTransaction2) ctripPayTransaction).isClosePay()) {
            if(!ctripPayTransaction.isNotFinishPayPage())
                finishCurrentActivity();
        }
    }

    /**
     * The card-BIN and bank-choice fragments are removed first, so they are not left on the stack
     * when cancel is reported with -4.
     */
    private void internalPayCancel() {
        if(this.mCtripPayBaseActivity != null) {
            CtripFragmentExchangeController.removeFragment(this.mCtripPayBaseActivity.getSupportFragmentManager(), "CardBinFragment");
            CtripFragmentExchangeController.removeFragment(this.mCtripPayBaseActivity.getSupportFragmentManager(), ListChoiceForBank.class.getName());
        }
        countLogTrace("o_pay_thirdPay_cancel_callback","");
        if(mOnPayCallback != null) {
            mOnPayCallback.thirdPayCancel(mCtripPayBaseActivity,getBuildResultBundle());
        } else {
            finishOrdinaryPayActivity();
            onCallback(-4);
        }
    }

    //用户支付成功、失败、取消时返回json给前端
    private boolean onCallback(int logCodestatus) {
        // Only ordinary transactions produce JSON. It returns false when the order model, the
        // result model or mPayCallback is missing; otherwise it returns what mPayCallback returns.
        if (ctripPayTransaction instanceof CtripOrdinaryPayTransaction2) {
            OrderSubmitPaymentModel order = getOrderSubmitPaymentModel();
            if (order == null) {
                return false;
            }
            PayResultModel payResultModel = getPayResultModel();
            if (payResultModel == null) {
                return false;
            }
            // Writes payType into the shared result model before it is turned into JSON.
            setPayType(order, payResultModel);
            if (this.mPayCallback != null) {
                return this.mPayCallback.onCallback(payResultModel.getJsonObject(logCodestatus).toString());
            }
        }
        return false;
    }

    /**
     * Returns the model held by the cache bean itself, so setErrorCode and setPayType changes stay
     * on it.
     */
    public PayResultModel getPayResultModel() {
        if (ctripPayTransaction == null
                || ctripPayTransaction.getCacheBean() == null) {
            return null;
        }
        PayResultModel payResultModel = ((PaymentCacheBean) ctripPayTransaction.getCacheBean()).payResultModel;
        return payResultModel;
    }

    private void setPayType(OrderSubmitPaymentModel order, PayResultModel payResultModel) {
        if (order == null || payResultModel == null) {
            return;
        }
        // 支持多种支付方式时，payType为各支付方式值按位或的结果
        BasicPayTypeEnum[] payTypes = PaymentUtil.buildPayETypeWithinOrderPaymentModel(order);
        if (payTypes != null && payTypes.length > 0) {
            int payType = 0;
            for (BasicPayTypeEnum pay : payTypes) {
                payType = payType | pay.getValue();
            }
            payResultModel.setPayType(payType);
        }
    }

    private OrderSubmitPaymentModel getOrderSubmitPaymentModel() {
        if (ctripPayTransaction != null) {
            OrderSubmitPaymentModel orderSubmitPaymentModel = ctripPayTransaction.getOrderSubmitModel();
            return orderSubmitPaymentModel;
        }
        return null;
    }

    /**
     * Null when there is no transaction or order model; the callbacks then receive a null bundle.
     */
    private Bundle getBuildResultBundle() {
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            return PayOrdinaryTransactionUtilKt.buildResultBundle(ctripPayTransaction.getOrderSubmitModel());
        }
        return null;
    }

    /**
     * payStatusBitMap 2 reports status 1 to IPayCallback; any other state, or a missing payResult,
     * reports 0.
     */
    public void onCreditCardSuccess(OrderSubmitPaymentModel mOrderSubmitPaymentModel) {
        finishCtripPayBaseActivity();
        if(mOnPayCallback != null && ctripPayTransaction != null) {
            countLogTrace("o_pay_creditCrad_success_callback","");
            mOnPayCallback.ctripPaySuccess(ctripPayTransaction.isNotFinishPayPage() ? mCtripPayBaseActivity : null,PayOrdinaryTransactionUtilKt.buildResultBundle(mOrderSubmitPaymentModel));
        }else if(mPayCallback != null){
            if(mOrderSubmitPaymentModel != null &&
                    mOrderSubmitPaymentModel.payResult != null &&
                    mOrderSubmitPaymentModel.payResult.payStatusBitMap == 2){
                onCallback(1);
            }else{
                onCallback(0);
            }
        }else{
            countLogTrace("o_pay_ctripPayTransaction_isnull", "ctripPayTransaction is null");
        }
    }

    /**
     * Returns true only when a callback says it handled the failure; processSubmitFail then skips
     * its toast. The error code and message are copied into the result model before the JSON is
     * built.
     */
    public boolean onCreditCardFailed(int errorCode, String errorMsg, OrderSubmitPaymentModel mOrderSubmitPaymentModel) {
        if(ctripPayTransaction == null) {
            return false;
        }
        if(mOnPayCallback != null) {
            countLogTrace("o_pay_creditCrad_failed_callback","");
            return mOnPayCallback.ctripPayFailed(mCtripPayBaseActivity,PayOrdinaryTransactionUtilKt.buildResultBundle(mOrderSubmitPaymentModel),errorCode,errorMsg);
        }else{
            finishOrdinaryPayActivity();
            if(mPayCallback != null ){
                PayResultModel payResultModel = getPayResultModel();
                if(payResultModel != null){
                    payResultModel.setErrorCode(errorCode);
                    payResultModel.setErrorMessage(errorMsg);
                }
                countLogTrace("o_pay_creditCrad_failed_callback","");
                return onCallback(-1);
            }
        }
        return false;
    }

    public ICtripPayCallBack getOnPayCallback() {
        return mOnPayCallback;
    }

    public void setOnPayCallback(ICtripPayCallBack onPayCallback) {
        this.mOnPayCallback = onPayCallback;
    }

    /**
     * The trace is logged before anything else. recode is a string resource id, and 0 means no
     * toast.
     */
    private void handlerRetCode(String key, int recode, String errorcode, int operationCode){
        countLogTrace(key,errorcode);//要记log,不能把countLog放在if里面!!!!
        if(recode != 0){
            CommonUtil.showToast(CtripPayInit.INSTANCE.getApplication().getApplicationContext().getString(recode));
        }
        blockingWaitForActive(operationCode);
    }

    /**
     * Nothing is logged for an empty key. errorCode is added only when it is non-empty.
     */
    private void countLogTrace(String key, String errorcode) {
        if (TextUtils.isEmpty(key))
            return;
        HashMap<String, String> map = getLogTraceMap();
        if (!TextUtils.isEmpty(errorcode)) {
            map.put("errorCode", errorcode);
        }
        ActionLogger.logTrace(key, (Object) map);
    }

    /**
     * The fragment must implement IProcessPayFail, or the cast throws ClassCastException. Codes 4
     * and 8 also log a repeat-order event, which reads orderSubmitPaymentModel.
     */
    public void processSubmitFail(int errorCode, final String errorInfo, Fragment fragment, long orderId, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        if(errorCode == 4 || errorCode == 8){
            PayUbtLogUtilKt.payLogCode("c_pay_error_repeat", orderId + "", requestId, orderSubmitPaymentModel.businessTypeEnum + "");
        }
        final IProcessPayFail iProcessPayFail = ((IProcessPayFail) fragment);
        boolean willShowToast = true;
        boolean willShowAlert = false;
        String alertTag = null;
        String alertPositiveText = PayResourcesUtilKt.getString(R.string.confirm);

        // The handler is created here only for a PayTypeFragment, but one created earlier by
        // processSubmitSucceed is still used.
        if(fragment instanceof PayTypeFragment)
            checkSecondaryPay(fragment);

        if(mPaySecondaryResultHandler != null) {

            if(fragment instanceof PayTypeFragment)
                mPaySecondaryResultHandler.setPayOrdinaryPasswordPresenter(((PayTypeFragment)fragment).getPasswordPresenter());

            Result result = new Result(errorCode, errorInfo);
            // A true result means the secondary handler took over, so no alert, fail process or
            // toast follows.
            if(mPaySecondaryResultHandler.onFailure(result, iProcessPayFail))
                return;
        }

        // Codes of 100 or more are credit-card failures and go to onCreditCardFailed.
        if(errorCode < 100) {
            // 31–34, 36 and 6 start the fail process and return with no toast. 11 only logs, and
            // 16 and unlisted codes fall through to the fail process below.
            switch(errorCode) {
                case 4:
                    willShowAlert = true;
                    alertTag = ERROR_TAG_REFRESH_REPEATORDER;
                    break;
                case 5:
                {//礼品卡无效需要弹出提示框
                    willShowAlert = true;
                    alertTag = ERROR_TAG_REFRESH_GIFT_CARD;
                    break;
                }
                case 8:
                {
                    willShowAlert = true;
                    alertTag = TAG_REPEAT_PAY_SUCCESS_CONFIRM;
                    break;
                }
                case 11:
                    PayUbtLogUtilKt.payLogCode("c_pay_bank_maintenance", orderId + "", requestId, orderSubmitPaymentModel.businessTypeEnum + "");
                    break;
                case 14:
                    willShowAlert = true;
                    alertTag = TAG_SAVINGS_CARD_DEBIT_FAILED;
                    alertPositiveText = PayResourcesUtilKt.getString(R.string.pay_submit_fail_determine);
                    break;
                case 18:
                    willShowAlert = true;
                    alertTag = TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH;
                    alertPositiveText = PayResourcesUtilKt.getString(R.string.pay_submit_fail_determine);
                    break;
                case 17:
                    willShowAlert = true;
                    alertTag = TAG_SUPPLEMENT_RISK_CONTROL_FAILED;
                    alertPositiveText = PayResourcesUtilKt.getString(R.string.pay_submit_fail_determine);
                    break;
                case 26:
                    willShowAlert = true;
                    alertTag = TAG_TAG_WECHAT_HELP_PAY_SUCCESS;
                    alertPositiveText = PayResourcesUtilKt.getString(R.string.pay_yes_i_know);
                    break;
                case 34:
                case 33:
                case 32:
                case 31:
                case 36:
                    iProcessPayFail.startPayFailProcssWithErrorCode(errorCode, errorInfo);
                    return;
                case 6:
                {
                    iProcessPayFail.startPayFailProcssWithErrorCode(errorCode, errorInfo);
                    return;
                }
                case 16:
                {
                    break;
                }
            }

            // The fail process runs only after the alert is confirmed, and the return stops the
            // toast.
            if(willShowAlert && !TextUtils.isEmpty(alertTag)) {
                AlertUtils.showErrorInfo(fragment, errorInfo, alertPositiveText, alertTag, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        iProcessPayFail.startPayFailProcssWithErrorCode(errorCode, errorInfo);
                        return;
                    }
                });
                return;
            }
            // A toast is shown only when the fail process reports it did not handle the error.
            willShowToast = !iProcessPayFail.startPayFailProcssWithErrorCode(errorCode, errorInfo);
        } else {
            //信用卡失败
            willShowToast = !onCreditCardFailed(errorCode, errorInfo, orderSubmitPaymentModel);
        }

        if(willShowToast) {
            CommonUtil.showToast(errorInfo);
        }
    }

    /**
     * False when there is no cache bean, since no handler can be created then.
     */
    public boolean processSubmitSucceed(CtripDialogHandleEvent callback, Fragment fragment) {
        checkSecondaryPay(fragment);
        return (mPaySecondaryResultHandler != null ? mPaySecondaryResultHandler.onSuccess(callback) : false);
    }

    /**
     * Posted polls still run afterwards. With stateMonitor null they dispatch at once through
     * sendThirdCallback.
     */
    public void onDestroy() {
        mIThirdPayStatus = null;
        stateMonitor = null;
        if(mPaySecondaryResultHandler != null)
            mPaySecondaryResultHandler.onDestroy();
    }

    /**
     * The handler is built once and keeps the activity and first fragment it was given. Later
     * calls with another fragment don't replace it.
     */
    private void checkSecondaryPay(Fragment fragment) {
        PaymentCacheBean mPaymentCacheData = ctripPayTransaction == null ? null : (PaymentCacheBean)ctripPayTransaction.getCacheBean();
        if(mPaymentCacheData == null)
            return;

        if(mPaySecondaryResultHandler == null)
            mPaySecondaryResultHandler = new PaySecondaryResultHandler(mCtripPayBaseActivity,  mPaymentCacheData, fragment);
    }
}
