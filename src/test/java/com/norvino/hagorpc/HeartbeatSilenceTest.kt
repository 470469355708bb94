package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import ikxd.online.IKXDOnlineProto
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Heartbeats that a silent server never answers. */
@RunWith(RobolectricTestRunner::class)
class HeartbeatSilenceTest {

    @Test
    fun anUnansweredHeartbeatResendsInTheOnlineFormAndNoPongPastTheTimeoutReconnects() {
        val silent = ScriptedServer()
        val events = RecordingEvents()
        TestRpc.provider.url = silent.url
        TestRpc.provider.requestTimeout = 1L
        TestRpc.provider.pongTimeout = 20_000L
        TestRpc.init { mEventListener = events }
        TestRpc.connect()
        silent.takeRequest()
        silent.frames.next("ikxd_cproxy_d")

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        assertTrue(waitOnMain { events.heartbeatErrors.isNotEmpty() })
        assertTrue(events.heartbeatErrors[0].isTimeout)
        assertNotNull(IKXDOnlineProto.ADAPTER.decode(silent.frames.next("ikxd_online_d").encode()).heartbeat_req)

        // The loop reposts itself only after it has sent, so the clock moves on a second at a
        // time. No pong for 20 s makes it reconnect by about 30 s; the default limit is 48 s.
        val reconnect = (1..40).firstNotNullOfOrNull {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            silent.takeRequest(100L)
        }
        assertTrue(reconnect!!.path!!.startsWith("/ikxd_cproxy"))
    }
}
