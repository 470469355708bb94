/*
 * Implements TaskExecutor on TaskDispatcher's queue methods rather than its main ones, so posting,
 * delaying and cancelling all target that queue.
 */
package com.norvino.hagorpc.defaults

import com.norvino.hagorpc.TaskExecutor
import com.norvino.hagorpc.core.TaskDispatcher

class DelayedTaskExecutor : TaskExecutor {
    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        TaskDispatcher.postToQueueDelayed(runnable, delayMillis)
    }

    override fun post(runnable: Runnable) {
        TaskDispatcher.postToQueue(runnable)
    }

    override fun cancel(runnable: Runnable?) {
        // A null runnable returns here and never reaches removeFromQueue.
        if (runnable == null) {
            return
        }

        TaskDispatcher.removeFromQueue(runnable)
    }
}
