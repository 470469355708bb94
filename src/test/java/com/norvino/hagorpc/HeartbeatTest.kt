/*
 * Checks heartbeats through the event listener. The first goes out on connect in the CProxy form,
 * and its answer carries a 30 s interval. Later heartbeats follow the clock. triggerHeartbeat
 * sends one at once with its own tag, and turning useCProxy off switches to the online form.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import ikxd.cproxy.CProxy
import ikxd.online.IKXDOnlineProto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Heartbeats against the stand-in, which asks for a 30 s interval. */
@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    private val frames get() = TestRpc.server.frames
    private val events = RecordingEvents()

    /**
     * Moves the clock on by [seconds] and tells whether a heartbeat then went out and was answered;
     * the answer is handled on the loop's queue, so the loop has reposted itself by then.
     */
    private fun heartbeatAfter(seconds: Long): Boolean {
        val answered = events.heartbeatResponses.size
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        // Calls with seconds ending in 9, such as 29, expect no heartbeat, so they wait only 300
        // ms instead of 10 s.
        return waitOnMain(if (seconds % 10 == 9L) 300L else 10_000L) { events.heartbeatResponses.size > answered }
    }

    @Test
    fun heartbeatsTakeTheNamedFormFollowTheServersNextAndCanBeTriggered() {
        TestRpc.init { mEventListener = events }
        TestRpc.connect()
        val first = CProxy.ADAPTER.decode(frames.next("ikxd_cproxy_d").encode())
        assertEquals(ikxd.cproxy.Uri.kUriHeartbeatReq, first.uri)
        assertEquals("game-1", first.heartbeat_req!!.game_id)
        assertEquals(false, first.heartbeat_req!!.back_ground)
        assertTrue(waitOnMain { events.heartbeatResponses.isNotEmpty() })
        assertEquals(30_000L, events.heartbeatResponses[0].first.heartInterval)
        assertEquals("CproxyProto", events.heartbeatStarts[0].first)

        // 15 s brings a heartbeat. From there the 30 s interval holds: nothing after 29 s, and one
        // after the 30th.
        assertTrue(heartbeatAfter(15))
        assertFalse(heartbeatAfter(29))
        assertTrue(heartbeatAfter(1))
        // Cleared so the next poll sees only the triggered frame.
        frames.clear()

        // 5 shows up as the tag in both the start event and the response event.
        RPCManager.triggerHeartbeat(5)
        assertEquals("ikxd_cproxy_d", frames.poll(10, TimeUnit.SECONDS)!!.header!!.sname)
        assertTrue(waitOnMain { events.heartbeatResponses.any { it.second == 5 } })
        assertTrue(events.heartbeatStarts.any { it.second == 5 })

        // With useCProxy off, the heartbeat is an IKXDOnlineProto frame on ikxd_online_d that
        // carries the bizs map.
        TestRpc.provider.useCProxy = false
        RPCManager.triggerHeartbeat(6)
        val online = IKXDOnlineProto.ADAPTER.decode(frames.next("ikxd_online_d").encode())
        assertEquals(ikxd.online.Uri.kUriHeartBeatReq, online.uri)
        assertEquals(mapOf("biz" to "1"), online.heartbeat_req!!.bizs)
        assertFalse(online.heartbeat_req!!.back_ground!!)
        assertTrue(waitOnMain { events.heartbeatResponses.any { it.second == 6 } })
        assertTrue(events.heartbeatStarts.any { it.first == "OnlineProto" && it.second == 6 })
    }
}
