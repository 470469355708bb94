/*
 * Runs one connection from start to end against TestRpc.server. It checks what the upgrade request
 * carries, which statuses and connect event the listeners see, and how disconnect ends the
 * connection and fails a call that is still waiting.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** Connect, status, connect events and disconnect against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    @Test
    fun anEmptyUrlIsSkippedThenConnectCarriesTheHeadersTellsListenersOnceAndDisconnectClosesWith1000() {
        val events = RecordingEvents()
        TestRpc.provider.headers = mapOf("X-App" to "app-1", "X-Empty" to "")
        TestRpc.init { mEventListener = events }
        val status = RecordingStatus()
        val removed = RecordingStatus()
        RPCManager.listenStatus(status)
        // Adding the same listener twice still gives one callback per change, as the two-entry
        // list below shows.
        RPCManager.listenStatus(status)
        RPCManager.listenStatus(removed)
        RPCManager.removeListen(removed)

        // With an empty URL connect does nothing: after a pause the status is still CONNECT_NONE,
        // not CONNECTING.
        TestRpc.provider.url = ""
        RPCManager.connect()
        waitOnMain(300L) { false }
        assertEquals(WsStatus.CONNECT_NONE, RPCManager.getStatus())
        TestRpc.provider.url = TestRpc.server.url
        TestRpc.connect()
        val upgrade = TestRpc.server.takeRequest()
        assertEquals("/ikxd_cproxy?token=uid-7", upgrade.path)
        assertEquals("token-7", upgrade.getHeader("X-Auth-Token"))
        assertEquals("en_US", upgrade.getHeader("X-Lang"))
        assertEquals("app-1", upgrade.getHeader("X-App"))
        // A header with an empty value is left out of the upgrade request.
        assertNull(upgrade.getHeader("X-Empty"))
        assertTrue(waitOnMain { WsStatus.CONNECT_SUCCESS in status.statuses })
        assertEquals(listOf(WsStatus.CONNECTING, WsStatus.CONNECT_SUCCESS), status.statuses)
        assertTrue(removed.statuses.isEmpty())
        val event = events.connected.single()
        assertEquals(0, event.code)
        assertTrue(event.isFirst)
        assertFalse(event.previousConnected)
        assertEquals(1, event.connectTimes)
        assertTrue(event.sessionId > 0)

        val pending = RecordingCallback()
        // Sent just before disconnect, this call gets no reply; it fails with the close code 1000.
        RPCManager.send("echo.svc", "late", ByteArray(1), pending)
        RPCManager.disconnect()
        assertEquals(1000, TestRpc.server.closes.poll(10, TimeUnit.SECONDS))
        assertTrue(waitOnMain { status.statuses.size == 3 && pending.errors.isNotEmpty() })
        assertEquals(WsStatus.CONNECT_NONE, RPCManager.getStatus())
        // Only the final CONNECT_NONE carries a code; CONNECTING and CONNECT_SUCCESS come with
        // null.
        assertEquals(listOf(null, null, 1000), status.codes)
        assertEquals(1000, pending.errors[0].code)
        assertTrue(pending.responses.isEmpty())
    }
}
