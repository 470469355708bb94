/*
 * Sends requests over the WebSocket to the TestRpc server, connected in each @Before, and reads
 * the frames it received for each service. The checks cover the header fields a send fills in, and
 * the routing key learned from one answer and sent with the next. They also cover raw InnerV2
 * bytes sent unchanged, ProtoCallback decoding, and requests made while disconnected that wait and
 * go out after reconnecting. Replies carry back the request payload, which the payload assertions
 * rely on.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import common.Header
import ikxd.cproxy.InnerV2
import ikxd.cproxy.JoinRoomReq
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** Requests over the WebSocket against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RequestTest {
    /**
     * A getter, so each access reads whichever server TestRpc holds at that moment.
     */
    private val server get() = TestRpc.server

    @Before
    fun connect() {
        TestRpc.init()
        TestRpc.connect()
    }

    @Test
    fun headerFieldsGoOnTheWireAndTheReturnedRoutingKeyIsSentNext() {
        TestRpc.provider.pcid = "pc-1"
        val first = RecordingCallback()
        RPCManager.send("room.svc", "enter", "room-9", "a".encodeToByteArray(), first)

        // The first send has a positive seqid, lang en_US, the room id, the provider's pcid under
        // X-Pcid as UTF-8 bytes, version 0.0.0 and no routing key yet.
        val header = server.frames.next("room.svc").header!!
        assertTrue(header.seqid!! > 0)
        assertEquals("en_US", header.lang)
        assertEquals("enter", header.method)
        assertEquals("room-9", header.roomid)
        assertEquals("pc-1".encodeUtf8(), header.extend["X-Pcid"])
        assertEquals(Header.MSGTYPE.MSGTYPE_REQ, header.msgtype)
        assertEquals("0.0.0", header.version)
        assertNull(header.routing_key)
        assertTrue(waitOnMain { first.responses.isNotEmpty() })
        assertEquals("rk:room.svc", RPCManager.getRoutingKey("room.svc"))

        // The key stored from the first answer goes on this frame as UTF-8 bytes, and seqid grows
        // between sends.
        RPCManager.send("room.svc", "leave", "b".encodeToByteArray(), RecordingCallback())
        val next = server.frames.next("room.svc").header!!
        assertEquals("rk:room.svc".encodeUtf8(), next.routing_key)
        assertTrue(next.seqid!! > header.seqid!!)
    }

    @Test
    fun rawSendGoesOutAsItIsAndBytesThatAreNoInnerV2FailWithMinus2() {
        val raw = InnerV2(Header.Builder().sname("raw.svc").seqid(777L).method("m").version("1.0")
            .msgtype(Header.MSGTYPE.MSGTYPE_REQ).build(), 3, "body".encodeUtf8())
        val ok = RecordingCallback()
        // Raw bytes keep their own seqid 777, version, uri and payload instead of being given
        // fresh values.
        RPCManager.send(raw.encode(), ok)
        val sent = server.frames.next("raw.svc")
        assertEquals(777L, sent.header!!.seqid)
        assertEquals("1.0", sent.header!!.version)
        assertEquals(3, sent.uri)
        assertEquals("body".encodeUtf8(), sent.payload)
        assertTrue(waitOnMain { ok.responses.isNotEmpty() })
        assertEquals("body", ok.responses[0].payload.decodeToString())

        val bad = RecordingCallback()
        // Two bytes that are not an InnerV2 fail with -2. The named send after them still goes
        // out, so the bad frame did not break the link.
        RPCManager.send(byteArrayOf(0x0a, 0x7f), bad)
        assertTrue(waitOnMain { bad.errors.isNotEmpty() })
        assertEquals(-2, bad.errors[0].code)
        RPCManager.send("raw.svc", "after", ByteArray(1), RecordingCallback())
        assertEquals("after", server.frames.next("raw.svc").header!!.method)
    }

    @Test
    fun protoCallbackDecodesTheReplyToTheRequestTypeOrFailsWithMinus2() {
        val parsed = CopyOnWriteArrayList<JoinRoomReq>()
        val errors = CopyOnWriteArrayList<Int?>()
        // The reply is decoded as JoinRoomReq, the type of the instance given to ProtoCallback.
        // The room_id r of that instance does not appear in the result.
        val callback = object : ProtoCallback<JoinRoomReq>(JoinRoomReq("r")) {
            override fun onParsedResponse(resp: RPCCallResponse, response: JoinRoomReq) {
                parsed.add(response)
            }

            override fun onError(error: RPCCallException): Boolean {
                errors.add(error.code)
                return false
            }
        }
        RPCManager.send("join.svc", "join", JoinRoomReq("room-5").encode(), callback)
        assertTrue(waitOnMain { parsed.isNotEmpty() })
        assertEquals("room-5", parsed[0].room_id)

        // A reply that does not decode reaches onError with -2 and never reaches onParsedResponse.
        RPCManager.send("join.svc", "join", byteArrayOf(0x0a, 0x7f), callback)
        assertTrue(waitOnMain { errors.isNotEmpty() })
        assertEquals(listOf(-2), errors)
        assertEquals(1, parsed.size)
    }

    @Test
    fun requestsSentWhileDisconnectedGoOutOnceTheLinkConnects() {
        val statuses = CopyOnWriteArrayList<WsStatus>()
        val listener = object : IRPCStateListener {
            override fun onChange(status: WsStatus, reasonCode: Int?, reasonInfo: String?) {
                statuses.add(status)
            }
        }
        RPCManager.listenStatus(listener)
        RPCManager.disconnect()
        assertTrue(waitOnMain { WsStatus.CONNECT_NONE in statuses })
        // Removed once the disconnect is seen, so the later reconnect does not add to this list.
        RPCManager.removeListen(listener)

        val waiting = RecordingCallback()
        RPCManager.send("later.svc", "go", "queued".encodeToByteArray(), waiting)
        // The request reaches the callback's requests list but gets no response until
        // TestRpc.connect brings the link back.
        assertTrue(waitOnMain { waiting.requests.isNotEmpty() })
        assertTrue(waiting.responses.isEmpty())

        TestRpc.connect()
        assertTrue(waitOnMain { waiting.responses.isNotEmpty() })
        assertEquals("queued", waiting.responses[0].payload.decodeToString())
    }
}
