/*
 * Issues strictly increasing IDs from wall-clock milliseconds; when the clock stalls or goes
 * backwards, the previous ID plus one is used instead.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.transport.WallClock

object MessageIdGenerator {
    private var lastId: Long = WallClock.currentMillis()

    /**
     * 获取消息中的唯一ID
     */
    @Synchronized fun nextId(): Long {
        val curMs = WallClock.currentMillis()
        lastId = if (curMs > lastId) curMs else lastId + 1
        return lastId
    }
}
