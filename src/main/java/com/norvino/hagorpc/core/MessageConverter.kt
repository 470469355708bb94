/*
 * Converts between the Wire-generated proxy messages and the library's packet types. InnerV2 and
 * RpcPacket map in both directions, with header conversion handled by HeaderConverter's extension
 * functions. InnerV3 is only read, into RpcPacketV3.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.RpcHeader
import com.norvino.hagorpc.RpcPacket
import com.norvino.hagorpc.RpcPacketV3
import com.norvino.hagorpc.core.HeaderConverter.fromHeader
import com.norvino.hagorpc.core.HeaderConverter.toHeader
import ikxd.cproxy.InnerV2
import ikxd.cproxy.InnerV3
import okio.ByteString

internal object MessageConverter {

    /**
     * Convert InnerV2 Wire message → RpcPacket
     *
     * 处理 null 字段的默认值：
     * - header        → RpcHeader.getEmpty()
     * - uri           → 0
     * - payload       → EmptyBytes
     */
    fun InnerV2.toRpcMessage(): RpcPacket {
        return RpcPacket(
            header = header?.fromHeader() ?: RpcHeader.getEmpty(),
            uri = uri ?: 0,
            payload = payload?.toByteArray() ?: EmptyBytes.getEmpty()
        )
    }

    /**
     * Convert RpcPacket → InnerV2 Wire message
     */
    fun RpcPacket.toInnerV2(): InnerV2 {
        return InnerV2.Builder()
            .uri(uri)
            .header(header.toHeader())
            .payload(ByteString.of(*payload))
            .build()
    }

    // ── InnerV3 → RpcPacketV3 ───────────────────────────────────────────────────
    /**
     * Convert InnerV3 Wire message → RpcPacketV3, null 时返回 null
     */
    fun toRpcFrame(v: InnerV3?): RpcPacketV3? {
        // Only a null message yields null. Unlike the InnerV2 path, no field gets a default here;
        // each one is converted as-is with toLong or toInt.
        return v?.let {
            RpcPacketV3(
                seqId = it.seqid.toLong(),
                msgType = it.msgtype.toInt(),
                version = it.version.toInt(),
                magic = it.magic.toLong(),
                payload = it.payload.toByteArray()
            )
        }
    }
}
