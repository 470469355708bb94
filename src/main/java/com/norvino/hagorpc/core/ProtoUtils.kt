/*
 * Helpers for the RPC layer's protobuf messages. buildHeader turns a request packet from
 * RpcCoreManager into a Wire Header builder. The decode helpers parse Wire messages or
 * protobuf-lite messages, and on failure they log and return null instead of throwing. The
 * to-string helpers format headers, inner packets and responses for logs, and the reflection
 * helpers find generic type arguments on callback objects. All of them share one volatile logger,
 * which setLogger can replace at any time.
 */
package com.norvino.hagorpc.core

import com.google.protobuf.GeneratedMessageLite
import com.norvino.hagorpc.ILogger
import com.norvino.hagorpc.defaults.DefaultLogger
import com.squareup.wire.AndroidMessage
import com.squareup.wire.ProtoAdapter
import common.Header
import common.Response
import ikxd.cproxy.InnerV2
import ikxd.cproxy.InnerV3
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlin.jvm.JvmStatic
import okio.ByteString.Companion.toByteString

object ProtoUtils {

    private const val TAG = "ProtoUtils"

    /** 全局日志输出器 */
    @Volatile
    private var logger: ILogger = DefaultLogger()

    /**
     * Returns the next value from MessageIdGenerator, and callers are serialized on the ProtoUtils
     * monitor.
     */
    @Synchronized
    fun getTimestamp(): Long {
        return MessageIdGenerator.nextId()
    }

    @JvmStatic
    fun buildHeader(sName: String, fromBusiness: Boolean): Header.Builder {
        // Copies each packet field onto a Header builder. Nullable attachment and routingKey
        // become null ByteStrings, and each extend value is converted to a ByteString. The builder
        // is returned unbuilt so callers can add more fields.
        val packet = RpcCoreManager.createRequestPacket(sName, fromBusiness)

        val builder = Header.Builder()
            .sname(packet.sname)
            .seqid(packet.seqId)
            .code(packet.code)
            .lang(packet.lang)
            .tid(packet.tid)
            .roomid(packet.roomId)
            .method(packet.method)
            .version(packet.version)
            .msgtype(Header.MSGTYPE.fromValue(packet.msgType.value))
            .back_ground(packet.backGround)
            .biz(packet.attachment?.toByteString())
            .extend(
                packet.extend.mapValues {
                    it.value.toByteString()
                }
            )
            .routing_key(packet.routingKey?.toByteString())

        builder.gameid(packet.gameId)
        return builder
    }

    /**
     * 反射实现
     */
    @JvmStatic
    private fun <T : GeneratedMessageLite<T, *>> parseLite(lite: T, bs: ByteArray): T? {
        return parseFromReflect(lite, bs)
    }

    /**
     * 通过反射调用 parseFrom 解析，失败返回 null
     */
    private fun <T : GeneratedMessageLite<T, *>> parseFromReflect(lite: T, bs: ByteArray): T? {
        var ret: T? = null

        try {
            @Suppress("UNCHECKED_CAST")
            ret = (lite.javaClass.getMethod(
                "parseFrom",
                ByteArray::class.java
            ).invoke(null, bs) as T)
        } catch (ignore: Exception) {
            logger.logE(TAG, "", ignore)
        }

        return ret
    }

    /**
     * 使用 adapter 直接解析，失败返回 null
     */
    @JvmStatic
    fun <T : AndroidMessage<T, *>> decodeMessage(adapter: ProtoAdapter<T>, data: ByteArray): T? {
        return try {
            // Any decode failure, such as malformed bytes, is logged and turned into null, so
            // callers must check for null.
            adapter.decode(data)
        } catch (ignore: Exception) {
            logger.logE(TAG, "", ignore)
            null
        }
    }

    /**
     * 设置全局日志工具
     * @param logger 日志接口
     */
    fun setLogger(logger: ILogger) {
        this@ProtoUtils.logger = logger
    }

    fun isNetworkException(exception: Throwable?): Boolean {
        // Uses plain type checks on the throwable itself, so a wrapped cause is not detected, and
        // null returns false.
        return exception is UnknownHostException
                || exception is NoRouteToHostException
                || exception is ConnectException
                || exception is SocketTimeoutException
                || exception is SSLHandshakeException
    }

    fun urlEncode(url: String): String {
        return try {
            // Applies form encoding with UTF-8, so a space becomes '+'. If encoding fails, the
            // input is returned unchanged.
            URLEncoder.encode(url, "UTF-8")
        } catch (e: Exception) {
            logger.logE(TAG, "urlEncoderEncode", e)
            url
        }
    }

    fun decodeInnerV2(bs: ByteArray): InnerV2? {
        var decoded: InnerV2? = null
        // An empty array returns null without decoding. A non-empty array that fails to decode
        // also yields null, after logging.
        if (bs.isEmpty()) {
            return null
        }

        try {
            // Decodes a copy of the input rather than the caller's array.
            val copied = bs.copyOf()
            decoded = InnerV2.ADAPTER.decode(copied)
        } catch (e: Exception) {
            logger.logE(TAG, "", e)
        }

        return decoded
    }

    fun decodeInnerV3(bs: ByteArray): InnerV3? {
        var decoded: InnerV3? = null
        // Same empty-input rule and copy-then-decode path as decodeInnerV2, for the V3 wrapper.
        if (bs.isEmpty()) {
            return null
        }

        try {
            val copied = bs.copyOf()
            decoded = InnerV3.ADAPTER.decode(copied)
        } catch (e: Exception) {
            logger.logE(TAG, "", e)
        }

        return decoded
    }

    /**
     * Gives a fixed text for a null header. Otherwise it logs the main header fields, plus only
     * the count of extend entries, not their values.
     */
    fun headerToString(header: Header?): String {
        return if (header == null) {
            "header is null"
        } else Strings.format(
            "name: %s, method: %s, seq: %d, lang: %s, code: %d, version: %s, msgtype: %s, extend: %d",
            header.sname,
            header.method,
            header.seqid,
            header.lang,
            header.code,
            header.version,
            header.msgtype,
            header.extend!!.size
        )

    }

    fun innerToString(inner: InnerV2?): String? {
        if (inner == null) {
            return "inner: null"
        }

        // Without a header only the uri can be reported, so a shorter invariant-format message is
        // returned.
        val header = inner.header ?: return Strings.formatInvariant("header is null, uri: %d", inner.uri)

        return Strings.format(
            "name: %s, method: %s, uri: %d, seq: %d, lang: %s, code: %d, version: %s, msgtype: %s, roomId: %s, extend: %d",
            header.sname,
            header.method,
            inner.uri,
            header.seqid,
            header.lang,
            header.code,
            header.version,
            header.msgtype,
            header.roomid,
            header.extend!!.size
        )

    }

    /**
     * Checks the object's directly declared generic interfaces first, and the first one whose raw
     * type is cls or a subtype wins. Only then is the direct generic superclass checked. Returns
     * the whole parameterized type, for example Callback<Bar> for a class implementing
     * Callback<Bar>.
     */
    fun <T: Any> findParameterizedType(inter: T, cls: Class<T>): Type? {
        var type: ParameterizedType? = null
        val types: Array<Type> = inter.javaClass.genericInterfaces

        for (temp in types) {
            if (temp is ParameterizedType) {
                if (cls.isAssignableFrom(temp.rawType as Class<in T>)) {
                    type = temp
                    break
                }
            }
        }

        if (type == null) {
            val superType: Type? = inter.javaClass.genericSuperclass
            if (superType is ParameterizedType) {
                if (cls.isAssignableFrom(superType.rawType as Class<in T>)) {
                    type = superType
                }
            }
        }

        return type
    }

    fun <T : GeneratedMessageLite<T, *>> parseLiteSafely(defaultInstance: T, data: ByteArray): T? {
        var ret: T? = null

        try {
            // Catches anything thrown by the reflective parse, so this method returns a message or
            // null.
            ret = parseLite(defaultInstance, data)
        } catch (ignore: Exception) {
            logger.logE(TAG, "", ignore)
        }

        return ret
    }

    fun responseToString(response: Response?): String {
        // Returns "null" when either the response or its result is missing.
        if (response != null && response.result != null) {
            return Strings.formatInvariant(
                "Common.Result{errcode: %d, errmsg: %s, magic: %d}",
                response.result!!.errcode,
                response.result!!.errmsg,
                response.result!!.magic
            )
        }
        return "null"
    }

    /**
     * Unlike findParameterizedType, the loop has no break, so the last matching interface wins.
     * The superclass is checked only when no interface matches.
     */
    fun resolveTypeArgument(obj: Any, clz: Class<*>): Type? {
        var type: ParameterizedType? = null
        val types: Array<Type> = obj.javaClass.genericInterfaces

        for (temp in types) {
            if (temp is ParameterizedType) {
                if (clz.isAssignableFrom(temp.rawType as Class<in Any>)) {
                    type = temp
                }
            }
        }

        if (type == null) {
            val superType: Type? = obj.javaClass.genericSuperclass
            if (superType is ParameterizedType) {
                if (clz.isAssignableFrom(superType.rawType as Class<in Any>)) {
                    type = superType
                }
            }
        }

        // Returns the first type argument, for example Resp for a class implementing
        // Handler<Resp>, or null if nothing matched.
        return if (type != null && type.actualTypeArguments.isNotEmpty()) type.actualTypeArguments[0] else null
    }

}
