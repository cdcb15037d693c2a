package ctrip.android.pay.view.sdk.base;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.activity.StateMonitor;
import ctrip.android.pay.foundation.controller.HandleOnResume;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.listener.NewIntentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the ordinary pay's pages. It takes the pay transaction that
 * CtripPayTransaction.startPayActivity parked in PayDataStore (its key is the extra
 * "ctripPayTransaction") and hands itself to the transaction's worker, as the page the worker
 * finishes and as the StateMonitor it waits on before it delivers a third-party result.
 */
public class CtripPayBaseActivity extends PayBaseActivity implements StateMonitor {
    /** Set when the page comes back to the foreground, so the cashier checks a bank H5 pay once. */
    public boolean mShouldCheck = false;
    /** Hear the new intents that come to the page (such as the return from a bind-card page). */
    protected List<NewIntentListener> mIntentListeners = new ArrayList<>();

    private String mTransactionKey;
    private CtripPayTransaction mCtripPayTransaction;
    private HandleOnResume mHandleOnResume;
    private boolean mIsResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTransactionKey = getIntent().getStringExtra(CtripPayTransaction.TRANSACTION_TAG_KEY);
        Object transaction = mTransactionKey == null ? null : PayDataStore.getValue(mTransactionKey);
        if (transaction instanceof CtripPayTransaction) {
            mCtripPayTransaction = (CtripPayTransaction) transaction;
            PayTransationWorker worker = mCtripPayTransaction.getPayWorker();
            if (worker != null) {
                worker.setActivity(this);
                try {
                    worker.setStateMonitor(this);
                } catch (PayWorkerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The transaction this page pays for, or null when the page was opened without one. */
    public CtripPayTransaction getCtripPayTransaction() {
        return mCtripPayTransaction;
    }

    /** Leaves the pay: the caller hears it was cancelled (with the pay type), and the page closes. */
    public void leavePay(int payType) {
        if (mCtripPayTransaction != null && mCtripPayTransaction.getPayWorker() != null
                && mCtripPayTransaction.getPayWorker().getOnPayCallback() != null) {
            mCtripPayTransaction.getPayWorker().getOnPayCallback().ctripPayCancel(this, payType);
        }
        finishCurrentActivity();
    }

    /** What to do each time the page comes back to the foreground. */
    public void listenerOnResume(HandleOnResume handleOnResume) {
        mHandleOnResume = handleOnResume;
    }

    public void addOnNewIntentListener(NewIntentListener listener) {
        if (listener != null && !mIntentListeners.contains(listener)) {
            mIntentListeners.add(listener);
        }
    }

    public void removeOnNewIntentListener(NewIntentListener listener) {
        mIntentListeners.remove(listener);
    }

    @Override
    public boolean isTargetResumed() {
        return mIsResumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (NewIntentListener listener : new ArrayList<>(mIntentListeners)) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mShouldCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        if (mHandleOnResume != null) {
            mHandleOnResume.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker stops waiting on this page: a result it still holds is delivered at once.
        if (mCtripPayTransaction != null && mCtripPayTransaction.getPayWorker() != null) {
            mCtripPayTransaction.getPayWorker().onDestroy();
        }
        // The transaction stays parked while the page may be made again; it goes with the page.
        if (isFinishing() && mTransactionKey != null) {
            PayDataStore.removeValue(mTransactionKey);
        }
    }
}
