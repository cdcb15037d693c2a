/*
 * Defines the Wire protobuf message for one error record, with nine optional fields, the last a
 * repeated list of key/value entries. Callers fill a Builder through its chaining setters and call
 * build(), which passes the builder to the private constructor. That constructor stores the
 * scalars as given and the list through immutableCopyOf. A builder can also start from an existing
 * message to make an edited copy.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * A malfunction (an error of the app or of the agent): its type, name, message, stack trace, tag, count and extra data.
 */
public final class Malfunction extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = INT64)
    public final Long sequence;

    @ProtoField(tag = 2, type = INT64)
    public final Long sid;

    /**
     * type and count are 32-bit while sequence and sid are 64-bit; the Datatype in each annotation
     * fixes the wire encoding, so it must match the Java field type.
     */
    @ProtoField(tag = 3, type = INT32)
    public final Integer type;

    @ProtoField(tag = 4, type = STRING)
    public final String name;

    @ProtoField(tag = 5, type = STRING)
    public final String message;

    @ProtoField(tag = 6, type = STRING)
    public final String stack_trace;

    @ProtoField(tag = 7, type = STRING)
    public final String tag;

    @ProtoField(tag = 8, type = INT32)
    public final Integer count;

    /**
     * messageType tells Wire which class to decode each repeated tag-9 entry into, and the list
     * keeps the entries in order.
     */
    @ProtoField(tag = 9, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;

    private Malfunction(Long sequence, Long sid, Integer type, String name, String message, String stack_trace, String tag, Integer count, List<MapFieldEntry> extra_data) {
        this.sequence = sequence;
        this.sid = sid;
        this.type = type;
        this.name = name;
        this.message = message;
        this.stack_trace = stack_trace;
        this.tag = tag;
        this.count = count;
        // immutableCopyOf leaves the message holding a list that cannot be modified, so edits to
        // the builder's list after build() don't reach it.
        this.extra_data = immutableCopyOf(extra_data);
    }

    private Malfunction(Builder builder) {
        this(builder.sequence, builder.sid, builder.type, builder.name, builder.message, builder.stack_trace, builder.tag, builder.count, builder.extra_data);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Malfunction> {
        public Long sequence;
        public Long sid;
        public Integer type;
        public String name;
        public String message;
        public String stack_trace;
        public String tag;
        public Integer count;
        public List<MapFieldEntry> extra_data;

        public Builder() {
        }

        public Builder(Malfunction message) {
            // Unknown fields come across via super, and the null check after it lets new
            // Builder(null) act as an empty builder.
            super(message);
            if (message == null) {
                return;
            }
            this.sequence = message.sequence;
            this.sid = message.sid;
            this.type = message.type;
            this.name = message.name;
            this.message = message.message;
            this.stack_trace = message.stack_trace;
            this.tag = message.tag;
            this.count = message.count;
            // copyOf gives the builder its own list, so adding entries while editing leaves the
            // source message unchanged.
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

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder stack_trace(String stack_trace) {
            this.stack_trace = stack_trace;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder extra_data(List<MapFieldEntry> extra_data) {
            // checkForNulls rejects a list that contains a null element, so a bad entry fails here
            // rather than at encoding.
            this.extra_data = checkForNulls(extra_data);
            return this;
        }

        @Override
        public Malfunction build() {
            return new Malfunction(this);
        }
    }
}
