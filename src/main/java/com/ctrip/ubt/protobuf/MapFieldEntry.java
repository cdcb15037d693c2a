/*
 * Defines the Wire protobuf message for one string key/value pair, the element type of the
 * repeated map-like fields in the other records. Unlike those records, its two-field constructor
 * is public, so entries can be made without a Builder.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * A key and its value, the entries of the UBT records' extra data, tags and agent fields.
 */
public final class MapFieldEntry extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = STRING)
    public final String key;

    @ProtoField(tag = 2, type = STRING)
    public final String value;

    /**
     * A call to this public constructor skips setBuilder, so an entry made this way carries no
     * unknown fields.
     */
    public MapFieldEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private MapFieldEntry(Builder builder) {
        this(builder.key, builder.value);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<MapFieldEntry> {
        public String key;
        public String value;

        public Builder() {
        }

        public Builder(MapFieldEntry message) {
            super(message);
            if (message == null) {
                return;
            }
            // Either key or value may be null, since nothing here checks them.
            this.key = message.key;
            this.value = message.value;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public MapFieldEntry build() {
            return new MapFieldEntry(this);
        }
    }
}
