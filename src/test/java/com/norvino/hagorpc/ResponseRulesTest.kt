/*
 * Scripts the server's answer for each service to check how responses are matched to requests. A
 * reply with another method fails. A non-zero code fails and is resent with the same seqid. An
 * old-format reply is matched by uri. Each answer lambda acts only on its own service. Server and
 * events sit in the companion object and are shared by all tests.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import common.Header
import ikxd.cproxy.InnerV2
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How responses are matched to requests, against a server whose answers each test scripts. */
@RunWith(RobolectricTestRunner::class)
class ResponseRulesTest {
    companion object {
        val server = ScriptedServer()
        val events = RecordingEvents()
    }

    @Before
    fun connect() {
        TestRpc.provider.url = server.url
        TestRpc.init { mEventListener = events }
        TestRpc.connect()
    }

    /**
     * Copies seqid, sname, method and version from the request and marks the header as a response
     * with code 0. A test then changes only the field it is probing.
     */
    private fun answerHeader(request: Header) = Header.Builder().seqid(request.seqid!!).sname(request.sname)
        .method(request.method).version(request.version).msgtype(Header.MSGTYPE.MSGTYPE_RESP).code(0L)

    @Test
    fun aResponseWithAnotherMethodFailsWithMinus2() {
        server.answer = { socket, frame ->
            if (frame.header!!.sname == "odd.svc") {
                // Same seqid but a different method, so the callback gets -2 and no response.
                socket.send(InnerV2(answerHeader(frame.header!!).method("other").build(), 0, frame.payload).encodeByteString())
            }
        }
        val callback = RecordingCallback()
        RPCManager.send("odd.svc", "mine", ByteArray(1), callback)

        assertTrue(waitOnMain { callback.errors.isNotEmpty() })
        assertEquals(-2, callback.errors[0].code)
        assertTrue(callback.responses.isEmpty())
    }

    @Test
    fun aNonZeroCodeFailsAndRetriesUpToTheMaxWhileStartAndFinishFireOnce() {
        server.answer = { socket, frame ->
            if (frame.header!!.sname == "busy.svc") {
                // Every attempt is answered with 503. The callback sees four errors, only the last
                // unretryable, and all four frames reuse the first seqid. started and finished
                // each fire once, and finished carries that seqid.
                socket.send(InnerV2(answerHeader(frame.header!!).code(503L).build(), 0, null).encodeByteString())
            }
        }
        val callback = RecordingCallback(retry = true)
        RPCManager.send("busy.svc", "try", ByteArray(1), callback)

        assertTrue(waitOnMain { callback.errors.size == 4 && events.finished.any { it.sname == "busy.svc" } })
        assertEquals(listOf(503, 503, 503, 503), callback.errors.map { it.code })
        assertEquals(listOf(true, true, true, false), callback.errors.map { it.canRetry() })
        val seq = server.frames.next("busy.svc").header!!.seqid
        repeat(3) { assertEquals(seq, server.frames.next("busy.svc").header!!.seqid) }
        assertEquals(1, events.started.count { it.sname == "busy.svc" })
        assertEquals(1, events.finished.count { it.sname == "busy.svc" })
        assertEquals(seq, events.finished.single { it.sname == "busy.svc" }.seqId)
    }

    @Test
    fun anOldFormatResponseIsMatchedByTheRequestUriPlusOne() {
        server.answer = { socket, frame ->
            val header = frame.header!!
            if (header.sname == "old.svc") {
                // The old format carries only seqid and sname. The answer's uri is the request uri
                // plus the method length.
                val old = Header.Builder().seqid(header.seqid!!).sname(header.sname).build()
                socket.send(InnerV2(old, frame.uri!! + header.method.length, "re:${header.method}".encodeUtf8()).encodeByteString())
            }
        }
        val stray = RecordingNotify()
        RPCManager.register("old.svc", null, stray)
        val matched = RecordingCallback()
        val unmatched = RecordingCallback()
        // Worked through: method a gives uri 5 + 1 = 6, the request uri plus one, so matched gets
        // the reply. Method ab gives 7, which does not match, so that frame becomes a push to the
        // listener on old.svc and unmatched never hears back.
        RPCManager.send(InnerV2(Header.Builder().sname("old.svc").seqid(9001L).method("a").build(), 5, null).encode(), matched)
        RPCManager.send(InnerV2(Header.Builder().sname("old.svc").seqid(9002L).method("ab").build(), 5, null).encode(), unmatched)

        assertTrue(waitOnMain { matched.responses.isNotEmpty() && stray.payloads.isNotEmpty() })
        // The response payload is the whole InnerV2 frame, hence the decode here. The push payload
        // likewise ends with the inner payload re:ab.
        val reply = InnerV2.ADAPTER.decode(matched.responses[0].payload)
        assertEquals(6, reply.uri)
        assertEquals("re:a", reply.payload!!.utf8())
        assertTrue(stray.payloads.single().endsWith("re:ab"))
        assertTrue(unmatched.responses.isEmpty())
    }
}
