/*
 * Defines Wire protobuf types for the old storage format of records. Package itself declares no
 * fields; the data lives in its nested messages. Common holds what a group of records shares, and
 * SubPack holds one Common plus a repeated list per record kind, among them PageView, Monitor,
 * Hybrid and Malfunction. To make one, a caller builds a Common, builds each record list, sets
 * them all on a SubPack.Builder and calls build(); reading old data runs the other way, from the
 * SubPack's fields. Every list is stored unmodifiable, and every unset scalar or message field
 * stays null.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * The old (pre-upgrade) storage format of UBT records; a stored message of that format is one SubPack.
 */
public final class Package extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * With no fields, an encoded Package carries only whatever unknown fields a builder passed on.
     */
    private Package() {
    }

    private Package(Builder builder) {
        // this() runs the empty constructor first, and setBuilder then attaches the builder's
        // unknown fields, the only state a Package can hold.
        this();
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Package> {

        public Builder() {
        }

        /**
         * super(message) takes over the source's unknown fields, and there are no declared fields
         * left to copy.
         */
        public Builder(Package message) {
            super(message);
            if (message == null) {
                return;
            }
        }

        @Override
        public Package build() {
            return new Package(this);
        }
    }

    /**
     * What the records of a sub-package share: app id, visitor id, client id, custom variables and agent fields.
     */
    public static final class Common extends Message {
        private static final long serialVersionUID = 0L;

        /**
         * appid, vid and cid are plain optional strings, null when a builder leaves them unset.
         */
        @ProtoField(tag = 1, type = STRING)
        public final String appid;

        @ProtoField(tag = 2, type = STRING)
        public final String vid;

        @ProtoField(tag = 3, type = STRING)
        public final String cid;

        /**
         * custvars (tag 4) and agent (tag 5) both hold MapFieldEntry pairs, and only the tag tells
         * them apart in encoded bytes, so swapping the tags would swap the two lists on decode.
         */
        @ProtoField(tag = 4, label = REPEATED, messageType = MapFieldEntry.class)
        public final List<MapFieldEntry> custvars;

        @ProtoField(tag = 5, label = REPEATED, messageType = MapFieldEntry.class)
        public final List<MapFieldEntry> agent;

        private Common(String appid, String vid, String cid, List<MapFieldEntry> custvars, List<MapFieldEntry> agent) {
            this.appid = appid;
            this.vid = vid;
            this.cid = cid;
            // Both lists are stored unmodifiable, so a Common shared by several SubPacks cannot be
            // altered through any of them.
            this.custvars = immutableCopyOf(custvars);
            this.agent = immutableCopyOf(agent);
        }

        private Common(Builder builder) {
            this(builder.appid, builder.vid, builder.cid, builder.custvars, builder.agent);
            setBuilder(builder);
        }

        public static final class Builder extends Message.Builder<Common> {
            /**
             * The builder fields are public and may be set directly, which bypasses the
             * null-element check of the list setters.
             */
            public String appid;
            public String vid;
            public String cid;
            public List<MapFieldEntry> custvars;
            public List<MapFieldEntry> agent;

            public Builder() {
            }

            public Builder(Common message) {
                super(message);
                if (message == null) {
                    return;
                }
                this.appid = message.appid;
                this.vid = message.vid;
                this.cid = message.cid;
                // Each list is copied into the builder, so editing custvars or agent here leaves
                // the source Common unchanged.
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

            public Builder custvars(List<MapFieldEntry> custvars) {
                this.custvars = checkForNulls(custvars);
                return this;
            }

            public Builder agent(List<MapFieldEntry> agent) {
                this.agent = checkForNulls(agent);
                return this;
            }

            @Override
            public Common build() {
                return new Common(this);
            }
        }
    }

    /**
     * The records of the old storage format, by kind, with what they share.
     */
    public static final class SubPack extends Message {
        private static final long serialVersionUID = 0L;

        /**
         * The shared fields sit once in common rather than on each record.
         */
        @ProtoField(tag = 1)
        public final Common common;

        /**
         * Each record kind has its own repeated tag, from 2 to 9, and a list left unset encodes as
         * no entries.
         */
        @ProtoField(tag = 2, label = REPEATED, messageType = PageView.class)
        public final List<PageView> pv;

        @ProtoField(tag = 3, label = REPEATED, messageType = UserAction.class)
        public final List<UserAction> action;

        @ProtoField(tag = 4, label = REPEATED, messageType = UserMetric.class)
        public final List<UserMetric> metric;

        /**
         * trace (tag 5) and privateTrace (tag 9) share the UserTrace type; the tag decides which
         * list a decoded entry joins, so records must be added to the intended one.
         */
        @ProtoField(tag = 5, label = REPEATED, messageType = UserTrace.class)
        public final List<UserTrace> trace;

        @ProtoField(tag = 6, label = REPEATED, messageType = Monitor.class)
        public final List<Monitor> monitor;

        @ProtoField(tag = 7, label = REPEATED, messageType = Hybrid.class)
        public final List<Hybrid> hybrid;

        @ProtoField(tag = 8, label = REPEATED, messageType = Malfunction.class)
        public final List<Malfunction> malfunction;

        @ProtoField(tag = 9, label = REPEATED, messageType = UserTrace.class)
        public final List<UserTrace> privateTrace;

        private SubPack(Common common, List<PageView> pv, List<UserAction> action, List<UserMetric> metric, List<UserTrace> trace, List<Monitor> monitor, List<Hybrid> hybrid, List<Malfunction> malfunction, List<UserTrace> privateTrace) {
            this.common = common;
            this.pv = immutableCopyOf(pv);
            this.action = immutableCopyOf(action);
            this.metric = immutableCopyOf(metric);
            this.trace = immutableCopyOf(trace);
            this.monitor = immutableCopyOf(monitor);
            this.hybrid = immutableCopyOf(hybrid);
            this.malfunction = immutableCopyOf(malfunction);
            this.privateTrace = immutableCopyOf(privateTrace);
        }

        private SubPack(Builder builder) {
            // Arguments are positional, and trace and privateTrace share a type, so swapping them
            // here would still compile yet file records under the wrong tag.
            this(builder.common, builder.pv, builder.action, builder.metric, builder.trace, builder.monitor, builder.hybrid, builder.malfunction, builder.privateTrace);
            setBuilder(builder);
        }

        public static final class Builder extends Message.Builder<SubPack> {
            public Common common;
            public List<PageView> pv;
            public List<UserAction> action;
            public List<UserMetric> metric;
            public List<UserTrace> trace;
            public List<Monitor> monitor;
            public List<Hybrid> hybrid;
            public List<Malfunction> malfunction;
            public List<UserTrace> privateTrace;

            public Builder() {
            }

            public Builder(SubPack message) {
                super(message);
                if (message == null) {
                    return;
                }
                // common is shared with the source SubPack while each of the eight lists gets a
                // fresh copy, so list edits on this builder stay local.
                this.common = message.common;
                this.pv = copyOf(message.pv);
                this.action = copyOf(message.action);
                this.metric = copyOf(message.metric);
                this.trace = copyOf(message.trace);
                this.monitor = copyOf(message.monitor);
                this.hybrid = copyOf(message.hybrid);
                this.malfunction = copyOf(message.malfunction);
                this.privateTrace = copyOf(message.privateTrace);
            }

            public Builder common(Common common) {
                this.common = common;
                return this;
            }

            public Builder pv(List<PageView> pv) {
                // Every list setter runs checkForNulls, so no list set through a setter holds a
                // null record.
                this.pv = checkForNulls(pv);
                return this;
            }

            public Builder action(List<UserAction> action) {
                this.action = checkForNulls(action);
                return this;
            }

            public Builder metric(List<UserMetric> metric) {
                this.metric = checkForNulls(metric);
                return this;
            }

            public Builder trace(List<UserTrace> trace) {
                this.trace = checkForNulls(trace);
                return this;
            }

            public Builder monitor(List<Monitor> monitor) {
                this.monitor = checkForNulls(monitor);
                return this;
            }

            public Builder hybrid(List<Hybrid> hybrid) {
                this.hybrid = checkForNulls(hybrid);
                return this;
            }

            public Builder malfunction(List<Malfunction> malfunction) {
                this.malfunction = checkForNulls(malfunction);
                return this;
            }

            public Builder privateTrace(List<UserTrace> privateTrace) {
                this.privateTrace = checkForNulls(privateTrace);
                return this;
            }

            @Override
            public SubPack build() {
                // build() performs no checks of its own, so a SubPack with no common and no
                // records can be built.
                return new SubPack(this);
            }
        }
    }
}
