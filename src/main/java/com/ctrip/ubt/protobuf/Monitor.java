/*
 * Defines the Wire protobuf message for one monitor record. It holds a metric name, a double value
 * and a repeated list of tag entries, plus the sequence and sid fields shared with the other
 * record types. It is built through the chaining Builder, whose build() hands the builder to the
 * private constructor, which freezes the tag list.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.DOUBLE;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * A monitor record: its name, value and tags.
 */
public final class Monitor extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = INT64)
    public final Long sequence;

    @ProtoField(tag = 2, type = INT64)
    public final Long sid;

    @ProtoField(tag = 3, type = STRING)
    public final String metric_name;

    /**
     * DOUBLE encodes the value as a fixed 8-byte float on the wire.
     */
    @ProtoField(tag = 4, type = DOUBLE)
    public final Double value;

    /**
     * Tags are MapFieldEntry pairs kept in order, and duplicate keys are kept too, since nothing
     * here merges them.
     */
    @ProtoField(tag = 5, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> tags;

    private Monitor(Long sequence, Long sid, String metric_name, Double value, List<MapFieldEntry> tags) {
        this.sequence = sequence;
        this.sid = sid;
        this.metric_name = metric_name;
        this.value = value;
        // The tag list is stored unmodifiable, so a caller's later changes to its own list do not
        // reach the message.
        this.tags = immutableCopyOf(tags);
    }

    private Monitor(Builder builder) {
        this(builder.sequence, builder.sid, builder.metric_name, builder.value, builder.tags);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Monitor> {
        public Long sequence;
        public Long sid;
        public String metric_name;
        public Double value;
        public List<MapFieldEntry> tags;

        public Builder() {
        }

        public Builder(Monitor message) {
            super(message);
            if (message == null) {
                return;
            }
            this.sequence = message.sequence;
            this.sid = message.sid;
            this.metric_name = message.metric_name;
            this.value = message.value;
            // A fresh copy of the tags lets this builder change them without touching the source
            // message.
            this.tags = copyOf(message.tags);
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder metric_name(String metric_name) {
            this.metric_name = metric_name;
            return this;
        }

        public Builder value(Double value) {
            this.value = value;
            return this;
        }

        public Builder tags(List<MapFieldEntry> tags) {
            // A null element in tags is rejected here.
            this.tags = checkForNulls(tags);
            return this;
        }

        @Override
        public Monitor build() {
            return new Monitor(this);
        }
    }
}
