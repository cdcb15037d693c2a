package ctrip.business.comm;

import ctrip.business.heartbeat.Packet;

/**
 * A long-lived connection that many tasks share and that carries heartbeats.
 */
public abstract class AsyncConnection implements Connection {

    /**
     * How a task's connection is held; ASYNC: shared and kept open.
     */
    public enum ConnectionType {
        ASYNC
    }

    /** Sends one packet; the callback hears whether it was written. */
    public abstract void sendPacket(Packet packet, SendCallback callback);

    public interface SendCallback {
        void onSendResult(boolean success);
    }
}
