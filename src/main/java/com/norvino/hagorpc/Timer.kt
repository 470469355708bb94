package com.norvino.hagorpc

/**
 * Timer created by [NotifyFrequencyDelegate.createTimer]
 */
interface Timer {
    /**
     * Timing behaviour is left to the NotifyFrequencyDelegate that created the timer.
     */
    fun schedule(task: Runnable)
    fun setInterval(interval: Long)
}
