/*
 * Throttles tasks so that at most one runs per interval on a dedicated handler thread. A task that
 * arrives inside the interval replaces any pending one and waits for the rest of the interval.
 * schedule works out that wait from lastRunTime, and flush posts the pending task and stamps a new
 * lastRunTime. An interval of zero or less posts every task at once.
 */
package com.norvino.hagorpc.core

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import com.norvino.hagorpc.Timer

class FrequencyExecutor(
    duration: Long
) : Timer {

    private val tag = "FrequencyExecutorImp"
    @Volatile
    private var durationMs = duration
    private var lastRunTime = 0L
    private var delayMs = 0L
    private var pendingTask: Runnable? = null
    private var scheduledRunnable: Runnable? = null
    private val handler: Handler
    private var discardCount = 0

    init {
        val handlerThread = HandlerThread("rpc_frequency_thread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * Changing the interval cancels the queued flush and runs any pending task right away, so it
     * is not held under the old timing.
     */
    @Synchronized
    private fun updateDuration(newDuration: Long) {
        if (durationMs == newDuration) {
            return
        }
        durationMs = newDuration
        scheduledRunnable?.let {
            handler.removeCallbacks(it)
        }
        flush()
    }

    @Synchronized
    private fun flush() {
        lastRunTime = SystemClock.uptimeMillis()
        pendingTask?.let {
            handler.post(it)
            pendingTask = null
        }
    }

    override fun setInterval(ms: Long) {
        if (this.durationMs != ms) {
            updateDuration(ms)
        }
    }

    @Synchronized
    override fun schedule(task: Runnable) {
        if (durationMs <= 0) {
            handler.post(task)
            return
        }
        // Overwriting here drops a task that was waiting and has not run, so only the latest one
        // survives.
        pendingTask = task
        val expectDelay = durationMs
        val now = SystemClock.uptimeMillis()
        val diff = now - lastRunTime
        // Example: with a 500 ms interval and a last run 200 ms ago, diff is 200 and the delay is
        // 300. With diff of 500 or more, or no run yet, the task goes through at once.
        delayMs = if (now <= 0L || lastRunTime <= 0L || diff < 0L || diff >= expectDelay) 0L else {
            val delay = if (diff > 0) {
                expectDelay - diff
            } else if (diff == 0L) {
                expectDelay
            } else 0L
            if (delay > expectDelay) expectDelay else delay
        }

        // Removing the queued flush keeps only one delayed flush on the handler, and the wait is
        // worked out again from this call.
        val r = scheduledRunnable
        if (r != null) {
            handler.removeCallbacks(r)
        } else {
            scheduledRunnable = Runnable { flush() }
        }
        if (delayMs > 0) {
            discardCount++
            Log.d(tag, "discard: $discardCount, task: $task, delay: $delayMs")
            scheduledRunnable?.let {
                handler.postDelayed(it, delayMs)
            }
        } else {
            Log.d(tag, "execute discard: $discardCount, task: $task")
            flush()
        }
    }

}
