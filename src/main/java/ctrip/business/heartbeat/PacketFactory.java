/*
 * Builds outgoing heartbeat packets with increasing sequence numbers and parses six-byte incoming
 * ones. It also reads the heartbeat switch and interval from the SOTP switch provider.
 */
package ctrip.business.heartbeat;

import ctrip.business.comm.CommConfig;
import ctrip.business.util.ListUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class PacketFactory {
    private AtomicInteger seqCounter = new AtomicInteger(10000);
    private static final int INITIAL_SEQ = 10000;

    private static final int DEFAULT_INTERVAL_MS = 15 * 1000;
    /**
     * Accepts only six-byte input whose first byte has a zero high nibble. Header 0x05 gives (0x05
     * & 0xF0) >> 4 = 0 and is parsed, while 0x15 gives 1 and returns null. The sequence number is
     * read through ListUtil from offset 2.
     */
    public static Packet parse(byte[] data) {
        if (data == null || data.length != 6) {
            return null;
        }
        byte header = data[0];
        int serviceType = (header & 0xF0) >> 4;
        if (serviceType == 0) {
            Packet packet = new Packet();
            packet.data = data;
            packet.seqNo = ListUtil.fromByteArray(ListUtil.subByteArr(data,2));
            return packet;
        }
        return null;
    }

    public Packet createPacket() {
        // Both header bytes stay zero: the first is set to service type 0 and the second keeps its
        // default.
        byte[] header = new byte[2];
        byte serviceType = 0;
        header[0] = serviceType;
        // The counter starts at 10000, so the first packet gets 10001. Once a value reaches
        // Integer.MAX_VALUE - 1 the counter resets to 10000, while this packet still uses that
        // value.
        int seqNo = seqCounter.addAndGet(1);
        if (seqNo >= Integer.MAX_VALUE -1) {
            seqCounter.set(INITIAL_SEQ);
        }

        byte[] data = ListUtil.combineByteArr(header, ListUtil.toBytes(seqNo));
        Packet packet = new Packet();
        packet.seqNo = seqNo;
        packet.data = data;
        return packet;
    }

    public static boolean isHeartbeatEnabled() {
        return null != CommConfig.getInstance().getSOTPSwitchProvider() && CommConfig.getInstance().getSOTPSwitchProvider().isHeatBeatOpen();
    }

    public static long getHeartbeatIntervalMs() {
        // The provider gives seconds, so 20 becomes 20000 ms. Without a provider, or with zero or a
        // negative value, the interval is 15000 ms. Multiplying by 1000L keeps the arithmetic in
        // long.
        return null != CommConfig.getInstance().getSOTPSwitchProvider() && CommConfig.getInstance().getSOTPSwitchProvider().heatBeatInteval() > 0 ?
                CommConfig.getInstance().getSOTPSwitchProvider().heatBeatInteval() * 1000L : DEFAULT_INTERVAL_MS;
    }

}
