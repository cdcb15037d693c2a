package ctrip.business.comm;

import ctrip.business.sotp.SOTPExecutor;

/**
 * Hands tasks to the transport: the SOTP v3 executor, the one transport of this app.
 */
public class SotpTaskHelper {

    public static void sendTask(CommRequestTask task, CommRequestTask.TaskListener listener) {
        SOTPExecutor.getInstance().sendTask(task, listener);
    }

    /**
     * A task timed out. When the switch provider asks for it, every connection is reset, so the
     * next requests go over new ones.
     */
    public static void onTimeout(CommRequestTask task) {
        CommConfig.SotpSwitchProvider provider = CommConfig.getInstance().getSOTPSwitchProvider();
        if (provider != null && provider.resetConnectionWhenTimeOut()) {
            CommLogUtil.e("SotpTaskHelper", "reset connections after timeout:" + task.getSerialNumberText());
            SOTPExecutor.getInstance().resetConnections();
        }
    }
}
