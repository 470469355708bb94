/*
 * Shared fixtures for the RPC tests: a provider whose answers tests can change, a once-per-JVM
 * setup of the server and RPCManager, recorders for callbacks, notices, events and status changes,
 * a scriptable WebSocket server, a switchable network, and helpers that build notice and gzip
 * frames. The recorders keep their data in CopyOnWriteArrayList and @Volatile fields because the
 * library may call them on threads other than the one the test asserts on. The tests shown set
 * provider fields, call TestRpc.init with any config changes, then TestRpc.connect, and read the
 * recorders after waiting.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.defaults.DefaultEventListener
import com.norvino.hagorpc.example.OkHttpNetworkClient
import com.norvino.hagorpc.example.waitOnMain
import com.norvino.hagorpc.stub.StandInServer
import common.Header
import ikxd.cproxy.InnerV2
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString
import org.junit.Assert.assertTrue
import org.msgpack.core.MessagePack
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

/** A provider whose answers a test can change while RPCManager keeps it. */
class TestProvider(@Volatile var url: String) : IRPCDataProvider {
    @Volatile var pcid: String? = null
    @Volatile var useCProxy = true
    @Volatile var pongTimeout = 0L
    @Volatile var requestTimeout = 10_000L
    @Volatile var dispatch: IRPCDataProvider.DispatchResult? = null
    @Volatile var backgroundReconnect = false
    @Volatile var headers: Map<String, String> = emptyMap()
    @Volatile var routeKeys: Map<String, String> = emptyMap()

    override fun language() = "en"
    override fun country() = "us"
    override fun url() = url
    override fun token() = "token-7"
    override fun uid() = "uid-7"
    override fun pcid() = pcid
    override fun commonHeader(wsUrl: String, forWs: Boolean) = headers
    /**
     * Built anew on every call, so a change to useCProxy, requestTimeout or pongTimeout reaches
     * the next heartbeat info the library asks for.
     */
    override fun heartbeatInfo(from: Int?) = IRPCDataProvider.HeartbeatInfo(useCProxy, mapOf("biz" to "1"), requestTimeout, pongTimeout, "game-1")
    override fun routeKey(service: String): String? = routeKeys[service]
    override fun dispatchRequestToHttp(condition: IRPCDataProvider.DispatchCondition) = dispatch
    override fun enableBackgroundReconnect(wsUrl: String) = backgroundReconnect
}

/** One stand-in and one RPCManager init per test JVM: surefire forks a JVM per test class. */
object TestRpc {
    /**
     * Lazy, so the server starts on first use and provider takes its url from it. A test may still
     * point provider.url elsewhere afterwards.
     */
    val server: StandInServer by lazy { StandInServer().start() }
    val provider: TestProvider by lazy { TestProvider(server.url) }

    /**
     * configure runs on the new RPCConfig before RPCManager.init sees it, for example to set
     * mEventListener.
     */
    fun init(configure: RPCConfig.() -> Unit = {}) {
        RPCManager.init(provider, RPCConfig(RuntimeEnvironment.getApplication(), OkHttpNetworkClient()).apply(configure))
    }

    fun connect() {
        RPCManager.connect()
        // Fails the test unless the status reaches CONNECT_SUCCESS within waitOnMain's wait.
        assertTrue(waitOnMain { RPCManager.getStatus() == WsStatus.CONNECT_SUCCESS })
    }
}

/** Records every callback; onError answers [retry]. */
class RecordingCallback(
    private val onUI: Boolean = true,
    private val timeoutMs: Long = 10_000L,
    private val retry: Boolean = false
) : IResCallback {
    /**
     * events keeps the order of calls across all three hooks, for example [request, response] for
     * one answered send.
     */
    val events = CopyOnWriteArrayList<String>()
    val requests = CopyOnWriteArrayList<RPCCallRequest>()
    val responses = CopyOnWriteArrayList<RPCCallResponse>()
    val errors = CopyOnWriteArrayList<RPCCallException>()
    @Volatile var responseThread: Thread? = null

    override fun onRequest(req: RPCCallRequest) {
        events.add("request")
        requests.add(req)
    }

    override fun onResponse(res: RPCCallResponse) {
        events.add("response")
        // Stored so a test can compare it with the main looper's thread to check callbackOnUI.
        responseThread = Thread.currentThread()
        responses.add(res)
    }

    override fun onError(error: RPCCallException): Boolean {
        events.add("error")
        errors.add(error)
        return retry
    }

    override fun callbackOnUI() = onUI
    override fun getTimeout() = timeoutMs
}

class RecordingNotify(private val onUI: Boolean = true) : IRPCNotify {
    val payloads = CopyOnWriteArrayList<String>()
    /**
     * Nullable because the library may pass no extra. Tests that need one read it with !!.
     */
    val extras = CopyOnWriteArrayList<RPCNotifyExtra?>()
    @Volatile var thread: Thread? = null

    override fun onNotify(data: ByteArray, extra: RPCNotifyExtra?) {
        thread = Thread.currentThread()
        payloads.add(data.decodeToString())
        extras.add(extra)
    }

    override fun notifyOnUI() = onUI
}

/** Records the events the library reports. */
class RecordingEvents : DefaultEventListener() {
    val started = CopyOnWriteArrayList<RPCCallRequest>()
    val finished = CopyOnWriteArrayList<RPCCallRequest>()
    /**
     * Holds the seqId of each frame that failed to unpack, not the response time.
     */
    val unpackFails = CopyOnWriteArrayList<Long>()
    val connected = CopyOnWriteArrayList<IRPCEventListener.ConnectEvent>()
    val failed = CopyOnWriteArrayList<IRPCEventListener.ConnectEvent>()
    val heartbeatStarts = CopyOnWriteArrayList<Pair<Any, Int?>>()
    val heartbeatResponses = CopyOnWriteArrayList<Pair<IRPCEventListener.HeartBeatData, Int?>>()
    val heartbeatErrors = CopyOnWriteArrayList<RPCCallException>()
    val pollTimeouts = CopyOnWriteArrayList<Long>()

    override fun onConnectSuccess(event: IRPCEventListener.ConnectEvent) {
        connected.add(event)
    }

    override fun onConnectFail(event: IRPCEventListener.ConnectEvent) {
        failed.add(event)
    }

    override fun onStartHeartBeat(call: RPCCallRequest, heartInterval: Long, requestProto: Any, callFrom: Int?) {
        // Keeps only the request proto and the caller tag. The call and the interval are not
        // recorded.
        heartbeatStarts.add(requestProto to callFrom)
    }

    override fun onHeartBeatResponse(res: RPCCallResponse, data: IRPCEventListener.HeartBeatData, callFrom: Int?) {
        heartbeatResponses.add(data to callFrom)
    }

    override fun onHeartBeatError(error: RPCCallException, fromRetry: Boolean, callFrom: Int?): Boolean {
        heartbeatErrors.add(error)
        // Records the error, then defers to the default listener, so the library's default retry
        // decision stays in force.
        return super.onHeartBeatError(error, fromRetry, callFrom)
    }

    override fun onStartRequest(call: RPCCallRequest) {
        started.add(call)
    }

    override fun onFinishRequest(call: RPCCallRequest) {
        finished.add(call)
    }

    override fun onInnerV3UnpackFail(responseTime: Long, seqId: Long) {
        unpackFails.add(seqId)
    }

    override fun onPollTimeout(consume: Long, traceString: String?) {
        pollTimeouts.add(consume)
    }
}

/** A WebSocket server whose answer to each decoded frame the test scripts; it lives as long as the JVM. */
class ScriptedServer(@Volatile var answer: (WebSocket, InnerV2) -> Unit = { _, _ -> }) {
    // Unlike TestRpc.server, this server answers nothing unless answer is set, which lets a test
    // leave requests unanswered.
    private val server = MockWebServer()
    val frames = LinkedBlockingQueue<InnerV2>()
    @Volatile private var socket: WebSocket? = null

    init {
        // Every request, whatever its path, is upgraded to a WebSocket.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    // Overwritten on each open, so push and closeSocket act on the newest
                    // connection.
                    socket = webSocket
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    val frame = InnerV2.ADAPTER.decode(bytes)
                    frames.add(frame)
                    // The frame is queued before answer runs, so a test reading frames sees it
                    // whatever answer does.
                    answer(webSocket, frame)
                }
            })
        }
        server.start()
    }

    val url: String get() = "ws://" + server.hostName + ":" + server.port

    /** The next upgrade request of a connect, or null after [timeoutMs]. */
    fun takeRequest(timeoutMs: Long = 10_000L): RecordedRequest? = server.takeRequest(timeoutMs, TimeUnit.MILLISECONDS)

    /** The socket opened last; the server's side of an open may come just after the client's. */
    private fun socket(): WebSocket {
        // Polls up to 1000 times, 10 ms apart, so a socket has about 10 s to appear before the
        // assertion fails.
        repeat(1000) { socket?.let { return it }; Thread.sleep(10) }
        throw AssertionError("no socket opened")
    }

    /** Sends [frame] down the socket opened last. */
    fun push(frame: ByteString) {
        socket().send(frame)
    }

    /** Closes the socket opened last from the server's side. */
    fun closeSocket(code: Int, reason: String) {
        socket().close(code, reason)
    }

}

/** The next frame of [sname] a server got, skipping heartbeats and other services. */
fun LinkedBlockingQueue<InnerV2>.next(sname: String): InnerV2 {
    while (true) {
        // Waits up to 10 s per frame. If none comes, !! throws and fails the test. Frames of other
        // services are taken off the queue and lost.
        val frame = poll(10, TimeUnit.SECONDS)!!
        if (frame.header?.sname == sname) return frame
    }
}

/** An InnerV2 MSGTYPE_NOTICE of [sname] and [uri] carrying [payload]. */
fun notice(sname: String, uri: Int, payload: ByteString): ByteString = InnerV2(
    Header.Builder().sname(sname).method("notify").version("1.0").msgtype(Header.MSGTYPE.MSGTYPE_NOTICE).build(),
    uri, payload
).encodeByteString()

/** Every status change a listener hears, with its reason code. */
class RecordingStatus : IRPCStateListener {
    val statuses = CopyOnWriteArrayList<WsStatus>()
    val codes = CopyOnWriteArrayList<Int?>()

    override fun onChange(status: WsStatus, reasonCode: Int?, reasonInfo: String?) {
        // statuses and codes are appended in step, so index i of each list belongs to the same
        // change.
        statuses.add(status)
        codes.add(reasonCode)
    }
}

/** A network that the test switches off and on. */
class TestNetwork : NetworkDelegate {
    @Volatile var available = true
    private val listeners = CopyOnWriteArrayList<NetworkListener>()

    override fun isNetworkAvailable() = available

    override fun addNetworkListener(listener: NetworkListener) {
        listeners.add(listener)
    }

    override fun removeNetworkListener(listener: NetworkListener) {
        listeners.remove(listener)
    }

    fun switch(on: Boolean) {
        // available is set before the listeners run, so a listener that calls isNetworkAvailable
        // inside onNetworkChanged sees the new value.
        available = on
        listeners.forEach { it.onNetworkChanged(on) }
    }
}

/** A loopback address where nothing listens, so connects are refused. */
fun refusingUrl(): String {
    // Starting and then shutting down a MockWebServer leaves a loopback port that was just freed.
    // A connect there is refused unless something else binds the port first.
    val closed = MockWebServer().apply { start(); shutdown() }
    return "ws://" + closed.hostName + ":" + closed.port
}

/**
 * use closes the GZIPOutputStream, which writes the gzip trailer into the buffer before
 * readByteArray takes the bytes.
 */
fun gzip(bytes: ByteArray): ByteArray =
    Buffer().also { buffer -> GZIPOutputStream(buffer.outputStream()).use { it.write(bytes) } }.readByteArray()

/** A gzip frame: a MessagePack header {IsZip, ZipDataLen} then [inner] gzipped; [overstate] adds to the length. */
fun gzipFrame(inner: ByteArray, overstate: Int = 0): ByteArray {
    val zipped = gzip(inner)
    val header = MessagePack.newDefaultBufferPacker().apply {
        // Two map entries, matching the two key-value pairs packed below.
        packMapHeader(2)
        packString("IsZip").packBoolean(true)
        // overstate raises the declared length above the real one. For example, 20 gzipped bytes
        // with overstate 5 declare 25. A negative value understates it.
        packString("ZipDataLen").packInt(zipped.size + overstate)
    }.toByteArray()
    // The header bytes come first and the gzipped body follows directly, with no separator.
    return header + zipped
}
