/*
 * Bundles a decoded RpcPacket with the raw response bytes, their length, two timestamps and
 * optional response headers. The two timestamps call WallClock.currentMillis() separately when the
 * object is built, so their values can differ.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.transport.WallClock

data class ResponseBundle (
    val protocol: RpcPacket,
    val responseBytes: ByteArray,
    val resLength: Long = 0,
    val responseTimestamp: Long = WallClock.currentMillis(),
    val dispatchTimestamp: Long = WallClock.currentMillis(),
    val responseHeader: Map<String, List<String>>? = null
) {

    // 比较时不包括 responseBytes 和 dispatchTimestamp
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseBundle) return false

        // Delegates to RpcPacket.equals, so two bundles match only when their packets match under
        // that rule.
        if (protocol != other.protocol) return false
        if (resLength != other.resLength) return false
        if (responseTimestamp != other.responseTimestamp) return false
        if (responseHeader != other.responseHeader) return false

        return true
    }

    /**
     * Hashes exactly the four fields that equals compares, so equal bundles always hash alike; a
     * null header contributes 0.
     */
    override fun hashCode(): Int {
        var result = protocol.hashCode()
        result = 31 * result + resLength.hashCode()
        result = 31 * result + responseTimestamp.hashCode()
        result = 31 * result + (responseHeader?.hashCode() ?: 0)
        return result
    }
}
