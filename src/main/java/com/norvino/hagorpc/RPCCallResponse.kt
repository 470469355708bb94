/*
 * Holds the result of one RPC call: the originating request, the raw payload bytes, their length,
 * two timestamps and any response headers. Both timestamps default to WallClock.currentMillis()
 * when the instance is built. A data class would compare the ByteArray by reference, so equals and
 * hashCode are overridden to use the payload's content.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.transport.WallClock

/**
 * @param dispatchTimestamp 转发线程的时间戳
 */
data class RPCCallResponse(
        val call: RPCCallRequest?,
        val payload: ByteArray = ByteArray(0),
        val resLength: Long = 0L,
        val resTimestamp: Long = WallClock.currentMillis(),
        val dispatchTimestamp: Long = WallClock.currentMillis(),
        val responseHeader: Map<String, List<String>>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RPCCallResponse) return false
        if (call != other.call) return false
        // 数组按内容比较
        if (!payload.contentEquals(other.payload)) return false
        if (resLength != other.resLength) return false
        if (resTimestamp != other.resTimestamp) return false
        if (dispatchTimestamp != other.dispatchTimestamp) return false
        if (responseHeader != other.responseHeader) return false
        return true
    }

    override fun hashCode(): Int {
        var result = call?.hashCode() ?: 0
        // contentHashCode pairs with contentEquals in equals, so two responses holding equal bytes
        // in separate arrays hash alike.
        result = 31 * result + payload.contentHashCode()
        result = 31 * result + resLength.hashCode()
        result = 31 * result + resTimestamp.hashCode()
        result = 31 * result + dispatchTimestamp.hashCode()
        result = 31 * result + (responseHeader?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints only the payload size, never its bytes.
     */
    override fun toString(): String = "RPCCallResponse(call=$call, payloadSize=${payload.size}, " +
            "resLength=$resLength, resTimestamp=$resTimestamp, dispatchTimestamp=$dispatchTimestamp, " +
            "responseHeader=$responseHeader)"
}
