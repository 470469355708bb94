/*
 * Pushes notices from a ScriptedServer and checks which listeners registered through RPCManager
 * hear them, on which thread and in what order. Exact listeners match a service and either one uri
 * or, with null, any uri. Fuzzy listeners match services under a prefix. Ypush notices are
 * unwrapped to their inner service and uri. The server is shared through the companion object, and
 * each test sets its URL, initialises and connects before registering.
 */
package com.norvino.hagorpc

import android.os.Looper
import com.norvino.hagorpc.example.waitOnMain
import net.calvovio.ymicro.srv.ypush.CommonNotice
import net.calvovio.ymicro.srv.ypush.PayloadType
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pushes from a scripted server to the listeners registered through RPCManager. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    companion object {
        val server = ScriptedServer()
    }

    @Before
    fun connect() {
        TestRpc.provider.url = server.url
        TestRpc.init()
        TestRpc.connect()
    }

    @Test
    fun exactAndFuzzyListenersHearWhatMatchesOnTheExecutorTheyAskFor() {
        val exactUri = RecordingNotify()
        val exactAny = RecordingNotify(onUI = false)
        val fuzzy = RecordingNotify()
        val nobody = RecordingNotify()
        // Traced: a (chat.room, 7) reaches exactUri, exactAny and fuzzy. b (uri 8) skips exactUri.
        // c (chat.lobby) reaches only fuzzy. d (other.svc) reaches nobody. The exact listener on
        // plain chat hears nothing, since no push names chat itself.
        RPCManager.register("chat.room", 7, exactUri)
        RPCManager.register("chat.room", null, exactAny)
        RPCManager.registerForFuzzy("chat", null, fuzzy)
        RPCManager.register("chat", null, nobody)

        server.push(notice("chat.room", 7, "a".encodeUtf8()))
        server.push(notice("chat.room", 8, "b".encodeUtf8()))
        server.push(notice("chat.lobby", 1, "c".encodeUtf8()))
        server.push(notice("other.svc", 7, "d".encodeUtf8()))
        assertTrue(waitOnMain { fuzzy.payloads.size == 3 && exactAny.payloads.size == 2 })
        assertEquals(listOf("a"), exactUri.payloads)
        assertEquals(listOf("a", "b"), exactAny.payloads)
        assertEquals(listOf("a", "b", "c"), fuzzy.payloads)
        assertTrue(nobody.payloads.isEmpty())
        // Listeners run on the main thread by default and off it when created with onUI = false.
        assertSame(Looper.getMainLooper().thread, exactUri.thread)
        assertNotSame(Looper.getMainLooper().thread, exactAny.thread)

        // After these two are unregistered, e reaches only exactAny.
        RPCManager.unregisterForFuzzy("chat", null, fuzzy)
        RPCManager.unregister("chat.room", 7, exactUri)
        server.push(notice("chat.room", 7, "e".encodeUtf8()))
        assertTrue(waitOnMain { exactAny.payloads.size == 3 })
        assertEquals(listOf("a", "b", "c"), fuzzy.payloads)
        assertEquals(listOf("a"), exactUri.payloads)
    }

    @Test
    fun aYpushNoticeReachesTheListenersOfItsOwnServiceAndUri() {
        val inner = RecordingNotify()
        RPCManager.register("inner.svc", 42L, inner)
        // The outer push names the ypush service. Its payload is a CommonNotice whose own service,
        // uri and payload decide delivery and fill the listener's extras.
        val common = CommonNotice("inner.svc", 42L, PayloadType.PAYLOAD_TYPE_PB, 0, "deep".encodeUtf8())
        server.push(notice("net.calvovio.ymicro.srv.ypush", 1, common.encodeByteString()))

        assertTrue(waitOnMain { inner.payloads.isNotEmpty() })
        assertEquals(listOf("deep"), inner.payloads)
        assertEquals("inner.svc", inner.extras[0]!!.service)
        assertEquals(42L, inner.extras[0]!!.uri)
    }

    @Test
    fun theDefaultPolicyLetsEveryPushStraightThrough() {
        val listener = RecordingNotify()
        RPCManager.register("burst.svc", null, listener)
        repeat(3) { server.push(notice("burst.svc", 1, "p$it".encodeUtf8())) }

        assertTrue(waitOnMain { listener.payloads.size == 3 })
        assertEquals(listOf("p0", "p1", "p2"), listener.payloads)
    }
}
