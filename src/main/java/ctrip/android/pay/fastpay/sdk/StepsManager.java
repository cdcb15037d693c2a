/*
 * Runs a list of step ids in order on one Handler: start posts message 0, and each step ends by
 * posting its own id, which pops and runs the next step. The subclass supplies the list through
 * getStepList during construction, and the insert and clear methods let steps edit the pending
 * list.
 */
package ctrip.android.pay.fastpay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 步骤管理器
 *
 * 步骤的初始化和回调封装
 */
public abstract class StepsManager {
    public static final int START_STEP_MSG_WHAT = 0;//开始第一个步骤的消息
    private int currentStep;//当前进行的steps
    private ArrayList<Integer> stepList;//步骤列表
    private HashMap<Integer, PayStep> stepHashMap;//每个步骤的实现
    private Handler stepsHandler;//用与将所有的步骤按照步骤顺序连接起来

    protected int callbackStep = 0;//需要回调给BU的回调点


    /**
     * @param operateCode   指定所有步骤的集合和回调点为不同分支的做准备
     * @param stepHashMap   每个step及其实现
     * @param activity      提供topActivity的引用
     */
    public StepsManager(int operateCode, HashMap<Integer, PayStep> stepHashMap, final Activity activity) {
        stepList = getStepList(operateCode);//从派生类获取指定的stepList
        this.stepHashMap = stepHashMap;
        // new Handler() binds to the constructing thread's looper, so steps run there. Messages
        // whose what is neither 0 nor the current id are dropped, an empty pending list finishes
        // the activity, and an id with no PayStep in the map is popped without running anything.
        stepsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                if (stepList.size() <= 0) {
                    activity.finish();
                    return;
                }
                // START_STEP_MSG_WHAT 用于初始化走的初始流程
                if (what == START_STEP_MSG_WHAT) {
                    currentStep = stepList.remove(0);
                } else if (what == currentStep) {// 由当前step在收尾时发出的回调
                    currentStep = stepList.remove(0);
                } else {
                    return;
                }

                PayStep payStep = StepsManager.this.stepHashMap.get(currentStep);
                if (payStep != null) {
                    payStep.run();
                }
            }
        };
        // Every step gets this handler, and every step except callbackStep loses its callback, so
        // only that step can deliver results.
        for (PayStep payStep : stepHashMap.values()) {
            payStep.setHandler(stepsHandler);
            if (callbackStep != payStep.stepName) {
                payStep.iOnPayCallBack = null;
            }
        }
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public PayStep getCurrentStepInstance() {
        return stepHashMap.get(currentStep);
    }

    public void start() {
        stepsHandler.sendEmptyMessage(START_STEP_MSG_WHAT);
    }

    public void insertSteps(int stepName) {
        stepList.add(0, stepName);
    }

    public void insertSteps(ArrayList<Integer> arrayList) {
        stepList.addAll(0, arrayList);
    }

    /**
     * Makes stepName current and also puts it at the head, so its next finish message pops that
     * same entry and runs it again.
     */
    public void updateCurrentSteps(int stepName) {
        stepList.add(0, stepName);
        currentStep = stepName;
    }

    public void clearCurrentSteps() {
        // Drops the first pending step, not the current one, which was already removed when it
        // started.
        stepList.remove(0);
    }

    public void clearAllFastPaySteps() {
        stepList.clear();
    }

    public abstract ArrayList<Integer> getStepList(int operateCode);
}
