/*
 * Drives RPCManager against the loopback server that TestRpc starts, which echoes each request's
 * payload and, for method "push", also sends that payload to every open socket as a notice. One
 * test checks which thread delivers a response, as callbackOnUI decides. The other checks that a
 * notice reaches only the listeners still registered for its service, with an extra naming the
 * service, method and notice type.
 */
package com.norvino.hagorpc

import android.os.Looper
import com.norvino.hagorpc.example.waitOnMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A request and a push end to end, from RPCManager to the stand-in and back. */
@RunWith(RobolectricTestRunner::class)
class RpcFlowTest {

    @Before
    fun connect() {
        // init must run before connect. connect blocks until the status is CONNECT_SUCCESS, so
        // each test starts on an open socket.
        TestRpc.init()
        TestRpc.connect()
    }

    @Test
    fun sendGetsTheEchoOnTheThreadThatCallbackOnUINames() {
        val onUi = RecordingCallback(onUI = true)
        val offUi = RecordingCallback(onUI = false)
        RPCManager.send("echo.svc", "say", "ping".encodeToByteArray(), onUi)
        RPCManager.send("echo.svc", "say", "pong".encodeToByteArray(), offUi)

        // Waits until both callbacks hold a response before checking either of them.
        assertTrue(waitOnMain { onUi.responses.isNotEmpty() && offUi.responses.isNotEmpty() })
        assertEquals(listOf("request", "response"), onUi.events)
        assertEquals("ping", onUi.responses[0].payload.decodeToString())
        assertEquals("say", onUi.responses[0].call?.method)
        assertSame(Looper.getMainLooper().thread, onUi.responseThread)
        assertEquals("pong", offUi.responses[0].payload.decodeToString())
        assertNotSame(Looper.getMainLooper().thread, offUi.responseThread)
    }

    @Test
    fun pushReachesARegisteredListenerWithItsExtraAndNotAnUnregisteredOne() {
        val kept = RecordingNotify()
        val dropped = RecordingNotify()
        RPCManager.register("news.svc", null, kept)
        RPCManager.register("news.svc", null, dropped)
        // Unregistering the second listener leaves only kept on news.svc, so the pushed notice
        // must skip dropped.
        RPCManager.unregister("news.svc", null, dropped)

        RPCManager.send("news.svc", "push", "headline".encodeToByteArray(), RecordingCallback())

        assertTrue(waitOnMain { kept.payloads.isNotEmpty() })
        assertEquals(listOf("headline"), kept.payloads)
        val extra = kept.extras[0]!!
        assertEquals("news.svc", extra.service)
        assertEquals("push", extra.method)
        assertEquals(MsgType.MSGTYPE_NOTICE, extra.header.msgType)
        assertTrue(dropped.payloads.isEmpty())
    }
}
