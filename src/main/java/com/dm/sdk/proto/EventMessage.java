package com.dm.sdk.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Lite protobuf message whose private setters store their value and OR its presence bit into
 * bitField0.
 */
public final class EventMessage extends GeneratedMessageLite<EventMessage, EventMessage.EventMessageBuilder> implements EventMessageOrBuilder {
    private static final EventMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<EventMessage> PARSER;
    /**
     * Bits per setter overload: field one int=1, long=8, String=4; field two int=2, long=16,
     * String=64; field three int=32, long=256, String=128. Each overload is a field of its own, and
     * its bit is only ever set, never cleared.
     */
    private int bitField0;
    private int eventId;
    private int status;
    private String appId = "";
    private long sessionId;
    private long startTime;
    private int adType;
    private String eventInfo = "";
    private String trackerInfo = "";
    private long timestamp;

    public static final class EventMessageBuilder extends Builder<EventMessage, EventMessageBuilder> implements EventMessageOrBuilder {
        private EventMessageBuilder() {
            super(DEFAULT_INSTANCE);
        }

        public EventMessageBuilder setFieldOne(String str) {
            // copyOnWrite runs before every mutation so the shared default instance the builder
            // starts from is never changed.
            copyOnWrite();
            ((EventMessage) this.instance).setFieldOne(str);
            return this;
        }

        public EventMessageBuilder setFieldOne(long j) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldOne(j);
            return this;
        }

        public EventMessageBuilder setFieldOne(int n) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldOne(n);
            return this;
        }

        public EventMessageBuilder setFieldTwo(String str) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldTwo(str);
            return this;
        }

        public EventMessageBuilder setFieldTwo(long j) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldTwo(j);
            return this;
        }

        public EventMessageBuilder setFieldTwo(int n) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldTwo(n);
            return this;
        }

        public EventMessageBuilder setFieldThree(String str) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldThree(str);
            return this;
        }

        public EventMessageBuilder setFieldThree(long j) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldThree(j);
            return this;
        }

        public EventMessageBuilder setFieldThree(int n) {
            copyOnWrite();
            ((EventMessage) this.instance).setFieldThree(n);
            return this;
        }
    }

    private void setFieldOne(int n) {
        this.bitField0 |= 1;
        this.eventId = n;
    }

    private void setFieldOne(long j) {
        this.bitField0 |= 8;
        this.sessionId = j;
    }

    private void setFieldOne(String str) {
        if (str == null) {
            // Throwing null raises NullPointerException, so the bit is set only for a non-null
            // string.
            throw null;
        }
        this.bitField0 |= 4;
        this.appId = str;
    }

    private void setFieldThree(int n) {
        this.bitField0 |= 32;
        this.adType = n;
    }

    private void setFieldThree(long j) {
        this.bitField0 |= 256;
        this.timestamp = j;
    }

    private void setFieldThree(String str) {
        if (str == null) {
            throw null;
        }
        this.bitField0 |= 128;
        this.trackerInfo = str;
    }

    private void setFieldTwo(int n) {
        this.bitField0 |= 2;
        this.status = n;
    }

    private void setFieldTwo(long j) {
        this.bitField0 |= 16;
        this.startTime = j;
    }

    private void setFieldTwo(String str) {
        if (str == null) {
            throw null;
        }
        this.bitField0 |= 64;
        this.eventInfo = str;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage();
            case NEW_BUILDER:
                return new EventMessageBuilder();
            case BUILD_MESSAGE_INFO:
                // Fields 1 to 9 in presence-bit order, each an optional proto2 field with its bit.
                Object[] objects = new Object[]{"bitField0", "eventId", "status", "appId", "sessionId",
                        "startTime", "adType", "eventInfo", "trackerInfo", "timestamp"};
                String info = "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0000\u0000"
                        + "\u0001\u1004\u0000\u0002\u1004\u0001\u0003\u1008\u0002\u0004\u1002\u0003"
                        + "\u0005\u1002\u0004\u0006\u1004\u0005\u0007\u1008\u0006\b\u1008\u0007\t\u1002\b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                com.google.protobuf.Parser<EventMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (EventMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<EventMessage>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    static {
        DEFAULT_INSTANCE = new EventMessage();
        // Frozen so no caller can mutate the instance every builder starts from.
        DEFAULT_INSTANCE.makeImmutable();
        registerDefaultInstance(EventMessage.class, DEFAULT_INSTANCE);
    }

    private EventMessage() {
    }

    public static EventMessageBuilder newBuilder() {
        // Each call yields a fresh builder over the default instance.
        return (EventMessageBuilder) DEFAULT_INSTANCE.toBuilder();
    }
}
