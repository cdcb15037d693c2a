package ctrip.business.ipstrategy;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.CommRequestTask;

/**
 * When a task counts as sent, and the network changes that IPStrategyV2 sees.
 */
public class TimeoutPolicy {

    private static class SingletonHolder {
        static final TimeoutPolicy INSTANCE = new TimeoutPolicy();
    }

    public static TimeoutPolicy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** A task counts as sent when it is handed to the transport, that is now. */
    public long getSendTime(CommRequestTask task) {
        return System.currentTimeMillis();
    }

    public void onNetworkChanged() {
        CommLogUtil.e("TimeoutPolicy", "network changed");
    }
}
