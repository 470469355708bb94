/*
 * Pairs an RpcHeader with a uri and payload bytes. Equality and hashing compare the payload by
 * content rather than by array reference. payloadProvider is declared in the class body, so
 * equals, hashCode and copy() ignore it, and a copy starts with the default provider again.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.transport.PacketCodec

data class RpcPacket(
    @JvmField val header: RpcHeader,
    @JvmField val uri: Int,
    @JvmField val payload: ByteArray
) {
    /**
     * 用来懒求解payload
     */
    var payloadProvider: () -> ByteArray = { PacketCodec.encodePacket(this) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as RpcPacket

        // RpcHeader does not override equals, so this check passes only when both packets hold the
        // same header instance.
        if (header != other.header) return false
        if (uri != other.uri) return false
        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    override fun toString(): String {
        return "RPCPacket(header=$header, uri=$uri)"
    }

    override fun hashCode(): Int {
        var result = header.hashCode()
        result = 31 * result + uri
        result = 31 * result + payload.contentHashCode()
        return result
    }
}
