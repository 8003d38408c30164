// Stand-in for the datatransport CCT LogEvent message (not served under this name beside the first
// commit's LogRequest): a protobuf-lite 3.0.1 message with 1 event_time_ms (int64) and 6 source_extension (bytes).
package com.google.android.datatransport.cct.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Unlike protoc-generated lite code, this class has no getDefaultInstance, no getters for event
 * time or source extension and no static parseFrom methods.
 */
public final class LogEvent extends GeneratedMessageLite<LogEvent, LogEvent.Builder> {
    private static final LogEvent defaultInstance = new LogEvent();
    private static volatile Parser<LogEvent> parser;
    private long eventTimeMs_;
    private ByteString sourceExtension_ = ByteString.EMPTY;

    static {
        defaultInstance.makeImmutable();
    }

    private LogEvent() {
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static Parser<LogEvent> parser() {
        return defaultInstance.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LogEvent();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                LogEvent other = (LogEvent) arg1;
                this.eventTimeMs_ = visitor.visitLong(this.eventTimeMs_ != 0, this.eventTimeMs_, other.eventTimeMs_ != 0, other.eventTimeMs_);
                this.sourceExtension_ = visitor.visitByteString(!this.sourceExtension_.isEmpty(), this.sourceExtension_, !other.sourceExtension_.isEmpty(), other.sourceExtension_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.eventTimeMs_ = input.readInt64();
                        } else if (tag == 50) {
                            this.sourceExtension_ = input.readBytes();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (LogEvent.class) {
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.eventTimeMs_ != 0) {
            size += CodedOutputStream.computeInt64Size(1, this.eventTimeMs_);
        }
        if (!this.sourceExtension_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(6, this.sourceExtension_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.eventTimeMs_ != 0) {
            output.writeInt64(1, this.eventTimeMs_);
        }
        if (!this.sourceExtension_.isEmpty()) {
            output.writeBytes(6, this.sourceExtension_);
        }
    }

    /**
     * Only setters here; a protoc-generated builder also offers matching getters and clear methods
     * for both fields.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<LogEvent, Builder> {
        private Builder() {
            super(LogEvent.defaultInstance);
        }

        public Builder setEventTimeMs(long value) {
            copyOnWrite();
            ((LogEvent) this.instance).eventTimeMs_ = value;
            return this;
        }

        public Builder setSourceExtension(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            ((LogEvent) this.instance).sourceExtension_ = value;
            return this;
        }
    }
}
