/*
 * Drives one whole client session through RPCManager: ExampleProvider supplies identity, headers
 * and the server URL, and OkHttpNetworkClient does the networking. Results come back through
 * callbacks, not return values, so each step is followed by waitOnMain, which runs the paused main
 * looper until the flag that a callback sets is seen. The steps go in order: init first, then
 * connect, and sends only once the status reads CONNECT_SUCCESS. The push listener is registered
 * before the second send, whose wait also needs a push.
 */
package com.norvino.hagorpc.example

import android.os.Looper
import com.norvino.hagorpc.IRPCDataProvider
import com.norvino.hagorpc.IRPCNotify
import com.norvino.hagorpc.IRPCStateListener
import com.norvino.hagorpc.IResCallback
import com.norvino.hagorpc.RPCCallException
import com.norvino.hagorpc.RPCCallRequest
import com.norvino.hagorpc.RPCCallResponse
import com.norvino.hagorpc.RPCConfig
import com.norvino.hagorpc.RPCManager
import com.norvino.hagorpc.RPCNotifyExtra
import com.norvino.hagorpc.WsStatus
import com.norvino.hagorpc.stub.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's part of a session with the stand-in backend, under Robolectric as the Android host:
 * init, listen, connect, register, send, receive a push, disconnect, printing what comes back.
 *
 *     mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        // use closes the server when the block ends, whether it returns or an assertion throws.
        StandInServer().start().use { server ->
            RPCManager.init(ExampleProvider(server.url), RPCConfig(RuntimeEnvironment.getApplication(), OkHttpNetworkClient()))
            // Last status heard by the listener; the end of the run waits for it to reach
            // CONNECT_NONE.
            var heard: WsStatus? = null
            RPCManager.listenStatus(object : IRPCStateListener {
                override fun onChange(status: WsStatus, reasonCode: Int?, reasonInfo: String?) {
                    println("status: $status" + (reasonCode?.let { " ($it $reasonInfo)" } ?: ""))
                    heard = status
                }
            })
            RPCManager.connect()
            // connect only starts the attempt, so the sends wait until the status reads
            // CONNECT_SUCCESS or 10 s of real time pass.
            waitOnMain { RPCManager.getStatus() == WsStatus.CONNECT_SUCCESS }

            var pushed = false
            RPCManager.register("example.chat", null, object : IRPCNotify {
                override fun onNotify(data: ByteArray, extra: RPCNotifyExtra?) {
                    println("push from ${extra?.service}/${extra?.method}: ${data.decodeToString()}")
                    pushed = true
                }

                // Asks for the push on the UI thread; under Robolectric that is the main looper,
                // so pushed only flips while waitOnMain idles it.
                override fun notifyOnUI() = true
            })
            var replies = 0
            // Shared by both sends, so replies counts across them: the first wait needs 1 and the
            // second needs 2.
            val callback = object : IResCallback {
                override fun onRequest(req: RPCCallRequest) {}
                override fun onResponse(res: RPCCallResponse) {
                    println("reply to ${res.call?.method}: ${res.payload.decodeToString()}")
                    replies++
                }
                override fun onError(error: RPCCallException): Boolean {
                    println("error: ${error.code} ${error.reason}")
                    return false
                }
                override fun getTimeout() = 10_000L
            }
            RPCManager.send("example.chat", "say", "hello, backend".encodeToByteArray(), callback)
            waitOnMain { replies == 1 }
            RPCManager.send("example.chat", "push", "news for every socket".encodeToByteArray(), callback)
            waitOnMain { pushed && replies == 2 }

            RPCManager.disconnect()
            waitOnMain { heard == WsStatus.CONNECT_NONE }
            // take blocks until the server has recorded a close; after disconnect this prints
            // 1000, the code ConnectTest expects.
            println("server saw close code: ${server.closes.take()}")
        }
    }
}

/** The app's data: who the user is and where the backend lives. */
class ExampleProvider(private val url: String) : IRPCDataProvider {
    override fun language() = "en"
    override fun country() = "us"
    override fun url() = url
    override fun token() = "token-10001"
    override fun uid() = "10001"
    override fun pcid() = "pc-example"
    override fun commonHeader(wsUrl: String, forWs: Boolean) = mapOf("X-App" to "hagorpc-example")
    override fun heartbeatInfo(from: Int?) = IRPCDataProvider.HeartbeatInfo(true, null, 10_000L, 0L, null)
    override fun routeKey(service: String): String? = null
    override fun dispatchRequestToHttp(condition: IRPCDataProvider.DispatchCondition): IRPCDataProvider.DispatchResult? = null
    override fun enableBackgroundReconnect(wsUrl: String) = false
}

/**
 * Robolectric keeps the main looper paused: this runs what was posted to it until [done] holds,
 * for at most [timeoutMs] of real time, and tells whether it did.
 */
fun waitOnMain(timeoutMs: Long = 10_000L, done: () -> Boolean): Boolean {
    // Deadline in nanoseconds: 10_000 ms times 1_000_000 is 10^10 ns.
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (System.nanoTime() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The condition is checked only after an idle, so work already posted runs before the
        // first check.
        if (done()) return true
        // Sleeping lets OkHttp and server threads move on; each pass takes roughly 10 ms.
        Thread.sleep(10)
    }
    // Callers that pass a lambda returning false use this as a pause that still drains the looper.
    return false
}
