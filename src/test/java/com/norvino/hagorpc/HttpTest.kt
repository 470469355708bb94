/*
 * Sends requests with the provider's dispatch forced to HTTP and checks what reaches a
 * MockWebServer. The tests cover the method, URL and headers of the POST, how a non-2xx answer and
 * a refused connection fail, how often each is retried, and which routing key goes on the wire.
 * Events go to one RecordingEvents shared by all tests, so counts are compared against a value
 * taken before sending.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.example.waitOnMain
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Requests that the provider sends over HTTP. */
@RunWith(RobolectricTestRunner::class)
class HttpTest {
    companion object {
        val events = RecordingEvents()
    }

    @Before
    fun useHttp() {
        TestRpc.init { mEventListener = events }
        // Set after init in every test, so each request in the class takes the HTTP path.
        TestRpc.provider.dispatch = IRPCDataProvider.DispatchResult(useHttp = true, useWaitTimeout = true)
    }

    @Test
    fun aRequestIsPostedWithItsHeadersAndTheAnswersRoutingKeyIsKept() {
        TestRpc.provider.url = TestRpc.server.url
        RPCManager.updateRoutingKey("pay.svc", "rk-0")
        val callback = RecordingCallback()
        RPCManager.send("pay.svc", "charge", "room-1", "100".encodeToByteArray(), callback)

        val post = TestRpc.server.takeRequest()
        assertEquals("POST", post.method)
        assertEquals(RPCManager.getHttpUrl(), post.requestUrl.toString())
        assertEquals("token-7", post.getHeader("X-Auth-Token"))
        assertEquals("room-1", post.getHeader("hago-room-id"))
        assertEquals("pay.svc", post.getHeader("X-Ymicro-Api-Service-Name"))
        assertEquals("charge", post.getHeader("X-Ymicro-Api-Method-Name"))
        // The stored routing key travels base64-encoded in X-Routing-Key, the room id in its own
        // header, and the body unchanged. After the answer arrives, the stored key for pay.svc is
        // no longer rk-0.
        assertEquals("rk-0".encodeUtf8().base64(), post.getHeader("X-Routing-Key"))
        assertEquals("100", post.body.snapshot().utf8())
        assertTrue(waitOnMain { callback.responses.isNotEmpty() })
        assertTrue(callback.responses[0].call!!.useHttp)
        assertEquals("100", callback.responses[0].payload.decodeToString())
        assertEquals("rk:pay.svc", RPCManager.getRoutingKey("pay.svc"))
    }

    @Test
    fun aNon2xxAnswerFailsWithItsStatus() {
        MockWebServer().use { failing ->
            failing.enqueue(MockResponse().setResponseCode(503))
            TestRpc.provider.url = "ws://" + failing.hostName + ":" + failing.port
            val callback = RecordingCallback(retry = true)
            RPCManager.send("pay.svc", "charge", ByteArray(1), callback)

            assertTrue(waitOnMain { callback.errors.isNotEmpty() })
            assertEquals(503, callback.errors[0].code)
            waitOnMain(300L) { false }
            assertEquals(1, failing.requestCount)
        }
    }

    @Test
    fun aNetworkFailureIsRetriedUpToTheMax() {
        TestRpc.provider.url = refusingUrl()
        val finished = events.finished.size
        val callback = RecordingCallback(retry = true)
        RPCManager.send("pay.svc", "charge", ByteArray(1), callback)

        // A refused connection yields four errors in all: the first try and three retries. Each
        // has code -4 and a rising retryTimes, only the last reports that it cannot retry, and the
        // finished event fires once for the whole call.
        assertTrue(waitOnMain { callback.errors.size == 4 })
        waitOnMain(300L) { false }
        assertEquals(4, callback.errors.size)
        assertEquals(List(4) { -4 }, callback.errors.map { it.code })
        assertEquals(listOf(0, 1, 2, 3), callback.errors.map { it.call!!.retryTimes })
        assertEquals(listOf(true, true, true, false), callback.errors.map { it.canRetry() })
        assertEquals(finished + 1, events.finished.size)

        val next = RecordingCallback()
        RPCManager.send("pay.svc", "charge", ByteArray(1), next)
        assertTrue(waitOnMain { next.errors.isNotEmpty() })
        // A later request fails too but reports an empty WebSocket queue, so nothing from the
        // earlier call is still waiting there.
        assertEquals(0L, next.requests[0].wsQueueSize)
    }

    @Test
    fun theProvidersRouteKeyIsSentAsItIs() {
        TestRpc.provider.url = TestRpc.server.url
        // A key taken from the provider's routeKeys is sent as it is. The stored key in the first
        // test, by contrast, goes out base64-encoded.
        TestRpc.provider.routeKeys = mapOf("route.atlas" to "atlas-shard-12")
        RPCManager.send("route.atlas", "find", ByteArray(1), RecordingCallback())

        assertEquals("atlas-shard-12", TestRpc.server.takeRequest().getHeader("X-Routing-Key"))
    }
}
