package com.google.android.datatransport.cct.proto;

import static org.junit.Assert.*;

import com.google.android.datatransport.cct.proto.QosTierConfiguration.QosTier;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The LogRequest message builds, serializes to protobuf bytes, parses back and merges (plain JUnit). */
public class LogRequestTest {

    private static ClientInfo client(int type) {
        return ClientInfo.newBuilder().setClientType(type).build();
    }

    private static LogEvent.Builder event(long time) {
        return LogEvent.newBuilder().setEventTimeMs(time);
    }

    @Test
    public void serializesToProtobufAndParsesBackEqual() throws Exception {
        LogRequest r = LogRequest.newBuilder().setClientInfo(client(4)).setLogSourceName("passenger").addLogEvents(event(1000))
                .addLogEvents(event(2000).setSourceExtension(ByteString.copyFromUtf8("x"))).setRequestTimeMs(1700000000000L)
                .setRequestUptimeMs(5000).setQosTier(QosTier.UNMETERED_ONLY).build();
        byte[] bytes = r.toByteArray();
        assertEquals(r.getSerializedSize(), bytes.length);
        LogRequest back = LogRequest.parser().parseFrom(bytes);
        assertEquals(r, back);
        assertArrayEquals(bytes, back.toByteArray());

        // exact wire form: 16 = field 2 varint, 32 = field 4 varint (500 = F4 03), 72 = field 9 (QoS tier)
        assertArrayEquals(new byte[]{16, 7, 32, (byte) 0xF4, 3, 72, 1}, LogRequest.newBuilder().setLogSource(7)
                .setRequestTimeMs(500).setQosTier(QosTier.UNMETERED_ONLY).build().toByteArray());
        // zero times and the default tier are left out
        assertEquals(0, LogRequest.newBuilder().setQosTier(QosTier.DEFAULT).build().toByteArray().length);

        // extra bytes (field 5, only read from the wire) survive a round trip, sizes included
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(b);
        out.writeInt32(2, 7);
        out.writeBytes(5, ByteString.copyFromUtf8("abc"));
        out.writeBytes(5, ByteString.copyFromUtf8("de"));
        out.writeInt64(8, 9);
        out.flush();
        LogRequest parsed = LogRequest.parser().parseFrom(b.toByteArray());
        assertEquals(b.size(), parsed.getSerializedSize());
        assertArrayEquals(b.toByteArray(), parsed.toByteArray());

        try {
            LogRequest.parser().parseFrom(Arrays.copyOf(bytes, bytes.length - 3));
            fail("a cut message parsed");
        } catch (InvalidProtocolBufferException expected) {
            assertTrue(expected.getUnfinishedMessage() instanceof LogRequest);
        }
    }

    @Test
    public void mergesAsItsCommentsSay() throws Exception {
        LogRequest a = LogRequest.newBuilder().setClientInfo(client(3)).setLogSource(7).addLogEvents(event(1))
                .setRequestTimeMs(500).setQosTier(QosTier.UNMETERED_ONLY).build();
        // b's client info is present but empty, its time is 0, its source is the name member
        LogRequest b = LogRequest.newBuilder().setClientInfo(ClientInfo.getDefaultInstance()).setLogSourceName("b")
                .addLogEvents(event(2)).setRequestUptimeMs(9).build();
        LogRequest ab = LogRequest.newBuilder().setClientInfo(client(3)).setLogSourceName("b").addLogEvents(event(1))
                .addLogEvents(event(2)).setRequestTimeMs(500).setRequestUptimeMs(9).setQosTier(QosTier.UNMETERED_ONLY).build();
        assertEquals(ab, a.toBuilder().mergeFrom(b).build());
        // concatenated messages parse as their merge: client info merged, not replaced; the last source wins
        assertEquals(ab, LogRequest.parser().parseFrom(ByteString.copyFrom(a.toByteArray()).concat(ByteString.copyFrom(b.toByteArray()))));
        // the other way round the int source wins and the events keep their order
        assertEquals(LogRequest.newBuilder().setClientInfo(client(3)).setLogSource(7).addLogEvents(event(2)).addLogEvents(event(1))
                .setRequestTimeMs(500).setRequestUptimeMs(9).setQosTier(QosTier.UNMETERED_ONLY).build(), b.toBuilder().mergeFrom(a).build());
    }
}
