/*
 * Converts between RPC model objects and wire bytes. Packets are encoded through their V2 inner
 * form and decoded from V2 or V3 inner protos via ProtoUtils and MessageConverter, while push
 * notices decode into a ServiceRequest. Heartbeats come in a CProxy shape and an IKXDOnlineProto
 * shape, each built from a caller's header builder that first gets the current language stamped
 * in, and both kinds of response decode to a SeqState.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.RPCManager
import com.norvino.hagorpc.RpcHeader
import com.norvino.hagorpc.RpcPacket
import com.norvino.hagorpc.RpcPacketV3
import com.norvino.hagorpc.SeqState
import com.norvino.hagorpc.ServiceRequest
import com.norvino.hagorpc.core.HeaderConverter.toHeader
import com.norvino.hagorpc.core.MessageConverter
import com.norvino.hagorpc.core.MessageConverter.toInnerV2
import com.norvino.hagorpc.core.MessageConverter.toRpcMessage
import com.norvino.hagorpc.core.ProtoUtils
import ikxd.cproxy.CProxy
import ikxd.cproxy.HeartbeatReq
import ikxd.cproxy.Uri
import ikxd.online.HeartBeatReq
import ikxd.online.IKXDOnlineProto
import net.calvovio.ymicro.srv.ypush.CommonNotice

internal object PacketCodec {

    /**
     * Goes through the V2 inner message.
     */
    fun encodePacket(packet: RpcPacket): ByteArray {
        return packet.toInnerV2().encode()
    }

    fun decodeInnerV2(data: ByteArray): RpcPacket? {
        // Gives null whenever ProtoUtils.decodeInnerV2 yields null; toRpcMessage runs only on a
        // decoded message.
        return ProtoUtils.decodeInnerV2(data)?.toRpcMessage()
    }

    fun decodeInnerV3(data: ByteArray): RpcPacketV3? {
        return ProtoUtils.decodeInnerV3(data)?.let { MessageConverter.toRpcFrame(it) }
    }

    fun decodeCommonNotice(data: ByteArray): ServiceRequest {
        // Wire's ADAPTER.decode throws on malformed bytes instead of returning null, unlike the
        // two inner decoders above.
        val commonNotice = CommonNotice.ADAPTER.decode(data)
        // uri is widened to Long and the payload ByteString turned into a ByteArray.
        return ServiceRequest(commonNotice.sname, commonNotice.uri.toLong(), commonNotice.payload.toByteArray())
    }

    fun encodeHeartbeat(gameId: String?, changed: Boolean, header: RpcHeader.Builder): ByteArray {
        val proto = CProxy.Builder()
            .uri(Uri.kUriHeartbeatReq)
            .also {
                // Writes into the caller's builder, so that builder still carries RPCManager's
                // language after this call returns.
                header.withLang(RPCManager.lang())
                val req = HeartbeatReq.Builder().apply {
                    // game_id is set only for a non-empty gameId; null and empty both leave it
                    // unset.
                    if (!gameId.isNullOrEmpty()) {
                        game_id(gameId)
                    }
                    changed(changed)
                    // The background flag comes from the header builder, so it is whatever the
                    // caller set there before this call.
                    back_ground(header.backGround)
                }
                // header.build() runs after withLang, so the encoded header includes the language.
                it.header(header.build().toHeader())
                    .heartbeat_req(req.build())
            }.build()
        return proto.encode()
    }

    /**
     * Same flow as encodeHeartbeat but on the online proto: the game goes into gid, and bizs is
     * copied in only when the map is non-null.
     */
    fun encodeOnlineHeartbeat(gameId: String?, changed: Boolean, header: RpcHeader.Builder, bizs: Map<String, String>?): ByteArray {
        val proto = IKXDOnlineProto.Builder()
            .uri(ikxd.online.Uri.kUriHeartBeatReq)
            .also {
                header.withLang(RPCManager.lang())
                val req = HeartBeatReq.Builder().apply {
                    changed(changed)
                    back_ground(header.backGround)
                    if (!gameId.isNullOrEmpty()) {
                        gid(gameId)
                    }
                    if (bizs != null) {
                        bizs(bizs)
                    }
                }
                it.header(header.build().toHeader())
                    .heartbeat_req(req.build())
            }.build()
        return proto.encode()
    }

    fun decodeHeartbeatRes(data: ByteArray): SeqState {
        val res = CProxy.ADAPTER.decode(data).heartbeat_res
        // A missing heartbeat_res and a missing field both become 0, so SeqState(0, 0) cannot be
        // told apart from an empty reply.
        return SeqState(res?.next ?: 0L, res?.timestamp ?: 0L)
    }

    fun decodeOnlineHeartbeatRes(data: ByteArray): SeqState {
        // Same rules as decodeHeartbeatRes: decode throws on malformed bytes and absent values
        // become 0.
        val res = IKXDOnlineProto.ADAPTER.decode(data).heartbeat_res
        return SeqState(res?.next ?: 0, res?.timestamp ?: 0)
    }

}
