/*
 * Sends heartbeat packets over an AsyncConnection on a repeating delay. scheduleHeartbeat posts a
 * runnable to the TimerHandler. When the runnable fires while the app is in the foreground, it
 * sends a new packet from PacketFactory, and a successful send schedules the next one. A failed
 * send, or a firing while the app is in the background, ends the chain until scheduleHeartbeat is
 * called again.
 */
package ctrip.business.heartbeat;

import ctrip.business.comm.AsyncConnection;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.util.TimerHandler;
import ctrip.foundation.util.AppInfoUtil;

public class HeartbeatSender {

    private AsyncConnection connection;
    private Runnable heartbeatRunnable;
    /**
     * The 15 s default is overwritten by the constructor argument.
     */
    private long heartbeatIntervalMs = 15 * 1000;
    private PacketFactory packetFactory;

    public HeartbeatSender(AsyncConnection connection, long heartbeatIntervalMs) {
        this.heartbeatIntervalMs = heartbeatIntervalMs;
        this.connection = connection;
        heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppInfoUtil.isAppOnForeground()) {
                    sendHeartbeat();
                }
            }
        };
        packetFactory = new PacketFactory();
    }

    public void scheduleHeartbeat() {
        CommLogUtil.e("AsyncConnection-heatBeat", "延迟发送心跳");
        // Removing first keeps at most one pending heartbeat, so repeated calls restart the delay
        // instead of stacking posts.
        TimerHandler.getInstance().removeCallbacks(heartbeatRunnable);
        TimerHandler.getInstance().postDelayed(heartbeatRunnable, heartbeatIntervalMs);
    }

    private void sendHeartbeat() {
        if (connection != null) {
            CommLogUtil.e("AsyncConnection-heatBeat", "发送心跳");
            connection.sendPacket(packetFactory.createPacket(), new AsyncConnection.SendCallback() {
                @Override
                public void onSendResult(boolean success) {
                    if (success) {
                        CommLogUtil.e("AsyncConnection-heatBeat", "发送心跳成功再次延迟发送");
                        scheduleHeartbeat();
                    } else {
                        CommLogUtil.e("AsyncConnection-heatBeat", "发送心跳失败");
                    }
                }
            });
        }
    }

}
