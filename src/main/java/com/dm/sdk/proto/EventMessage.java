package com.dm.sdk.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Lite protobuf message whose private setters only OR one presence bit into bitField0 per overload
 * called.
 */
public final class EventMessage extends GeneratedMessageLite<EventMessage, EventMessage.EventMessageBuilder> implements EventMessageOrBuilder {
    private static final EventMessage DEFAULT_INSTANCE;
    /**
     * Bits per setter overload: field one int=1, long=8, String=4; field two int=2, long=16,
     * String=64; field three int=32, long=256, String=128. Bits are only ever set, never cleared,
     * so calling two overloads of one field leaves both bits on.
     */
    private int bitField0;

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
    }

    private void setFieldOne(long j) {
        this.bitField0 |= 8;
    }

    private void setFieldOne(String str) {
        if (str == null) {
            // Throwing null raises NullPointerException, so the bit is set only for a non-null
            // string.
            throw null;
        }
        this.bitField0 |= 4;
    }

    private void setFieldThree(int n) {
        this.bitField0 |= 32;
    }

    private void setFieldThree(long j) {
        this.bitField0 |= 256;
    }

    private void setFieldThree(String str) {
        if (str == null) {
            throw null;
        }
        this.bitField0 |= 128;
    }

    private void setFieldTwo(int n) {
        this.bitField0 |= 2;
    }

    private void setFieldTwo(long j) {
        this.bitField0 |= 16;
    }

    private void setFieldTwo(String str) {
        if (str == null) {
            throw null;
        }
        this.bitField0 |= 64;
    }

    static {
        DEFAULT_INSTANCE = new EventMessage();
        // Frozen so no caller can mutate the instance every builder starts from.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private EventMessage() {
    }

    public static EventMessageBuilder newBuilder() {
        // Each call yields a fresh builder over the default instance.
        return (EventMessageBuilder) DEFAULT_INSTANCE.toBuilder();
    }
}
