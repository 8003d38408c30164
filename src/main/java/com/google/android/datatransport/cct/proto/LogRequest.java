/*
 * A protocol-buffers lite message for one batch of log events, with client info, request times, a
 * QoS tier, extra byte blobs and a source that is either a number or a name. A Builder changes a
 * private instance through copy-on-write and its package-private setters. dynamicMethod answers
 * the library's requests: new instances, freezing, field-by-field merging, parsing from a stream
 * and the shared parser. getSerializedSize and writeTo test the same conditions in the same field
 * order, so the cached size matches the bytes that are written.
 */
package com.google.android.datatransport.cct.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class LogRequest extends GeneratedMessageLite<LogRequest, LogRequest.Builder> implements LogRequestOrBuilder {
    /**
     * The shared empty message. The static block freezes it, and newBuilder, parser() and
     * GET_DEFAULT_INSTANCE all start from or return it.
     */
    private static final LogRequest defaultInstance = new LogRequest();
    /**
     * Created on first use in GET_PARSER with double-checked locking. The volatile modifier makes
     * other threads see the parser only after it is fully built.
     */
    private static volatile Parser<LogRequest> parser;
    private int bitField0;
    private ClientInfo clientInfo_;
    /**
     * Starts as the library's shared empty list. Every add first swaps in a mutable copy when the
     * current list cannot be modified.
     */
    private Internal.ProtobufList<ByteString> extraBytes_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<LogEvent> logEvents_ = GeneratedMessageLite.emptyProtobufList();
    /**
     * Holds the enum's number rather than the enum object. The DEFAULT tier's number is left out
     * of the output.
     */
    private int qosTier_;
    /**
     * Zero means unset: the value is neither written nor taken over in a merge, and the same holds
     * for requestUptimeMs_.
     */
    private long requestTimeMs_;
    private long requestUptimeMs_;
    // Oneof case: 2 = log source, 6 = log source name, 0 = not set
    private int valueCase_ = 0;
    /**
     * Paired with valueCase_: it holds an Integer when the case is 2 and a String when the case is
     * 6. The casts in getSerializedSize and writeTo depend on that pairing.
     */
    private Object value_;

    static {
        // Freezing the default instance's lists means no caller can add to the shared empty
        // message.
        defaultInstance.makeImmutable();
    }

    private LogRequest() {
    }

    /**
     * The oneof case numbers equal the field numbers 2 and 6, so the same value serves both as
     * case and as wire field.
     */
    public enum SourceCase implements Internal.EnumLite {
        LOG_SOURCE(2),
        LOG_SOURCE_NAME(6),
        SOURCE_NOT_SET(0);
        
        private final int value;

        private SourceCase(int value) {
            this.value = value;
        }

        /**
         * Any other number, such as 3, gives null instead of a constant.
         */
        public static SourceCase forNumber(int value) {
            if (value == 0) {
                return SOURCE_NOT_SET;
            }
            if (value == 2) {
                return LOG_SOURCE;
            }
            if (value != 6) {
                return null;
            }
            return LOG_SOURCE_NAME;
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    /**
     * A null value throws before the field is touched, so the old client info stays.
     */
    private void setClientInfo(ClientInfo value) {
        if (value != null) {
            this.clientInfo_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * The number and the name share value_, so setting one drops the other. For example,
     * setLogSourceName("x") followed by setLogSource(5) leaves case 2 with value 5.
     */
    private void setLogSource(int value) {
        this.valueCase_ = 2;
        this.value_ = Integer.valueOf(value);
    }

    private void setLogSourceName(String value) {
        if (value != null) {
            this.valueCase_ = 6;
            this.value_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Builds the given builder at once and appends the result. The list is copied first when it is
     * still the frozen shared list.
     */
    private void addLogEvents(LogEvent.Builder builderForValue) {
        if (!this.logEvents_.isModifiable()) {
            this.logEvents_ = GeneratedMessageLite.mutableCopy(this.logEvents_);
        }
        this.logEvents_.add(builderForValue.build());
    }

    private void setQosTier(QosTierConfiguration.QosTier value) {
        if (value != null) {
            this.qosTier_ = value.getNumber();
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Every new builder starts from the default instance, so all fields begin unset.
     */
    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LogRequest();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                // Freezes both repeated lists after building, which is why every later add must
                // copy them first.
                this.logEvents_.makeImmutable();
                this.extraBytes_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // Folds the other message into this one through the visitor. Each scalar passes
                // "present" flags that are true when the value is nonzero. With the merge visitor,
                // this.requestTimeMs_ = 5 and other = 0 keeps 5, while other = 7 gives 7.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                LogRequest other = (LogRequest) arg1;
                this.requestTimeMs_ = visitor.visitLong(this.requestTimeMs_ != 0, this.requestTimeMs_, other.requestTimeMs_ != 0, other.requestTimeMs_);
                this.requestUptimeMs_ = visitor.visitLong(this.requestUptimeMs_ != 0, this.requestUptimeMs_, other.requestUptimeMs_ != 0, other.requestUptimeMs_);
                this.clientInfo_ = visitor.visitMessage(this.clientInfo_, other.clientInfo_);
                this.logEvents_ = visitor.visitList(this.logEvents_, other.logEvents_);
                this.extraBytes_ = visitor.visitList(this.extraBytes_, other.extraBytes_);
                this.qosTier_ = visitor.visitInt(this.qosTier_ != 0, this.qosTier_, other.qosTier_ != 0, other.qosTier_);
                // The branch is chosen by the other message's case. The first flag tells the
                // visitor whether this message already holds the same case.
                switch (SourceCase.forNumber(other.valueCase_)) {
                    case LOG_SOURCE:
                        this.value_ = visitor.visitOneofInt(this.valueCase_ == 2, this.value_, other.value_);
                        break;
                    case LOG_SOURCE_NAME:
                        this.value_ = visitor.visitOneofString(this.valueCase_ == 6, this.value_, other.value_);
                        break;
                    case SOURCE_NOT_SET:
                        visitor.visitOneofNotSet(this.valueCase_ != 0);
                        break;
                }
                // Only for the merge visitor, the case number is copied when the other message has
                // one, so valueCase_ still matches the value_ taken over above. A case of 0 leaves
                // ours as it is.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    int otherCase = other.valueCase_;
                    if (otherCase != 0) {
                        this.valueCase_ = otherCase;
                    }
                    this.bitField0 |= other.bitField0;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Each tag is the field number shifted left by 3, ORed with the wire type. For
                // example, 10 is field 1 length-delimited, 16 is field 2 varint and 72 is field 9
                // varint. The loop ends on tag 0 or when skipField returns false.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // A repeated field 1 is merged into the client info already read
                            // rather than replacing it: the old value's builder absorbs the new
                            // message.
                            ClientInfo.Builder subBuilder = this.clientInfo_ != null ? this.clientInfo_.toBuilder() : null;
                            this.clientInfo_ = input.readMessage(ClientInfo.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.clientInfo_);
                                this.clientInfo_ = subBuilder.buildPartial();
                            }
                        } else if (tag == 16) {
                            // Fields 2 and 6 both switch the oneof, so whichever comes last on the
                            // wire wins.
                            this.valueCase_ = 2;
                            this.value_ = Integer.valueOf(input.readInt32());
                        } else if (tag == 26) {
                            if (!this.logEvents_.isModifiable()) {
                                this.logEvents_ = GeneratedMessageLite.mutableCopy(this.logEvents_);
                            }
                            this.logEvents_.add(input.readMessage(LogEvent.parser(), extensionRegistry));
                        } else if (tag == 32) {
                            this.requestTimeMs_ = input.readInt64();
                        } else if (tag == 42) {
                            if (!this.extraBytes_.isModifiable()) {
                                this.extraBytes_ = GeneratedMessageLite.mutableCopy(this.extraBytes_);
                            }
                            this.extraBytes_.add(input.readBytes());
                        } else if (tag == 50) {
                            String s = input.readStringRequireUtf8();
                            this.valueCase_ = 6;
                            this.value_ = s;
                        } else if (tag == 64) {
                            this.requestUptimeMs_ = input.readInt64();
                        } else if (tag != 72) {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            this.qosTier_ = input.readEnum();
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (LogRequest.class) {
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
        // -1 means the size has not been computed yet. Any other value is the cached result of an
        // earlier call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        ClientInfo clientInfo = this.clientInfo_;
        if (clientInfo != null) {
            size += CodedOutputStream.computeMessageSize(1, clientInfo == null ? ClientInfo.getDefaultInstance() : clientInfo);
        }
        if (this.valueCase_ == 2) {
            size += CodedOutputStream.computeInt32Size(2, ((Integer) this.value_).intValue());
        }
        for (int i = 0; i < this.logEvents_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(3, this.logEvents_.get(i));
        }
        long requestTimeMs = this.requestTimeMs_;
        if (requestTimeMs != 0) {
            size += CodedOutputStream.computeInt64Size(4, requestTimeMs);
        }
        int dataSize = 0;
        for (int i = 0; i < this.extraBytes_.size(); i++) {
            dataSize += CodedOutputStream.computeBytesSizeNoTag(this.extraBytes_.get(i));
        }
        // Each blob costs its length prefix and data plus one tag byte, since tag 42 fits in one
        // byte. For example, two 3-byte blobs cost (1+3)×2 = 8, plus 2 tag bytes, for 10.
        size += dataSize + (this.extraBytes_.size() * 1);
        if (this.valueCase_ == 6) {
            size += CodedOutputStream.computeStringSize(6, this.valueCase_ == 6 ? (String) this.value_ : "");
        }
        long requestUptimeMs = this.requestUptimeMs_;
        if (requestUptimeMs != 0) {
            size += CodedOutputStream.computeInt64Size(8, requestUptimeMs);
        }
        // Must test the same condition as writeTo, or the cached size would disagree with the
        // bytes written.
        if (this.qosTier_ != QosTierConfiguration.QosTier.DEFAULT.getNumber()) {
            size += CodedOutputStream.computeEnumSize(9, this.qosTier_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        ClientInfo clientInfo = this.clientInfo_;
        if (clientInfo != null) {
            output.writeMessage(1, clientInfo == null ? ClientInfo.getDefaultInstance() : clientInfo);
        }
        if (this.valueCase_ == 2) {
            output.writeInt32(2, ((Integer) this.value_).intValue());
        }
        for (int i = 0; i < this.logEvents_.size(); i++) {
            output.writeMessage(3, this.logEvents_.get(i));
        }
        long requestTimeMs = this.requestTimeMs_;
        if (requestTimeMs != 0) {
            output.writeInt64(4, requestTimeMs);
        }
        for (int i = 0; i < this.extraBytes_.size(); i++) {
            output.writeBytes(5, this.extraBytes_.get(i));
        }
        if (this.valueCase_ == 6) {
            output.writeString(6, this.valueCase_ == 6 ? (String) this.value_ : "");
        }
        long requestUptimeMs = this.requestUptimeMs_;
        if (requestUptimeMs != 0) {
            output.writeInt64(8, requestUptimeMs);
        }
        if (this.qosTier_ != QosTierConfiguration.QosTier.DEFAULT.getNumber()) {
            output.writeEnum(9, this.qosTier_);
        }
    }

    /**
     * Each setter calls copyOnWrite before changing this.instance, then delegates to the message's
     * private setter or writes the field directly.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<LogRequest, Builder> implements LogRequestOrBuilder {
        private Builder() {
            super(LogRequest.defaultInstance);
        }

        public Builder setClientInfo(ClientInfo value) {
            copyOnWrite();
            this.instance.setClientInfo(value);
            return this;
        }

        public Builder setLogSource(int value) {
            copyOnWrite();
            this.instance.setLogSource(value);
            return this;
        }

        public Builder setLogSourceName(String value) {
            copyOnWrite();
            this.instance.setLogSourceName(value);
            return this;
        }

        public Builder addLogEvents(LogEvent.Builder builderForValue) {
            copyOnWrite();
            this.instance.addLogEvents(builderForValue);
            return this;
        }

        /**
         * A value of zero here means the field is left out on serialization.
         */
        public Builder setRequestTimeMs(long value) {
            copyOnWrite();
            this.instance.requestTimeMs_ = value;
            return this;
        }

        public Builder setRequestUptimeMs(long value) {
            copyOnWrite();
            this.instance.requestUptimeMs_ = value;
            return this;
        }

        public Builder setQosTier(QosTierConfiguration.QosTier value) {
            copyOnWrite();
            this.instance.setQosTier(value);
            return this;
        }
    }

    /**
     * Comes from the default instance, whose parser is created lazily in GET_PARSER.
     */
    public static Parser<LogRequest> parser() {
        return defaultInstance.getParserForType();
    }
}
