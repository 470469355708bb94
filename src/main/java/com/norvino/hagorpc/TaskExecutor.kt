package com.norvino.hagorpc

/**
 * Common task execution interface
 */
interface TaskExecutor {
    fun postDelayed(task: Runnable, delayMillis: Long)
    fun post(task: Runnable)
    /**
     * Takes a nullable task, so implementations must accept null.
     */
    fun cancel(task: Runnable?)
}
