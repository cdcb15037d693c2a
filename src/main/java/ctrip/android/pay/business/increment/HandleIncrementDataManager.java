/*
 * Posts incremental-data search requests to the main thread, where PayBusinessSOTPClient sends
 * them and reports back through the given callback. The nested handler holds its manager only
 * through a weak reference.
 */
package ctrip.android.pay.business.increment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.pay.business.server.PayBusinessSOTPClient;

import java.lang.ref.WeakReference;

/**
 * @description 负责处理增量更新的逻辑
 */

public class HandleIncrementDataManager {
    public static final int UPDATE_BANK_CARD_DATA_TO_DB = 0x10;         //更新银行卡信息
    private Handler mHandler = null;

    private static class handler extends Handler {

        private WeakReference<HandleIncrementDataManager> weakReference = null;

        public handler(HandleIncrementDataManager manager) {
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the manager has already been collected, the message is dropped.
            HandleIncrementDataManager manager = weakReference.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {

            }
            manager.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void handleExtendData(final int type, final int version, final IncrementDataCallback callback) {

        // The send runs on a later turn of the main looper, not inline, so handleExtendData
        // returns before the search starts, whatever thread calls it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayBusinessSOTPClient.INSTANCE.sendGeExtendDataSearch(type, version, callback);
            }
        });
    }

}
