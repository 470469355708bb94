/*
 * STAND-IN, not the real thing: a small replacement for the app's backend, which can't be had
 * here. One OkHttp MockWebServer on a loopback port, started in-process by the tests and the
 * example. Every answer is computed from what the client sent; nothing is canned.
 *
 * - WebSocket at /ikxd_cproxy: each binary frame is decoded as InnerV2.
 *   - a cproxy (ikxd_cproxy_d) or online (ikxd_online_d) heartbeat gets its heartbeat_res
 *     (next = [heartbeatNext] seconds, timestamp = now) with uri = request + 1, and the request's
 *     seqid and sname;
 *   - a business request (version set) gets an InnerV2 MSGTYPE_RESP with the same seqid, sname
 *     and method, code 0, routing key "rk:<sname>" and the request's payload back;
 *   - a request whose method is "push" also sends its payload to every open socket as a
 *     MSGTYPE_NOTICE of that sname.
 * - POST /ymicro/api answers 200 with the body back and X-Routing-Key (Base64 of "rk:<service>").
 */
package com.norvino.hagorpc.stub

import common.Header
import ikxd.cproxy.CProxy
import ikxd.cproxy.HeartbeatRes
import ikxd.cproxy.InnerV2
import ikxd.online.HeartBeatRes
import ikxd.online.IKXDOnlineProto
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

class StandInServer : Closeable {
    private val server = MockWebServer()
    private val sockets = CopyOnWriteArrayList<WebSocket>()

    /** Interval, in seconds, that heartbeat answers ask for. */
    val heartbeatNext = 30L

    /** Every frame the server got, decoded, in arrival order. */
    val frames = LinkedBlockingQueue<InnerV2>()

    /** Close codes that clients sent. */
    val closes = LinkedBlockingQueue<Int>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                return when {
                    path.startsWith("/ikxd_cproxy") -> MockResponse().withWebSocketUpgrade(SocketListener())
                    path == "/ymicro/api" && request.method == "POST" -> {
                        val key = "rk:" + request.getHeader("X-Ymicro-Api-Service-Name").orEmpty()
                        MockResponse().setBody(request.body.clone())
                            .addHeader("X-Routing-Key", key.encodeUtf8().base64())
                    }
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }

    fun start(): StandInServer = apply { server.start() }

    /** ws://host:port, without a path: the library appends /ikxd_cproxy itself. */
    val url: String
        get() = "ws://" + server.hostName + ":" + server.port

    /** The HTTP requests the server took (upgrades included), oldest first. */
    fun takeRequest(): RecordedRequest = server.takeRequest()

    override fun close() {
        sockets.forEach { it.close(1001, "server shutdown") }
        server.shutdown()
    }

    private inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets.add(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val inner = InnerV2.ADAPTER.decode(bytes)
            frames.add(inner)
            val header = inner.header ?: return
            val uri = inner.uri ?: 0
            val answerHeader = Header.Builder().seqid(header.seqid ?: 0L).sname(header.sname).code(0L)
            when {
                header.sname == "ikxd_cproxy_d" -> webSocket.send(
                    CProxy.Builder().header(answerHeader.build()).uri(ikxd.cproxy.Uri.fromValue(uri + 1))
                        .heartbeat_res(HeartbeatRes(heartbeatNext, System.currentTimeMillis()))
                        .build().encodeByteString()
                )
                header.sname == "ikxd_online_d" -> webSocket.send(
                    IKXDOnlineProto.Builder().header(answerHeader.build()).uri(ikxd.online.Uri.fromValue(uri + 1))
                        .heartbeat_res(HeartBeatRes(heartbeatNext, System.currentTimeMillis()))
                        .build().encodeByteString()
                )
                !header.version.isNullOrEmpty() -> {
                    answerHeader.method(header.method).version(header.version)
                        .msgtype(Header.MSGTYPE.MSGTYPE_RESP).routing_key("rk:${header.sname}".encodeUtf8())
                    webSocket.send(InnerV2(answerHeader.build(), uri, inner.payload).encodeByteString())
                    if (header.method == "push") {
                        val notice = Header.Builder().sname(header.sname).method(header.method)
                            .version(header.version).msgtype(Header.MSGTYPE.MSGTYPE_NOTICE).build()
                        val frame = InnerV2(notice, uri, inner.payload).encodeByteString()
                        sockets.forEach { it.send(frame) }
                    }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            closes.add(code)
            sockets.remove(webSocket)
            webSocket.close(code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.remove(webSocket)
        }
    }
}
