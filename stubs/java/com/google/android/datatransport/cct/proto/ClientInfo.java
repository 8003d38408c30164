// Stand-in for the datatransport CCT ClientInfo message (not served under this name beside the first
// commit's LogRequest): a protobuf-lite 3.0.1 message with one field, 1 client_type (int32).
package com.google.android.datatransport.cct.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Unlike protoc-generated lite code, this class has no getClientType getter and no static
 * parseFrom methods, so a value can be set and serialized but not read back through an accessor.
 */
public final class ClientInfo extends GeneratedMessageLite<ClientInfo, ClientInfo.Builder> {
    private static final ClientInfo defaultInstance = new ClientInfo();
    private static volatile Parser<ClientInfo> parser;
    private int clientType_;

    static {
        defaultInstance.makeImmutable();
    }

    private ClientInfo() {
    }

    public static ClientInfo getDefaultInstance() {
        return defaultInstance;
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static Parser<ClientInfo> parser() {
        return defaultInstance.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ClientInfo();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ClientInfo other = (ClientInfo) arg1;
                this.clientType_ = visitor.visitInt(this.clientType_ != 0, this.clientType_, other.clientType_ != 0, other.clientType_);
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
                            this.clientType_ = input.readInt32();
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
                    synchronized (ClientInfo.class) {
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
        if (this.clientType_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.clientType_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.clientType_ != 0) {
            output.writeInt32(1, this.clientType_);
        }
    }

    /**
     * Only a setter here; a protoc-generated builder also offers getClientType and
     * clearClientType.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ClientInfo, Builder> {
        private Builder() {
            super(ClientInfo.defaultInstance);
        }

        public Builder setClientType(int value) {
            copyOnWrite();
            ((ClientInfo) this.instance).clientType_ = value;
            return this;
        }
    }
}
