/*
 * Holds the metadata that travels with each RpcPacket: service and method names, sequence id,
 * result code, message type and routing data. Instances come from Builder, which keeps each field
 * in a mutable property until build() creates the header and copies the extend map into it.
 * getEmpty() hands out one shared header with default values. All fields are read-only JVM fields,
 * but the byte arrays they point to can still be changed in place.
 */
package com.norvino.hagorpc

class RpcHeader(
    @JvmField val sname: String,
    @JvmField val seqId: Long,
    @JvmField val code: Long,
    @JvmField val lang: String,
    @JvmField val tid: String?,
    @JvmField val roomId: String,
    @JvmField val method: String,
    @JvmField val version: String,
    @JvmField val msgType: MsgType,
    @JvmField val backGround: Boolean,
    @JvmField val attachment: ByteArray?,
    @JvmField val extend: Map<String, ByteArray>,
    @JvmField val routingKey: ByteArray?,
    @JvmField val gameId: String?,
) {

    companion object {
        /**
         * Created once, when the companion object initializes, so every getEmpty() call returns
         * this same instance and two results are identical by reference.
         */
        private val EMPTY = RpcHeader(
            sname = "",
            seqId = 0,
            code = 0,
            lang = "",
            tid = "",
            roomId = "",
            method = "",
            version = "",
            msgType = MsgType.MSGTYPE_UNKNOWN,
            backGround = false,
            attachment = null,
            routingKey = null,
            extend = emptyMap(),
            gameId = null
        )

        fun getEmpty(): RpcHeader = EMPTY

        /**
         * Each call returns a new Builder, so separate builders never share an extend map.
         */
        fun newBuilder(): Builder = Builder()
    }


    /**
     * Leaves out attachment and extend. routingKey prints element by element, or as null when
     * absent. A null tid or gameId prints as 'null' inside the quotes, for example tid='null'.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("RPCHeader(")
            .append("sname='").append(sname).append("', ")
            .append("seqid=").append(seqId).append(", ")
            .append("code=").append(code).append(", ")
            .append("lang='").append(lang).append("', ")
            .append("tid='").append(tid).append("', ")
            .append("roomid='").append(roomId).append("', ")
            .append("method='").append(method).append("', ")
            .append("version='").append(version).append("', ")
            .append("msgtype=").append(msgType).append(", ")
            .append("backGround=").append(backGround).append(", ")
            .append("routingKey=").append(routingKey?.contentToString()).append(", ")
            .append("gameid='").append(gameId).append("')").toString()
    }


    /**
     * tid, attachment and gameId have no with-method; set them by assigning the property directly
     * before calling build().
     */
    class Builder{
        var sname: String = ""

        var seqId: Long = 0

        var code: Long = 0

        var lang: String = ""

        var tid: String? = null

        var roomId: String = ""

        var method: String = ""

        var version: String = ""

        var msgType: MsgType = MsgType.MSGTYPE_UNKNOWN

        var backGround: Boolean = false

        var attachment: ByteArray? = null

        /**
         * build() passes a copy of this map into each header, so later withExtend calls leave
         * headers already built unchanged.
         */
        var extend: MutableMap<String, ByteArray> = mutableMapOf()

        var routingKey: ByteArray? = null

        var gameId: String? = null

        /**
         * Arrays are passed as they are, not copied; the extend map is copied.
         */
        fun build(): RpcHeader {
            return RpcHeader(
                sname,
                seqId,
                code,
                lang,
                tid,
                roomId,
                method,
                version,
                msgType,
                backGround,
                attachment,
                extend.toMap(),
                routingKey,
                gameId,
            )
        }

        /**
         * Every with-method uses apply to set one property and return this same builder, so calls
         * chain and a later call overwrites an earlier value.
         */
        fun withSname(value: String): Builder {
            return apply {
                this.sname = value
            }
        }


        fun withSeqId(value: Long): Builder {
            return apply {
                this.seqId = value
            }
        }


        fun withCode(value: Long): Builder {
            return apply {
                this.code = value
            }
        }


        fun withLang(value: String): Builder {
            return apply {
                this.lang = value
            }
        }


        fun withMethod(value: String): Builder {
            return apply {
                this.method = value
            }
        }


        fun withRoomId(value: String): Builder {
            return apply {
                this.roomId = value
            }
        }


        fun withVersion(value: String): Builder {
            return apply {
                this.version = value
            }
        }

        fun withMsgType(value: MsgType): Builder {
            return apply {
                this.msgType = value
            }
        }


        fun withBackGround(value: Boolean): Builder {
            return apply {
                this.backGround = value
            }
        }

        /**
         * The array is stored as given, so later changes by the caller show up in headers built
         * afterwards.
         */
        fun withRoutingKey(value: ByteArray): Builder {
            return apply {
                this.routingKey = value
            }
        }
        /**
         * Merges rather than replaces. Keys already present get the new value and the rest stay,
         * so withExtend(mapOf("a" to x)) followed by withExtend(mapOf("a" to y, "b" to z)) leaves
         * a→y and b→z.
         */
        fun withExtend(value: Map<String,ByteArray>): Builder {
            return apply {
                this.extend.putAll(value)
            }
        }

    }

}
