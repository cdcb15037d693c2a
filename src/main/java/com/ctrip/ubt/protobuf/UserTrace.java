/*
 * Wire protobuf message for one trace: sequence and sid counters, the pvid and page it belongs to,
 * a trace code, and repeated MapFieldEntry extras. The same type fills two Payload fields, trace
 * under tag 5 and privateTrace under tag 9. The message itself carries nothing that tells which of
 * the two it sits in, so only the Payload tag does.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * A trace: its code, the page and page view it belongs to, and extra data.
 */
public final class UserTrace extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = INT64)
    public final Long sequence;

    @ProtoField(tag = 2, type = INT64)
    public final Long sid;

    /**
     * INT64 like sequence and sid; a null Long means no page view is set, not page view 0.
     */
    @ProtoField(tag = 3, type = INT64)
    public final Long pvid;

    @ProtoField(tag = 4, type = STRING)
    public final String page;

    @ProtoField(tag = 5, type = STRING)
    public final String trace_code;

    @ProtoField(tag = 6, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;

    /**
     * Parameter order must match the builder call below. Swapping two of the three Long parameters
     * would still compile, yet would quietly mix up sequence, sid and pvid.
     */
    private UserTrace(Long sequence, Long sid, Long pvid, String page, String trace_code, List<MapFieldEntry> extra_data) {
        this.sequence = sequence;
        this.sid = sid;
        this.pvid = pvid;
        this.page = page;
        this.trace_code = trace_code;
        this.extra_data = immutableCopyOf(extra_data);
    }

    private UserTrace(Builder builder) {
        this(builder.sequence, builder.sid, builder.pvid, builder.page, builder.trace_code, builder.extra_data);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<UserTrace> {
        public Long sequence;
        public Long sid;
        public Long pvid;
        public String page;
        public String trace_code;
        public List<MapFieldEntry> extra_data;

        public Builder() {
        }

        /**
         * A null message leaves the builder empty. Otherwise the five scalars are taken as is and
         * extra_data goes through copyOf.
         */
        public Builder(UserTrace message) {
            super(message);
            if (message == null) {
                return;
            }
            this.sequence = message.sequence;
            this.sid = message.sid;
            this.pvid = message.pvid;
            this.page = message.page;
            this.trace_code = message.trace_code;
            this.extra_data = copyOf(message.extra_data);
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder pvid(Long pvid) {
            this.pvid = pvid;
            return this;
        }

        public Builder page(String page) {
            this.page = page;
            return this;
        }

        public Builder trace_code(String trace_code) {
            this.trace_code = trace_code;
            return this;
        }

        /**
         * The list goes through checkForNulls when set, which the five scalar setters do not do.
         */
        public Builder extra_data(List<MapFieldEntry> extra_data) {
            this.extra_data = checkForNulls(extra_data);
            return this;
        }

        /**
         * No field is required; whatever was left unset stays null in the UserTrace.
         */
        @Override
        public UserTrace build() {
            return new UserTrace(this);
        }
    }
}
