/*
 * Defines the Wire protobuf message for one upload: a single Header message (tag 1) and a repeated
 * list of Payload messages (tag 2). Header is a nested message with its own Builder. A caller
 * builds the Header first, sets it and the payload list on a MobData.Builder, then calls build().
 * Both types are immutable once built, and an unset header stays null.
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
 * A package of UBT records as the collector receives it: a header and the payloads.
 */
public final class MobData extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * No type is given, so Wire treats the field as a message and encodes the Header nested inside
     * this one.
     */
    @ProtoField(tag = 1)
    public final Header header;

    @ProtoField(tag = 2, label = REPEATED, messageType = Payload.class)
    public final List<Payload> payloads;

    private MobData(Header header, List<Payload> payloads) {
        this.header = header;
        // The stored list is unmodifiable, and encoding writes the payloads in list order.
        this.payloads = immutableCopyOf(payloads);
    }

    private MobData(Builder builder) {
        this(builder.header, builder.payloads);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<MobData> {
        public Header header;
        public List<Payload> payloads;

        public Builder() {
        }

        public Builder(MobData message) {
            super(message);
            if (message == null) {
                return;
            }
            this.header = message.header;
            // The header object is shared with the source message while the payload list is
            // copied, so editing the list here leaves the source intact.
            this.payloads = copyOf(message.payloads);
        }

        public Builder header(Header header) {
            this.header = header;
            return this;
        }

        public Builder payloads(List<Payload> payloads) {
            // checkForNulls fails on a null element, which keeps every payload in the built
            // message non-null.
            this.payloads = checkForNulls(payloads);
            return this;
        }

        @Override
        public MobData build() {
            return new MobData(this);
        }
    }

    /**
     * The header of a package: its type, serial number, visitor id and send time.
     */
    public static final class Header extends Message {
        private static final long serialVersionUID = 0L;

        @ProtoField(tag = 1, type = INT32)
        public final Integer type;

        /**
         * serialno and sendts are 64-bit ints, type is 32-bit and vid is a string; these
         * annotation types set the wire encoding and must match the fields.
         */
        @ProtoField(tag = 2, type = INT64)
        public final Long serialno;

        @ProtoField(tag = 3, type = STRING)
        public final String vid;

        @ProtoField(tag = 4, type = INT64)
        public final Long sendts;

        private Header(Integer type, Long serialno, String vid, Long sendts) {
            this.type = type;
            this.serialno = serialno;
            this.vid = vid;
            this.sendts = sendts;
        }

        private Header(Builder builder) {
            this(builder.type, builder.serialno, builder.vid, builder.sendts);
            // Header builds like the outer message: setBuilder passes on the builder's unknown
            // fields.
            setBuilder(builder);
        }

        public static final class Builder extends Message.Builder<Header> {
            public Integer type;
            public Long serialno;
            public String vid;
            public Long sendts;

            public Builder() {
            }

            public Builder(Header message) {
                super(message);
                // new Builder(null) yields an empty header builder.
                if (message == null) {
                    return;
                }
                this.type = message.type;
                this.serialno = message.serialno;
                this.vid = message.vid;
                this.sendts = message.sendts;
            }

            public Builder type(Integer type) {
                this.type = type;
                return this;
            }

            public Builder serialno(Long serialno) {
                this.serialno = serialno;
                return this;
            }

            public Builder vid(String vid) {
                this.vid = vid;
                return this;
            }

            public Builder sendts(Long sendts) {
                this.sendts = sendts;
                return this;
            }

            @Override
            public Header build() {
                return new Header(this);
            }
        }
    }
}
