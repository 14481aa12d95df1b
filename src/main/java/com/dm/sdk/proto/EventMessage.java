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
     * Presence bits per setter: eventId=1, status=2, appId=4, sessionId=8, startTime=16, adType=32,
     * eventInfo=64, trackerInfo=128, timestamp=256. A bit is only ever set, never cleared.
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

        public EventMessageBuilder setAppId(String value) {
            // copyOnWrite runs before every mutation so the shared default instance the builder
            // starts from is never changed.
            copyOnWrite();
            this.instance.setAppId(value);
            return this;
        }

        public EventMessageBuilder setSessionId(long value) {
            copyOnWrite();
            this.instance.setSessionId(value);
            return this;
        }

        public EventMessageBuilder setEventId(int value) {
            copyOnWrite();
            this.instance.setEventId(value);
            return this;
        }

        public EventMessageBuilder setEventInfo(String value) {
            copyOnWrite();
            this.instance.setEventInfo(value);
            return this;
        }

        public EventMessageBuilder setStartTime(long value) {
            copyOnWrite();
            this.instance.setStartTime(value);
            return this;
        }

        public EventMessageBuilder setStatus(int value) {
            copyOnWrite();
            this.instance.setStatus(value);
            return this;
        }

        public EventMessageBuilder setTrackerInfo(String value) {
            copyOnWrite();
            this.instance.setTrackerInfo(value);
            return this;
        }

        public EventMessageBuilder setTimestamp(long value) {
            copyOnWrite();
            this.instance.setTimestamp(value);
            return this;
        }

        public EventMessageBuilder setAdType(int value) {
            copyOnWrite();
            this.instance.setAdType(value);
            return this;
        }
    }

    private void setEventId(int value) {
        this.bitField0 |= 1;
        this.eventId = value;
    }

    private void setSessionId(long value) {
        this.bitField0 |= 8;
        this.sessionId = value;
    }

    private void setAppId(String value) {
        if (value == null) {
            // Throwing null raises NullPointerException, so the bit is set only for a non-null
            // string.
            throw null;
        }
        this.bitField0 |= 4;
        this.appId = value;
    }

    private void setAdType(int value) {
        this.bitField0 |= 32;
        this.adType = value;
    }

    private void setTimestamp(long value) {
        this.bitField0 |= 256;
        this.timestamp = value;
    }

    private void setTrackerInfo(String value) {
        if (value == null) {
            throw null;
        }
        this.bitField0 |= 128;
        this.trackerInfo = value;
    }

    private void setStatus(int value) {
        this.bitField0 |= 2;
        this.status = value;
    }

    private void setStartTime(long value) {
        this.bitField0 |= 16;
        this.startTime = value;
    }

    private void setEventInfo(String value) {
        if (value == null) {
            throw null;
        }
        this.bitField0 |= 64;
        this.eventInfo = value;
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
        return DEFAULT_INSTANCE.toBuilder();
    }
}
