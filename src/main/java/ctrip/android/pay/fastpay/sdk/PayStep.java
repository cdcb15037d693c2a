/*
 * Base class for one step of a step sequence: run does the work, and handleResult passes a result
 * string to the callback, then either signals the manager through the handler or runs postProcess.
 * status decides which trace is logged and whether the flow ends by clearing shared data and
 * finishing the activity.
 */
package ctrip.android.pay.fastpay.sdk;

import android.app.Activity;
import android.os.Handler;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.common.log.ActionLogger;

public abstract class PayStep {

    public int status;
    public int operateCode;
    public int stepName;
    public Handler handler;
    public IOnPayCallBack iOnPayCallBack;

    public Activity activity;

    public PayStep(int operateCode, int stepName, Handler handler, IOnPayCallBack iOnPayCallBack, Activity activity) {
        this.operateCode = operateCode;
        this.stepName = stepName;
        this.handler = handler;
        this.iOnPayCallBack = iOnPayCallBack;
        this.activity = activity;
    }

    public PayStep(int operateCode, int stepName, IOnPayCallBack iOnPayCallBack, Activity activity) {
        this(operateCode, stepName, null, iOnPayCallBack, activity);
    }

    public void setHandler(Handler aHandler) {
        this.handler = aHandler;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public abstract void run();

    /**
     * Only the manager's callback step keeps iOnPayCallBack, so other steps go straight to
     * postProcess. Status 0 with an activity delivers the result and stops without finishStep;
     * otherwise true from onResult advances the sequence and false runs postProcess.
     */
    public void handleResult(String result) {
        if (iOnPayCallBack == null || result == null) {//没有回调或结果时只走通用处理
            postProcess();
            return;
        }
        logTraceResult();
        if (finishActivity()) {
            iOnPayCallBack.onResult(activity, result);
            return;
        }
        if (iOnPayCallBack.onResult(activity, result)) {//回调已处理则结束本步骤
            finishStep();
        } else {
            postProcess();//处理结束后的通用处理流程代码
        }
    }

    /**
     * 根据结果清理数据 关闭当前activity
     */
    private boolean finishActivity() {
        // Status 0 clears GlobalDataController and PayDataStore even when activity is null, and
        // handleResult then continues as for other statuses; the activity must be a
        // CtripBaseActivity for the cast.
        if (status == 0) {
            GlobalDataController.clearAll();
            PayDataStore.cleanAll();
            if (activity != null) {
                ((CtripBaseActivity) activity).finishCurrentActivity();
                return true;
            }
        }
        return false;
    }

    public void logTraceResult() {
        switch (status) {
            case 0:
                ActionLogger.logTrace("o_pay_fastpay_success", "");
                break;
            case 1:
                ActionLogger.logTrace("o_pay_fastpay_failed", "");
                break;
            case 2:
                ActionLogger.logTrace("o_pay_fastpay_cancel", "");
                break;
            default:
                break;
        }
    }

    /**
     * 向handler发送一个携带本step标识的消息以结束本step
     */
    public void finishStep() {
        // handler must already be set, normally by StepsManager, and the manager ignores this
        // message unless stepName equals its current step.
        handler.sendEmptyMessage(stepName);
    }

    public abstract void postProcess();
}
