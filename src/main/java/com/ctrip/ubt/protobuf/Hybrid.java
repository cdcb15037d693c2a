/*
 * Defines the Wire protobuf message for one hybrid-page record, shaped like an exposure record. It
 * has sequence, sid and a text payload, each optional and null when unset, and is built through
 * the chaining nested Builder.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * A record of a hybrid (H5) page: its data as text.
 */
public final class Hybrid extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * The tag, not the field name, identifies a value in encoded bytes, so tags must stay fixed
     * and unique within the message.
     */
    @ProtoField(tag = 1, type = INT64)
    public final Long sequence;

    @ProtoField(tag = 2, type = INT64)
    public final Long sid;

    @ProtoField(tag = 3, type = STRING)
    public final String data;

    private Hybrid(Long sequence, Long sid, String data) {
        this.sequence = sequence;
        this.sid = sid;
        this.data = data;
    }

    private Hybrid(Builder builder) {
        // Both constructors end in the field-by-field one, and setBuilder then passes on builder
        // state such as unknown fields.
        this(builder.sequence, builder.sid, builder.data);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Hybrid> {
        public Long sequence;
        public Long sid;
        public String data;

        public Builder() {
        }

        public Builder(Hybrid message) {
            // super(message) copies the base builder state, and the declared fields are copied
            // only for a non-null message.
            super(message);
            if (message == null) {
                return;
            }
            this.sequence = message.sequence;
            this.sid = message.sid;
            this.data = message.data;
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        @Override
        public Hybrid build() {
            return new Hybrid(this);
        }
    }
}
