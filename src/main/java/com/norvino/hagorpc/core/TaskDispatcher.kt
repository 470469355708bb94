/*
 * Runs Runnables in three places: the main looper, one background HandlerThread, or a cached pool
 * of daemon threads. Each is created lazily on first use. Delayed pool work waits on the main
 * looper and is then handed to the pool, and delayedTasks lets it be cancelled before that.
 */
package com.norvino.hagorpc.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TaskDispatcher {
    /**
     * Maps each caller task to its delayed wrapper. If the same task is scheduled twice, the later
     * wrapper overwrites the entry, so cancelDelayed can no longer reach the earlier one.
     */
    private val delayedTasks = ConcurrentHashMap<Runnable, Runnable>()

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val queueHandler by lazy {
        // The thread is started on first access and is not quit anywhere in this object.
        val thread = HandlerThread("HAGO_RPC_queue_thread").apply { start() }
        Handler(thread.looper)
    }

    /**
     * Core size 0 with a SynchronousQueue means each task takes an idle thread or a new one. Idle
     * threads end after 60 seconds.
     */
    private val threadPool by lazy {
        ThreadPoolExecutor(
            0, Int.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            SynchronousQueue(),
            ThreadFactory { r ->
                Thread(r, "HAGO_RPC_ThreadPool").apply { isDaemon = true }
            }
        )
    }

    val executor: ExecutorService
        get() = threadPool

    fun postToMain(task: Runnable) {
        mainHandler.post(task)
    }

    fun postToMainDelayed(task: Runnable, delay: Long) {
        // A zero or negative delay posts right away. The same rule holds for postToQueueDelayed
        // and executeDelayed.
        if (delay <= 0) {
            postToMain(task)
        } else {
            mainHandler.postDelayed(task, delay)
        }
    }

    fun execute(task: Runnable) {
        threadPool.execute(task)
    }

    /**
     * The wrapper waits on the main looper and, when the delay ends, drops its entry and hands the
     * task to the thread pool, as a zero delay does. It is keyed by the original task so
     * cancelDelayed can find it.
     */
    fun executeDelayed(task: Runnable, delay: Long) {
        if (delay <= 0) {
            execute(task)
        } else {
            val delayedTask = Runnable { delayedTasks.remove(task); execute(task) }
            delayedTasks[task] = delayedTask
            postToMainDelayed(delayedTask, delay)
        }
    }

    fun postToQueue(task: Runnable) {
        queueHandler.post(task)
    }

    fun postToQueueDelayed(task: Runnable, delay: Long) {
        if (delay <= 0) {
            postToQueue(task)
        } else {
            queueHandler.postDelayed(task, delay)
        }
    }

    fun removeFromMain(task: Runnable) {
        mainHandler.removeCallbacks(task)
    }

    fun removeFromQueue(task: Runnable) {
        queueHandler.removeCallbacks(task)
    }

    fun cancelDelayed(task: Runnable) {
        // Only affects executeDelayed tasks that are still waiting. Once the wrapper has run, the
        // task is already in the pool and is not stopped.
        delayedTasks.remove(task)?.let { delayedTask ->
            mainHandler.removeCallbacks(delayedTask)
        }
    }
}
