package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Payload;

/**
 * A UBT message as the agent queues, stores and sends it: its local id (the row id once stored),
 * its type, priority, creation time, retry count, and its record, a Payload (ext 1) or, for
 * messages kept in the old format, a SubPack. Messages sort by creation time.
 */
public class Message implements Comparable<Message> {
    /** The types by type id: page view, action, metric, trace, monitor, hybrid, malfunction, private trace, exposure. */
    private static final String[] TYPES = {"m_pv", "m_action", "m_metric", "m_trace", "m_monitor", "m_hybrid",
            "m_malfunction", "m_trace", "m_exposure"};
    /** ext of a message that carries a Payload. */
    public static final int EXT_PAYLOAD = 1;

    private long id;
    private final int typeId;
    private final UBTPriorityType priority;
    private final long ts;
    private final int retry;
    private final int ext;
    private Payload payload;
    private final Package.SubPack subPack;

    /** A new message with its record. */
    public Message(int typeId, UBTPriorityType priority, Payload payload) {
        this(0L, typeId, priority, System.currentTimeMillis(), 0, EXT_PAYLOAD, payload, null);
    }

    /** A message as stored. */
    public Message(long id, int typeId, UBTPriorityType priority, long ts, int retry, int ext, Payload payload,
                   Package.SubPack subPack) {
        this.id = id;
        this.typeId = typeId;
        this.priority = priority;
        this.ts = ts;
        this.retry = retry;
        this.ext = ext;
        this.payload = payload;
        this.subPack = subPack;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    /** The type's name, such as "m_trace"; "" for an unknown type id. */
    public String getType() {
        return typeId >= 0 && typeId < TYPES.length ? TYPES[typeId] : "";
    }

    public UBTPriorityType getPriority() {
        return priority;
    }

    public long getTs() {
        return ts;
    }

    public int getRetry() {
        return retry;
    }

    public int getExt() {
        return ext;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public Package.SubPack getSubPack() {
        return subPack;
    }

    @Override
    public int compareTo(Message other) {
        return Long.compare(ts, other.ts);
    }
}
