/*
 * Converts between the wire Header message and RpcHeader in both directions, through two extension
 * functions. Reading fills each absent wire field with a default: an empty string, 0, false, an
 * empty byte array or an empty map. Writing copies the byte arrays into ByteString values and maps
 * msgType through its numeric value.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.RpcHeader
import com.norvino.hagorpc.fromWireValue
import common.Header
import okio.ByteString

object HeaderConverter {

    /**
     * An absent msgtype is passed to fromWireValue as 0. Each extend entry keeps its key, and its
     * ByteString value becomes a byte array.
     */
    fun Header.fromHeader(): RpcHeader {
        return RpcHeader(
            sname = this.sname ?: "",
            seqId = this.seqid ?: 0L,
            code = this.code ?: 0L,
            lang = this.lang ?: "",
            tid = this.tid ?: "",
            roomId = this.roomid ?: "",
            method = this.method ?: "",
            version = this.version ?: "",
            msgType = fromWireValue(this.msgtype?.value ?: 0),
            backGround = this.back_ground ?: false,
            attachment = this.biz?.toByteArray() ?: ByteString.EMPTY.toByteArray(),
            extend = this.extend?.mapValues { it.value.toByteArray() } ?: emptyMap(),
            routingKey = this.routing_key?.toByteArray() ?: ByteString.EMPTY.toByteArray(),
            gameId = this.gameid ?: ""
        )
    }

    /**
     * A null attachment or routingKey gives null to the builder rather than an empty ByteString.
     * msgType is matched to Header.MSGTYPE only by its value.
     */
    fun RpcHeader.toHeader(): Header {
        return Header.Builder()
            .sname(this.sname)
            .seqid(this.seqId)
            .code(this.code)
            .lang(this.lang)
            .tid(this.tid)
            .roomid(this.roomId)
            .method(this.method)
            .version(this.version)
            .msgtype(Header.MSGTYPE.fromValue(this.msgType.value))
            .back_ground(this.backGround)
            .biz(this.attachment?.let { ByteString.of(*it) })
            .extend(this.extend.mapValues { ByteString.of(*it.value) })
            .routing_key(this.routingKey?.let { ByteString.of(*it) })
            .gameid(this.gameId)
            .build()
    }
}
