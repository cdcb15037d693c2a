/*
 * Wire protobuf message for one user action: two INT64 counters (sequence, sid), an action code
 * string, and a repeated list of key-value extras as MapFieldEntry messages. It is made through
 * its Builder, and Payload holds it as its action field under tag 3.
 */
package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * A user action: its code and extra data.
 */
public final class UserAction extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Boxed Long rather than long, so null can stand for an unset value, distinct from 0.
     */
    @ProtoField(tag = 1, type = INT64)
    public final Long sequence;

    @ProtoField(tag = 2, type = INT64)
    public final Long sid;

    @ProtoField(tag = 3, type = STRING)
    public final String action_code;

    @ProtoField(tag = 4, label = REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;

    private UserAction(Long sequence, Long sid, String action_code, List<MapFieldEntry> extra_data) {
        this.sequence = sequence;
        this.sid = sid;
        this.action_code = action_code;
        this.extra_data = immutableCopyOf(extra_data);
    }

    private UserAction(Builder builder) {
        this(builder.sequence, builder.sid, builder.action_code, builder.extra_data);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<UserAction> {
        public Long sequence;
        public Long sid;
        public String action_code;
        public List<MapFieldEntry> extra_data;

        public Builder() {
        }

        /**
         * Copy for editing: the scalars are taken as is, and extra_data goes through copyOf. A
         * null message returns early and leaves the builder empty.
         */
        public Builder(UserAction message) {
            super(message);
            if (message == null) {
                return;
            }
            this.sequence = message.sequence;
            this.sid = message.sid;
            this.action_code = message.action_code;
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

        public Builder action_code(String action_code) {
            this.action_code = action_code;
            return this;
        }

        /**
         * The list goes through checkForNulls when set, unlike the three scalar setters.
         */
        public Builder extra_data(List<MapFieldEntry> extra_data) {
            this.extra_data = checkForNulls(extra_data);
            return this;
        }

        /**
         * No field is required here; any field left unset is null in the UserAction.
         */
        @Override
        public UserAction build() {
            return new UserAction(this);
        }
    }
}
