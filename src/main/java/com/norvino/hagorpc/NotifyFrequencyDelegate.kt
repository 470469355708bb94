/*
 * Contract for notification rate limiting: querying per-service and per-uri state, recording
 * delivery times, filtering bundle lists and creating the Timer used for scheduling.
 */
package com.norvino.hagorpc

interface NotifyFrequencyDelegate {

    // Policy state check
    fun isAllowed(serviceName: String, uri: Int): Boolean
    fun getCount(serviceName: String, uri: Int): Int
    fun isBlocked(serviceName: String): Boolean
    fun isOverFrequency(serviceName: String, uri: Int): Boolean

    /**
     * Records several uris for one service at once, together with three timestamps.
     */
    fun recordNotify(serviceName: String, uris: List<Int>, lastNotifyTime: Long, notifyTime: Long, firstPendingTime: Long)
    fun filterBundles(bundles: List<NotifyBundle>): List<NotifyBundle>

    fun getLastNotifyTime(serviceName: String, uri: Int): Long

    /**
     * Create timer
     */
    fun createTimer(interval: Long): Timer
}
