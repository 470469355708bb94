/*
 * Exercises the library's standalone helpers one at a time under Robolectric: gzip and zip
 * handling, protobuf decoding and header formatting, reflection over generic supertypes,
 * locale-aware formatting and Base64, key joining and dispatch selection, delayed task scheduling,
 * and builder copies of messages made with null fields. Each test calls a helper directly and
 * asserts its output. On bad input the helpers return null or an empty string rather than
 * throwing. Only the dispatch test touches shared state: it flips the availability flag of the
 * single TestNetwork and connects through TestRpc.
 */
package com.norvino.hagorpc

import android.os.Looper
import com.google.protobuf.Int32Value
import com.norvino.hagorpc.core.GzipUtils
import com.norvino.hagorpc.core.HeaderConverter.toHeader
import com.norvino.hagorpc.core.ProtoUtils
import com.norvino.hagorpc.core.RpcCoreManager
import com.norvino.hagorpc.core.Strings
import com.norvino.hagorpc.core.TaskDispatcher
import com.norvino.hagorpc.defaults.RpcUtils
import com.norvino.hagorpc.example.waitOnMain
import com.norvino.hagorpc.transport.Base64Codec
import common.Header
import common.Page
import common.Response
import common.Result
import ikxd.cproxy.InnerV2
import ikxd.cproxy.JoinRoomReq
import ikxd.online.HeartBeatReq
import ikxd.online.HeartBeatRes
import ikxd.online.UserOnlineStatus
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.Locale
import java.util.zip.ZipFile

/** The helpers an app calls directly. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    companion object {
        val network = TestNetwork()
    }

    /**
     * Sub fixes X to String in its supertype. That is what lets the reflection test recover String
     * at runtime despite erasure.
     */
    abstract class Base<X>
    class Sub : Base<String>()

    @Before
    fun init() {
        TestRpc.init { mNetworkDelegate = network }
    }

    @Test
    fun gzipUtilsGunzipsUnpacksAndZips() {
        // gunzip undoes gzip. Three bytes that are not a gzip stream yield null instead of an
        // exception.
        val zipped = gzip("hello".toByteArray())
        assertEquals("hello", GzipUtils.gunzip(zipped)!!.decodeToString())
        assertNull(GzipUtils.gunzip(byteArrayOf(1, 2, 3)))

        // A frame built by gzipFrame with overstate = 1 comes back from unpackResponse with the
        // same content, so the caller gets its input back rather than a failure.
        val tooLong = gzipFrame("hello".toByteArray(), overstate = 1)
        assertArrayEquals(tooLong, GzipUtils.unpackResponse(tooLong))

        // nanoTime gives each run its own temporary directory, so a rerun cannot read an archive
        // left by an earlier one.
        val dir = File(System.getProperty("java.io.tmpdir"), "gzip-utils-" + System.nanoTime()).apply { mkdirs() }
        val a = File(dir, "a.txt").apply { writeText("first") }
        val b = File(File(dir, "sub").apply { mkdirs() }, "b.bin").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        val archive = File(dir, "out.zip")
        GzipUtils.zipFiles(arrayOf(a.path, b.path), archive.path)
        ZipFile(archive).use { zip ->
            assertEquals(listOf("a.txt", "b.bin"), zip.entries().toList().map { it.name })
            assertEquals("first", zip.getInputStream(zip.getEntry("a.txt")).readBytes().decodeToString())
            assertArrayEquals(byteArrayOf(9, 8, 7), zip.getInputStream(zip.getEntry("b.bin")).readBytes())
        }
    }

    @Test
    fun protoUtilsDecodesParsesAndDescribesMessages() {
        assertEquals("r-1", ProtoUtils.decodeMessage(JoinRoomReq.ADAPTER, JoinRoomReq("r-1").encode())!!.room_id)
        // Two bytes the adapter cannot decode give null, not an exception.
        assertNull(ProtoUtils.decodeMessage(JoinRoomReq.ADAPTER, byteArrayOf(0x0a, 0x7f)))
        assertEquals(41, ProtoUtils.parseLiteSafely(Int32Value.getDefaultInstance(), Int32Value.of(41).toByteArray())!!.value)
        // parseLiteSafely behaves the same way on the protobuf-lite path: a single byte it cannot
        // parse gives null.
        assertNull(ProtoUtils.parseLiteSafely(Int32Value.getDefaultInstance(), byteArrayOf(0x08)))

        val header = Header.Builder().sname("s").method("m").seqid(7L).lang("en").code(3L).version("1")
            .msgtype(Header.MSGTYPE.MSGTYPE_REQ).roomid("r").build()
        // headerToString leaves out the roomid that was set. innerToString adds the uri after
        // method and roomId before extend. A null header is reported in words instead of throwing.
        assertEquals("name: s, method: m, seq: 7, lang: en, code: 3, version: 1, msgtype: MSGTYPE_REQ, extend: 0",
            ProtoUtils.headerToString(header))
        assertEquals("header is null", ProtoUtils.headerToString(null))
        assertEquals("name: s, method: m, uri: 4, seq: 7, lang: en, code: 3, version: 1, msgtype: MSGTYPE_REQ, roomId: r, extend: 0",
            ProtoUtils.innerToString(InnerV2(header, 4, null)))
        assertEquals("header is null, uri: 4", ProtoUtils.innerToString(InnerV2(null, 4, null)))
        // responseToString prints errcode, errmsg and magic from the Result and leaves out its
        // list. With no Result it prints the word null.
        assertEquals("Common.Result{errcode: 5, errmsg: bad, magic: 6}",
            ProtoUtils.responseToString(Response(Result(5L, "bad", 6L, emptyList()))))
        assertEquals("null", ProtoUtils.responseToString(Response(null)))
        // Form-style encoding: the space becomes +, & and / are escaped, and 你 becomes its three
        // UTF-8 bytes in percent form.
        assertEquals("a+b%26c%2F%E4%BD%A0", ProtoUtils.urlEncode("a b&c/你"))
    }

    @Test
    fun protoUtilsFindsTheTypeArgumentsOfAGenericSubclass() {
        // The cast to Base<*> hides the static type, so findParameterizedType has to walk the
        // runtime class to reach Base<String>. For Runnable, which Sub does not extend,
        // resolveTypeArgument gives null.
        val type = ProtoUtils.findParameterizedType(Sub() as Base<*>, Base::class.java)
        assertEquals("com.norvino.hagorpc.HelpersTest\$Base<java.lang.String>", type!!.typeName)
        assertEquals(String::class.java, ProtoUtils.resolveTypeArgument(Sub(), Base::class.java))
        assertNull(ProtoUtils.resolveTypeArgument(Sub(), Runnable::class.java))
    }

    @Test
    fun buildHeaderPutsTheRoutingKeyWhereHeaderConverterDoes() {
        // The key stored for the service must appear as UTF-8 bytes in the header ProtoUtils
        // builds. It must also match the header from createRequestPacket plus toHeader, so both
        // request paths carry the same routing key and biz.
        RPCManager.updateRoutingKey("route.svc", "rk-7")
        val built = ProtoUtils.buildHeader("route.svc", true).build()
        val converted = RpcCoreManager.createRequestPacket("route.svc", true).build().toHeader()
        assertEquals("rk-7".encodeUtf8(), built.routing_key)
        assertEquals(converted.routing_key, built.routing_key)
        assertEquals(converted.biz, built.biz)
        assertEquals(Header.MSGTYPE.MSGTYPE_REQ, built.msgtype)
    }

    @Test
    fun stringsFormatAndDecodeAndBase64CodecRoundTrips() {
        val saved = Locale.getDefault()
        // Under a German default locale, format uses a decimal comma and formatInvariant a point.
        // A type mismatch in the arguments yields an empty string. The finally block puts the
        // saved locale back so later tests in the same JVM are not affected.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("1,5", Strings.format("%.1f", 1.5))
            assertEquals("1.5", Strings.formatInvariant("%.1f", 1.5))
            assertEquals("", Strings.format("%d", "not a number"))
        } finally {
            Locale.setDefault(saved)
        }
        // decodeUtf8 reads multi-byte UTF-8 back intact and treats null as empty.
        assertEquals("héllo", Strings.decodeUtf8("héllo".toByteArray()))
        assertEquals("", Strings.decodeUtf8(null))

        // Ten repeats make the text long enough that a line-wrapping encoder would insert
        // newlines. Base64Codec output must contain none and still decode to the same text.
        val text = "routing key 路由 ".repeat(10)
        val encoded = Base64Codec.encode(text)
        assertEquals(-1, encoded.indexOf('\n'))
        assertEquals(text, Base64Codec.decode(encoded))
    }

    @Test
    fun rpcUtilsJoinsKeysFormsTheLanguageAndResolvesTheDispatch() {
        // A null second part adds nothing after the underscore. lang upper-cases the country,
        // drops it when it is empty, and gives an empty string when the language is null.
        assertEquals("a_", RpcUtils.joinKey("a", null))
        assertEquals("en_US", RpcUtils.lang("en", "us"))
        assertEquals("en", RpcUtils.lang("en", ""))
        assertEquals("", RpcUtils.lang(null, "us"))

        // Dispatch traced through its states. With the network down there is no result. With the
        // network up but not connected, useHttp is true. Once connected, the WebSocket is chosen.
        // Asking for HTTP through expectUseHttp brings useHttp back to true even while connected.
        // useWaitTimeout is true throughout.
        val wantsWs = IRPCDataProvider.DispatchCondition("s", "m", false, true, 0)
        network.available = false
        assertNull(RpcUtils.resolveDispatch(wantsWs))
        network.available = true
        assertEquals(IRPCDataProvider.DispatchResult(true, true), RpcUtils.resolveDispatch(wantsWs))
        TestRpc.connect()
        assertEquals(IRPCDataProvider.DispatchResult(false, true), RpcUtils.resolveDispatch(wantsWs))
        assertEquals(IRPCDataProvider.DispatchResult(true, true), RpcUtils.resolveDispatch(wantsWs.copy(expectUseHttp = true)))
    }

    @Test
    fun aDelayedTaskRunsOnThePoolLikeAnImmediateOne() {
        val threads = CopyOnWriteArrayList<Thread>()
        // The delay is timed on the main looper: the task is released only after the virtual clock
        // moves 100 ms and the looper is idled. It then runs on a thread other than the main one.
        TaskDispatcher.executeDelayed({ threads.add(Thread.currentThread()) }, 100L)
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(waitOnMain { threads.size == 1 })
        assertNotEquals(Looper.getMainLooper().thread, threads[0])
    }

    @Test
    fun messagesMadeWithNullFieldsCopyThroughTheirBuilders() {
        // Null fields copied through newBuilder come out as defaults, zero for numbers and false
        // for booleans. So each copy equals the message built with explicit defaults.
        assertEquals(Page(0L, 0L, 0L, 0L), Page(null, null, null, null).newBuilder().build())
        assertEquals(HeartBeatReq("g", false, false, emptyMap()), HeartBeatReq("g", null, null, emptyMap()).newBuilder().build())
        assertEquals(UserOnlineStatus(0L, false, false), UserOnlineStatus(null, null, null).newBuilder().build())
        assertEquals(HeartBeatRes(0L, 0L), HeartBeatRes(null, null).newBuilder().build())
    }
}
