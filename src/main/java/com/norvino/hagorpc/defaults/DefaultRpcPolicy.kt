/*
 * Supplies a NotifyFrequencyDelegate that never limits: nothing is blocked or over frequency,
 * bundle lists pass through unfiltered, and recordNotify keeps nothing. Timers come from
 * FrequencyExecutor with the requested interval.
 */
package com.norvino.hagorpc.defaults

import com.norvino.hagorpc.NotifyBundle
import com.norvino.hagorpc.NotifyFrequencyDelegate
import com.norvino.hagorpc.Timer
import com.norvino.hagorpc.core.FrequencyExecutor

/**
 * 默认的策略模块代理实现
 */
open class DefaultRpcPolicy : NotifyFrequencyDelegate {

    /**
     * Never written, not even by recordNotify, so getLastNotifyTime gives 0 for every sname and
     * uri.
     */
    private var lastNotifyTime = 0L

    override fun getLastNotifyTime(sname: String, uri: Int): Long {
        return lastNotifyTime
    }

    override fun isAllowed(sname: String, uri: Int): Boolean {
        return false
    }

    override fun getCount(sname: String, uri: Int): Int {
        return -1
    }

    override fun isBlocked(sname: String): Boolean {
        return false
    }

    override fun isOverFrequency(sname: String, uri: Int): Boolean {
        return false
    }

    override fun recordNotify(
        sname: String, uriList: List<Int>, lastNotifyTime: Long, notifyTime: Long, firstPendingTime: Long
    ) {

    }

    override fun filterBundles(dataList: List<NotifyBundle>): List<NotifyBundle> {
        // Hands back the same list instance it was given.
        return dataList
    }

    override fun createTimer(interval: Long): Timer {
        return FrequencyExecutor(interval)
    }
}
