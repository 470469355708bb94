/*
 * Checks how RPCManager handles a request that a silent server never answers. Robolectric's clock
 * is moved in 5 s steps, and the test counts the errors and resends that each step produces.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** A request the server never answers, with Robolectric's clock moved on by hand. */
@RunWith(RobolectricTestRunner::class)
class TimeoutTest {

    @Test
    fun anUnansweredRequestTimesOutIsResentUpToTheMaxAndIsThenDropped() {
        val silent = ScriptedServer()
        TestRpc.provider.url = silent.url
        val events = RecordingEvents()
        TestRpc.init { mEventListener = events }
        TestRpc.connect()
        // A 1 ms timeout and retry = true mean each clock step times the call out and asks for a
        // resend.
        val callback = RecordingCallback(timeoutMs = 1L, retry = true)
        RPCManager.send("slow.svc", "wait", ByteArray(1), callback)
        val seq = silent.frames.next("slow.svc").header!!.seqid

        for (checks in 1..4) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
            assertTrue(waitOnMain { callback.errors.size == checks })
            // Each of the first three errors leads to a resend with the same seqid. The fourth
            // error has canRetry false, so no frame follows it.
            if (checks < 4) assertEquals(seq, silent.frames.next("slow.svc").header!!.seqid)
        }
        assertEquals(listOf(true, true, true, true), callback.errors.map { it.isTimeout })
        assertEquals(listOf(true, true, true, false), callback.errors.map { it.canRetry() })

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // After one more 5 s step, this gives the main looper 500 ms, to show that no fifth error
        // and no further resend appear.
        waitOnMain(500L) { false }
        assertEquals(4, callback.errors.size)
        assertTrue(silent.frames.none { it.header?.sname == "slow.svc" })
        assertEquals("checks 5 s apart are no stall", emptyList<Long>(), events.pollTimeouts)
    }
}
