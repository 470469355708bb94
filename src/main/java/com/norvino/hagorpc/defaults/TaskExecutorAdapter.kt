/*
 * Differs from DelayedTaskExecutor only in using TaskDispatcher's main methods instead of its
 * queue methods.
 */
package com.norvino.hagorpc.defaults

import com.norvino.hagorpc.TaskExecutor
import com.norvino.hagorpc.core.TaskDispatcher

/**
 * A TaskExecutor backed by TaskDispatcher's postToMainDelayed, postToMain and removeFromMain.
 */
class TaskExecutorAdapter : TaskExecutor {
    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        TaskDispatcher.postToMainDelayed(runnable, delayMillis)
    }

    override fun post(runnable: Runnable) {
        TaskDispatcher.postToMain(runnable)
    }

    override fun cancel(runnable: Runnable?) {
        // Null is dropped here, as in DelayedTaskExecutor.cancel, before anything reaches
        // TaskDispatcher.
        if (runnable == null) {
            return
        }

        TaskDispatcher.removeFromMain(runnable)
    }
}
