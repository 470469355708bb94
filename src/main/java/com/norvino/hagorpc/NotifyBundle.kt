/*
 * Pairs an RpcPacket with its raw payload bytes, giving value equality that compares the bytes by
 * content.
 */
package com.norvino.hagorpc

data class NotifyBundle(
    val protocol: RpcPacket,
    val payload: ByteArray
) {
    // payload is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as NotifyBundle

        if (protocol != other.protocol) return false
        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both parts the same way equals compares them, so bundles with equal content
        // share a hash code.
        return protocol.hashCode() * 31 + payload.contentHashCode()
    }
}
