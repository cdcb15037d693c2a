/*
 * Maps three operate codes to fixed step sequences and names the one step whose callback is kept.
 * The base StepsManager constructor calls getStepList, so callbackStep is already set when that
 * constructor strips callbacks from every other step.
 */
package ctrip.android.pay.fastpay.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 步骤管理器
 *
 * 步骤的初始化和回调封装
 */
public class FastPayStepsManager extends StepsManager {

    /**
     * Step ids start at 1000, so none equals START_STEP_MSG_WHAT (0), which the handler treats as
     * the start message.
     */
    public static final int STEP_GET_BIND_CARD_STATUS = 1000;//获取是否可以绑卡步骤
    public static final int STEP_GO_WALLET_AND_BIND_CARD = 1001;// go钱包绑卡
    public static final int STEP_INPUT_PASSWORD_AND_COMMIT_PAY = 1002;
    public static final int STEP_GET_ACCOUNT_INFO = 1003;
    public static final int STEP_CHECK_IS_ACCOUNT_FROZEN = 1004;
    public static final int STEP_GO_WALLET_AND_SET = 1005;
    /* 回调的key */
    private static final int GET_BIND_CARD_STATUS_CALLBACK = STEP_GET_BIND_CARD_STATUS;
    /**
     * Callback keys equal step ids because the manager compares callbackStep with each step's
     * stepName.
     */
    private static final int GO_WALLET_AND_BIND_CARD_CALLBACK = STEP_GO_WALLET_AND_BIND_CARD;
    private static final int INPUT_PASSWORD_AND_COMMIT_PAY_CALLBACK = STEP_INPUT_PASSWORD_AND_COMMIT_PAY;

    /* 流程list */
    private static final int[] GET_BIND_CARD_STATUS_LIST = {STEP_GET_BIND_CARD_STATUS};
    private static final int[] GO_WALLET_AND_BIND_CARD_LIST = {STEP_GO_WALLET_AND_BIND_CARD};//绑卡步骤
    private static final int[] INPUT_PASSWORD_AND_COMMIT_PAY_LIST = {STEP_GET_BIND_CARD_STATUS, STEP_GET_ACCOUNT_INFO, STEP_INPUT_PASSWORD_AND_COMMIT_PAY};
    public boolean isJumpToOtherPage = false;



    public FastPayStepsManager(int operateCode, HashMap<Integer, PayStep> hashMap, Activity activity) {
        super(operateCode, hashMap, activity);
    }

    /**
     * Example: 11003 yields [1000, 1003, 1002] and keeps only step 1002's callback; 11001 and
     * 11002 yield one-step lists whose step keeps its callback. A fresh ArrayList is returned
     * because the manager removes entries as steps run.
     */
    @Override
    public ArrayList<Integer> getStepList(int operateCode) {
        int[] ints = null;
        ArrayList<Integer> stepList = new ArrayList<Integer>();
        switch (operateCode) {
            case 11001:
                ints = GET_BIND_CARD_STATUS_LIST;
                callbackStep = GET_BIND_CARD_STATUS_CALLBACK;
                break;
            case 11002:
                ints = GO_WALLET_AND_BIND_CARD_LIST;
                callbackStep = GO_WALLET_AND_BIND_CARD_CALLBACK;
                break;
            case 11003:
                ints = INPUT_PASSWORD_AND_COMMIT_PAY_LIST;
                callbackStep = INPUT_PASSWORD_AND_COMMIT_PAY_CALLBACK;
                break;
        }

        for (int i : ints) {
            stepList.add(i);
        }
        return stepList;
    }

}
