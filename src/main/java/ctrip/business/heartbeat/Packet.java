/*
 * Heartbeat packet: a sequence number and the raw bytes carrying it.
 */
package ctrip.business.heartbeat;

public class Packet {
    public int seqNo;
    public byte[] data;

}
