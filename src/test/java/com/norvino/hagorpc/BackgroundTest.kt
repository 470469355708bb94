/*
 * Checks what changeToBackground and changeToForeground change: the back_ground flag on calls and
 * heartbeats, whether a failing connection keeps retrying, and reconnecting once the app is back
 * in the foreground.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import ikxd.cproxy.CProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** changeToBackground and changeToForeground. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    private val network = TestNetwork()
    private val status = RecordingStatus()
    private val frames get() = TestRpc.server.frames

    /**
     * Each reconnect attempt shows up as one CONNECTING status.
     */
    private fun attempts() = status.statuses.count { it == WsStatus.CONNECTING }

    @Test
    fun backgroundIsFlaggedStopsReconnectsAfter180sUnlessAllowedAndForegroundReconnects() {
        TestRpc.init { mNetworkDelegate = network }
        RPCManager.listenStatus(status)
        TestRpc.connect()
        // Drains the heartbeat sent on connect, so the next cproxy frame read is the triggered
        // one.
        frames.next("ikxd_cproxy_d")

        RPCManager.changeToBackground()
        RPCManager.send("bg.svc", "m", ByteArray(1), RecordingCallback())
        assertEquals(true, frames.next("bg.svc").header!!.back_ground)
        RPCManager.triggerHeartbeat(1)
        val heartbeat = CProxy.ADAPTER.decode(frames.next("ikxd_cproxy_d").encode())
        assertEquals(true, heartbeat.header!!.back_ground)
        assertEquals(true, heartbeat.heartbeat_req!!.back_ground)

        TestRpc.provider.url = refusingUrl()
        RPCManager.connect(true)
        assertTrue(waitOnMain { status.statuses.last() == WsStatus.CONNECT_FAIL })
        val tried = attempts()
        // 181 s on the shadow clock passes the 180 s mark; the count stays the same, so no attempt
        // follows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(181))
        waitOnMain(300L) { false }
        assertEquals(tried, attempts())

        TestRpc.provider.backgroundReconnect = true
        // Now that background reconnects are allowed, dropping and restoring the network brings
        // exactly one more attempt.
        network.switch(false)
        network.switch(true)
        assertTrue(waitOnMain { attempts() == tried + 1 })

        TestRpc.provider.url = TestRpc.server.url
        RPCManager.changeToForeground()
        assertTrue(waitOnMain { RPCManager.getStatus() == WsStatus.CONNECT_SUCCESS })
        val back = CProxy.ADAPTER.decode(frames.next("ikxd_cproxy_d").encode())
        // Once the app is in the foreground, the heartbeat carries back_ground false again.
        assertFalse(back.heartbeat_req!!.back_ground!!)
    }
}
