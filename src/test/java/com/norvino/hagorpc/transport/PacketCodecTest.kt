/*
 * Checks that PacketCodec.encodePacket and decodeInnerV2 carry every header field, the uri and the
 * payload through a round trip. It also checks that decodeInnerV2 gives null, rather than
 * throwing, for bytes that are not an InnerV2.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.MsgType
import com.norvino.hagorpc.RpcHeader
import com.norvino.hagorpc.RpcPacket
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PacketCodecTest {

    @Test
    fun packetSurvivesEncodeAndDecode() {
        // Each header field gets its own distinct value, so a field lost or swapped in encoding
        // fails its own assertion.
        val header = RpcHeader.newBuilder()
            .withSname("net.example.echo")
            .withSeqId(42L)
            .withMethod("say")
            .withMsgType(MsgType.MSGTYPE_REQ)
            .withVersion("0.0.0")
            .withRoutingKey("rk-1".encodeToByteArray())
            .withExtend(mapOf("X-Pcid" to "pc-9".encodeToByteArray()))
            .build()
        val bytes = PacketCodec.encodePacket(RpcPacket(header, 7, byteArrayOf(1, 2, 3)))

        val back = PacketCodec.decodeInnerV2(bytes)!!
        assertEquals("net.example.echo", back.header.sname)
        assertEquals(42L, back.header.seqId)
        assertEquals("say", back.header.method)
        assertEquals(MsgType.MSGTYPE_REQ, back.header.msgType)
        assertEquals("0.0.0", back.header.version)
        // Byte arrays are compared by content with assertArrayEquals, since assertEquals on arrays
        // checks identity.
        assertArrayEquals("rk-1".encodeToByteArray(), back.header.routingKey)
        assertArrayEquals("pc-9".encodeToByteArray(), back.header.extend["X-Pcid"])
        assertEquals(7, back.uri)
        assertArrayEquals(byteArrayOf(1, 2, 3), back.payload)
    }

    @Test
    fun bytesThatAreNoInnerV2GiveNull() {
        assertNull(PacketCodec.decodeInnerV2(byteArrayOf(0x0a, 0x7f, 0x01)))
        // Even an empty array, which carries no header, must give null.
        assertNull(PacketCodec.decodeInnerV2(ByteArray(0)))
    }
}
