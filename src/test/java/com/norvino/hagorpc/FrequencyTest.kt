/*
 * Exercises push frequency control. Every service whose name starts with held is blocked, so after
 * its first push its notices are buffered and a timer releases them. The delegates live in the
 * companion, and their counters let each test see when the library has handled a push and how many
 * timers it has made. Each test advances ShadowSystemClock to make a flush happen.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.core.FrequencyExecutor
import com.norvino.hagorpc.example.waitOnMain
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** Push frequency control with a delegate that blocks every service named held*. */
@RunWith(RobolectricTestRunner::class)
class FrequencyTest {
    companion object {
        val server = ScriptedServer()
        val timers = AtomicInteger()
        /**
         * Rises by one each time the library calls isAllowed, once per push handled; pushAndWait
         * waits on it.
         */
        val allowedChecks = AtomicInteger()
        val memoryCallbacks = CopyOnWriteArrayList<MemoryCallback>()
        /**
         * Written by the test thread while the library reads it from its own threads.
         */
        @Volatile var interval = 1000L

        val policy = object : NotifyFrequencyDelegate {
            override fun isAllowed(serviceName: String, uri: Int) = true.also { allowedChecks.incrementAndGet() }
            override fun getCount(serviceName: String, uri: Int) = 2
            override fun isBlocked(serviceName: String) = serviceName.startsWith("held")
            override fun isOverFrequency(serviceName: String, uri: Int) = false
            override fun recordNotify(serviceName: String, uris: List<Int>, lastNotifyTime: Long, notifyTime: Long, firstPendingTime: Long) {}
            override fun filterBundles(bundles: List<NotifyBundle>) = bundles
            override fun getLastNotifyTime(serviceName: String, uri: Int) = interval
            // Counts timers made, one per service buffer in the third test.
            override fun createTimer(interval: Long): Timer = FrequencyExecutor(interval).also { timers.incrementAndGet() }
        }

        val memory = object : MemoryDelegate {
            override fun registerMemoryCallback(callback: MemoryCallback) {
                memoryCallbacks.add(callback)
            }

            override fun unregisterMemoryCallback(callback: MemoryCallback) {
                memoryCallbacks.remove(callback)
            }
        }
    }

    @Before
    fun connect() {
        TestRpc.provider.url = server.url
        TestRpc.init {
            mNotifyFrequencyDelegate = policy
            mMemoryDelegate = memory
        }
        TestRpc.connect()
    }

    private fun pushAndWait(sname: String, uri: Int, text: String) {
        val checks = allowedChecks.get()
        server.push(notice(sname, uri, text.encodeUtf8()))
        // Waiting for the isAllowed count shows the push was processed before the test moves on.
        assertTrue(waitOnMain { allowedChecks.get() == checks + 1 })
    }

    @Test
    fun heldPushesAreFlushedInBatchesByTheTimerWithoutDuplicatesAndOnlyTheNewestCount() {
        val listener = RecordingNotify()
        RPCManager.register("held.svc", null, listener)
        pushAndWait("held.svc", 1, "p1")
        // The first push to a blocked service is still delivered at once; later ones wait for the
        // timer.
        assertTrue(waitOnMain { listener.payloads == listOf("p1") })

        pushAndWait("held.svc", 2, "p2")
        pushAndWait("held.svc", 3, "p3")
        pushAndWait("held.svc", 3, "p4")
        pushAndWait("held.svc", 4, "p5")
        // A pause with the shadow clock standing still: nothing more may arrive.
        waitOnMain(300L) { false }
        assertEquals(listOf("p1"), listener.payloads)

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        assertTrue(waitOnMain { listener.payloads.size == 3 })
        // p3 and p4 share uri 3 and only p4 arrives. With getCount at 2, only the two newest
        // buffered notices, p4 and p5, are delivered.
        assertEquals(listOf("p1", "p4", "p5"), listener.payloads)
    }

    @Test
    fun anIntervalChangedAndThenChangedBackPacesTheTimerAgain() {
        val listener = RecordingNotify()
        RPCManager.register("held.paced", null, listener)
        pushAndWait("held.paced", 1, "q1")
        assertTrue(waitOnMain { listener.payloads == listOf("q1") })

        // The interval is raised only while q2 arrives; after it is put back, a 1000 ms advance
        // releases both q2 and q3.
        interval = 2000L
        pushAndWait("held.paced", 2, "q2")
        interval = 1000L
        pushAndWait("held.paced", 3, "q3")
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        assertTrue(waitOnMain { listener.payloads.size == 3 })
        assertEquals(listOf("q1", "q2", "q3"), listener.payloads)
    }

    @Test
    fun lowMemoryPrunesIdleBuffersOnceThereAreMoreThan200() {
        val before = timers.get()
        for (i in 0..200) pushAndWait("held$i", 1, "x")
        // 201 services, held0 to held200, so 201 timers.
        assertEquals(before + 201, timers.get())
        waitOnMain(300L) { false }

        pushAndWait("held0", 1, "again")
        // A second push to held0 reuses its buffer, so no new timer is made.
        assertEquals(before + 201, timers.get())

        memoryCallbacks.forEach { it.onMemoryLow() }
        pushAndWait("held1", 1, "again")
        // There were more than 200 idle buffers, so onMemoryLow dropped them and held1 needs a new
        // timer.
        assertEquals(before + 202, timers.get())
    }
}
