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

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        silent.frames.next("ikxd_cproxy_d")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15))
        assertTrue(silent.takeRequest().path!!.startsWith("/ikxd_cproxy"))
    }
}
