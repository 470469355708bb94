/*
 * Follows a connect to a refused address through its backoff retries on the virtual clock, while
 * one request waits for the link. Failures are counted from CONNECT_FAIL statuses. attemptAfter
 * moves the clock and reports whether a new failure followed.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.net.ConnectException
import java.time.Duration

/** A refused connect, retried with backoff until mConnectRetryMax. */
@RunWith(RobolectricTestRunner::class)
class ReconnectTest {
    private val events = RecordingEvents()
    private val status = RecordingStatus()

    private fun failures() = status.statuses.count { it == WsStatus.CONNECT_FAIL }

    /** Moves the clock on by [ms] and tells whether a new connect attempt then failed. */
    private fun attemptAfter(ms: Long, expected: Boolean = true): Boolean {
        val before = failures()
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        // The short timeout used when no attempt is expected keeps the negative checks quick.
        return waitOnMain(if (expected) 10_000L else 300L) { failures() > before }
    }

    @Test
    fun aRefusedConnectBacksOffStopsAtTheMaxAndFailsPendingRequestsWithMinus5() {
        TestRpc.provider.url = refusingUrl()
        TestRpc.init {
            mConnectRetryMax = 3
            mEventListener = events
        }
        RPCManager.listenStatus(status)
        val pending = RecordingCallback()
        RPCManager.send("wait.svc", "m", ByteArray(1), pending)
        RPCManager.connect()
        assertTrue(waitOnMain { failures() == 1 })

        // The windows checked: no retry at 499 ms, one at 500. Then none after 999 ms, one by
        // 1500. Then none after 2999, one by 4000. The pending request is not failed while these
        // retries run.
        assertFalse(attemptAfter(499, expected = false))
        assertTrue(attemptAfter(1))
        assertFalse(attemptAfter(999, expected = false))
        assertTrue(attemptAfter(501))
        assertTrue(pending.errors.isEmpty())
        assertFalse(attemptAfter(2999, expected = false))
        assertTrue(attemptAfter(1001))

        // Once the retry max of 3 is spent, the request fails with -5, and no fifth attempt comes
        // even after 60 s. connectTimes runs from 1 to 4, and only the first failure is isFirst.
        assertTrue(waitOnMain { pending.errors.isNotEmpty() })
        assertEquals(-5, pending.errors[0].code)
        assertFalse(attemptAfter(60_000, expected = false))
        assertEquals(listOf(1, 2, 3, 4), events.failed.map { it.connectTimes })
        assertEquals(listOf(true, false, false, false), events.failed.map { it.isFirst })
        assertTrue(events.failed.all { it.code == -4 && it.detailThrowable is ConnectException && !it.previousConnected })
    }
}
