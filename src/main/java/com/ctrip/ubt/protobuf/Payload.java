/*
 * Wire protobuf message for one UBT record: a PayloadMeta with the sender's ids, plus nine
 * optional record fields (page view, action, metric, trace, monitor, hybrid, malfunction, private
 * trace, exposure), each a nested message under its own tag. Values go into a mutable Builder
 * through chained setters or its public fields. build() turns them into a Payload whose fields are
 * final, and Builder(Payload) goes the other way for edits. The nested PayloadMeta follows the
 * same builder pattern and carries its key-value lists as repeated MapFieldEntry messages.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * One UBT record as sent: its meta and the one record field that its type sets.
 */
public final class Payload extends Message {
    /**
     * Fixed serialization id, so Java serialization of a Payload does not rely on an id derived
     * from the class layout.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Tags are the protobuf field numbers on the wire. Changing or reusing one breaks decoding of
     * records already encoded, so a new field needs a fresh tag, and 11 is the next free one here.
     */
    @ProtoField(tag = 1)
    public final PayloadMeta payload_meta;

    /**
     * With no type given, the field is a nested message, encoded by the class of the field itself.
     */
    @ProtoField(tag = 2)
    public final PageView pv;

    @ProtoField(tag = 3)
    public final UserAction action;

    @ProtoField(tag = 4)
    public final UserMetric metric;

    @ProtoField(tag = 5)
    public final UserTrace trace;

    @ProtoField(tag = 6)
    public final Monitor monitor;

    @ProtoField(tag = 7)
    public final Hybrid hybrid;

    @ProtoField(tag = 8)
    public final Malfunction malfunction;

    /**
     * Same UserTrace type as trace, but under its own tag, so a decoder tells the two apart only
     * by field number: 9 here against 5.
     */
    @ProtoField(tag = 9)
    public final UserTrace privateTrace;

    @ProtoField(tag = 10)
    public final Exposure exposure;

    /**
     * Only the private builder constructor below calls this, so every Payload comes from
     * Builder.build().
     */
    private Payload(PayloadMeta payload_meta, PageView pv, UserAction action, UserMetric metric, UserTrace trace, Monitor monitor, Hybrid hybrid, Malfunction malfunction, UserTrace privateTrace, Exposure exposure) {
        this.payload_meta = payload_meta;
        this.pv = pv;
        this.action = action;
        this.metric = metric;
        this.trace = trace;
        this.monitor = monitor;
        this.hybrid = hybrid;
        this.malfunction = malfunction;
        this.privateTrace = privateTrace;
        this.exposure = exposure;
    }

    private Payload(Builder builder) {
        this(builder.payload_meta, builder.pv, builder.action, builder.metric, builder.trace, builder.monitor, builder.hybrid, builder.malfunction, builder.privateTrace, builder.exposure);
        // Comes after the fields are set, because the this(...) call must be first in a Java
        // constructor; it hands the builder to the Message base.
        setBuilder(builder);
    }

    /**
     * Mutable staging area: fields can be set directly or through setters that return this, so
     * calls chain. For example, new Builder().payload_meta(meta).pv(view).build() gives a Payload
     * with two fields set and eight null.
     */
    public static final class Builder extends Message.Builder<Payload> {
        public PayloadMeta payload_meta;
        public PageView pv;
        public UserAction action;
        public UserMetric metric;
        public UserTrace trace;
        public Monitor monitor;
        public Hybrid hybrid;
        public Malfunction malfunction;
        public UserTrace privateTrace;
        public Exposure exposure;

        public Builder() {
        }

        /**
         * Starts from an existing message to make an edited copy; nested messages are shared by
         * reference, not rebuilt. A null message returns early and leaves every field null, as the
         * no-arg constructor does.
         */
        public Builder(Payload message) {
            super(message);
            if (message == null) {
                return;
            }
            this.payload_meta = message.payload_meta;
            this.pv = message.pv;
            this.action = message.action;
            this.metric = message.metric;
            this.trace = message.trace;
            this.monitor = message.monitor;
            this.hybrid = message.hybrid;
            this.malfunction = message.malfunction;
            this.privateTrace = message.privateTrace;
            this.exposure = message.exposure;
        }

        public Builder payload_meta(PayloadMeta payload_meta) {
            this.payload_meta = payload_meta;
            return this;
        }

        public Builder pv(PageView pv) {
            this.pv = pv;
            return this;
        }

        public Builder action(UserAction action) {
            this.action = action;
            return this;
        }

        public Builder metric(UserMetric metric) {
            this.metric = metric;
            return this;
        }

        public Builder trace(UserTrace trace) {
            this.trace = trace;
            return this;
        }

        public Builder monitor(Monitor monitor) {
            this.monitor = monitor;
            return this;
        }

        public Builder hybrid(Hybrid hybrid) {
            this.hybrid = hybrid;
            return this;
        }

        public Builder malfunction(Malfunction malfunction) {
            this.malfunction = malfunction;
            return this;
        }

        public Builder privateTrace(UserTrace privateTrace) {
            this.privateTrace = privateTrace;
            return this;
        }

        public Builder exposure(Exposure exposure) {
            this.exposure = exposure;
            return this;
        }

        /**
         * Takes the builder's fields as they stand. Nothing here requires any field or checks that
         * only one record field is set, so unset ones stay null in the Payload.
         */
        @Override
        public Payload build() {
            return new Payload(this);
        }
    }

    /**
     * Who sent a payload: app id, visitor id, client id, custom variables and agent fields.
     */
    public static final class PayloadMeta extends Message {
        private static final long serialVersionUID = 0L;

        @ProtoField(tag = 1, type = STRING)
        public final String appid;

        @ProtoField(tag = 2, type = STRING)
        public final String vid;

        @ProtoField(tag = 3, type = STRING)
        public final String cid;

        /**
         * Repeated field: each MapFieldEntry is written as its own tag-4 element, and a list with
         * zero entries writes nothing.
         */
        @ProtoField(tag = 4, label = REPEATED, messageType = MapFieldEntry.class)
        public final List<MapFieldEntry> custvars;

        @ProtoField(tag = 5, label = REPEATED, messageType = MapFieldEntry.class)
        public final List<MapFieldEntry> agent;

        private PayloadMeta(String appid, String vid, String cid, List<MapFieldEntry> custvars, List<MapFieldEntry> agent) {
            this.appid = appid;
            this.vid = vid;
            this.cid = cid;
            this.custvars = immutableCopyOf(custvars);
            this.agent = immutableCopyOf(agent);
        }

        private PayloadMeta(Builder builder) {
            this(builder.appid, builder.vid, builder.cid, builder.custvars, builder.agent);
            setBuilder(builder);
        }

        public static final class Builder extends Message.Builder<PayloadMeta> {
            public String appid;
            public String vid;
            public String cid;
            public List<MapFieldEntry> custvars;
            public List<MapFieldEntry> agent;

            public Builder() {
            }

            public Builder(PayloadMeta message) {
                super(message);
                if (message == null) {
                    return;
                }
                this.appid = message.appid;
                this.vid = message.vid;
                this.cid = message.cid;
                this.custvars = copyOf(message.custvars);
                this.agent = copyOf(message.agent);
            }

            public Builder appid(String appid) {
                this.appid = appid;
                return this;
            }

            public Builder vid(String vid) {
                this.vid = vid;
                return this;
            }

            public Builder cid(String cid) {
                this.cid = cid;
                return this;
            }

            /**
             * List setters pass the list through checkForNulls, which the scalar setters skip, so
             * list elements are vetted when they are set.
             */
            public Builder custvars(List<MapFieldEntry> custvars) {
                this.custvars = checkForNulls(custvars);
                return this;
            }

            public Builder agent(List<MapFieldEntry> agent) {
                this.agent = checkForNulls(agent);
                return this;
            }

            @Override
            public PayloadMeta build() {
                return new PayloadMeta(this);
            }
        }
    }
}
