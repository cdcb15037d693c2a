package ctrip.business.comm;

/**
 * One framed request, as ProcoltolHandle.buileRequest built it.
 */
public class RequestDataBean {
    public long serialNumber;
    public String serviceCode;
    /**
     * The whole frame, length prefix included; this is what goes on the wire.
     */
    public byte[] totelData;
}
