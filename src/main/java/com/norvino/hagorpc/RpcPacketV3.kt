/*
 * Holds a sequence id, message type, version, magic value and payload; with no arguments, every
 * field is zero or an empty array. equals and hashCode cover all five fields and compare the
 * payload by content, so two packets with equal but distinct arrays are equal and hash the same.
 * toString leaves out the payload. Two nested enums attach integer codes to the reliability and
 * unpack modes.
 */
package com.norvino.hagorpc

data class RpcPacketV3(
    @JvmField val seqId: Long = 0L,
    @JvmField val msgType: Int = 0,
    @JvmField val version: Int = 0,
    @JvmField val magic: Long = 0L,
    @JvmField val payload: ByteArray = byteArrayOf()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as RpcPacketV3

        if (seqId != other.seqId) return false
        if (msgType != other.msgType) return false
        if (version != other.version) return false
        if (magic != other.magic) return false
        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = seqId.hashCode()
        result = 31 * result + msgType
        result = 31 * result + version
        result = 31 * result + magic.hashCode()
        result = 31 * result + payload.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "RPCPacketV3(seqId=$seqId, msgType=$msgType, version=$version, magic=$magic)"
    }

    /**
     * Named modes use codes 0 and 1; UNRECOGNIZED carries -1, outside that range.
     */
    enum class ReliableMode(val value: Int){
        MSG_NONE(0),
        MSG_DOWNSTREAM_RELIABLE (1),
        UNRECOGNIZED(-1)
    }

    /**
     * Follows the same layout as ReliableMode: 0 for none, 1 for the single named mode, and -1 for
     * UNRECOGNIZED.
     */
    enum class MsgUnpackMode (val value: Int){
        MSG_UNPACK_NONE(0),
        MSG_UNPACK_INNERV2(1),
        UNRECOGNIZED(-1)
    }
}
