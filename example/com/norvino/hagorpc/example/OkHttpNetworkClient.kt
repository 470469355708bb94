/*
 * Adapts OkHttp to the library's INetworkClient. newBuilder copies this client's settings into an
 * OkHttp builder and wraps the result in a new adapter. newWebSocket and newCall translate the
 * library's Request through toOkHttp and forward OkHttp's callbacks to the library's listener and
 * callback. Those callbacks run on OkHttp's threads, not on the main thread.
 */
package com.norvino.hagorpc.example

import android.content.Context
import com.norvino.hagorpc.INetworkClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * The app's side: the library's INetworkClient on OkHttp.
 */
class OkHttpNetworkClient(private val client: OkHttpClient = OkHttpClient()) : INetworkClient {

    override fun newBuilder(): INetworkClient.IBuilder = object : INetworkClient.IBuilder {
        // OkHttp's newBuilder starts from this client's settings and shares its connection pool
        // and dispatcher until one of them is replaced.
        private val builder = client.newBuilder()

        override fun connectTimeout(connectTimeout: Long, timeUnit: TimeUnit) =
            apply { builder.connectTimeout(connectTimeout, timeUnit) }

        override fun pingInterval(pingInterval: Long) =
            apply { builder.pingInterval(pingInterval, TimeUnit.MILLISECONDS) }

        // A fresh pool means the built client no longer reuses connections held by the original.
        override fun connectionPool(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit) =
            apply { builder.connectionPool(ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit)) }

        // The original adapter and its client stay as they were.
        override fun build(): INetworkClient = OkHttpNetworkClient(builder.build())
    }

    override fun newWebSocket(
        request: INetworkClient.Request,
        listener: INetworkClient.IWebSocketListener
    ): INetworkClient.IWebSocket {
        // OkHttp starts connecting at once, and the wrapper returned below can queue sends before
        // onOpen.
        val socket = client.newWebSocket(toOkHttp(request), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = listener.onOpen()

            // Only binary frames are forwarded; text frames fall to WebSocketListener's empty
            // default and are dropped.
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) = listener.onMessage(bytes.toByteArray())

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answers the peer's close with the same code and reason so the closing handshake
                // completes and OkHttp goes on to onClosed.
                webSocket.close(code, reason)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = listener.onClosed(code, reason)

            // The HTTP response of a failed upgrade is not passed on, only the throwable.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = listener.onFailure(t)
        })
        return object : INetworkClient.IWebSocket {
            override fun close(code: Int, reason: String) {
                socket.close(code, reason)
            }

            // OkHttp returns false when the socket is closing or closed, or when its outgoing
            // queue is full.
            override fun send(data: ByteArray): Boolean = socket.send(data.toByteString())

            override fun queueSize(): Long = socket.queueSize()
        }
    }

    override fun newCall(request: INetworkClient.Request): INetworkClient.ICall {
        val call = client.newCall(toOkHttp(request))
        // The call timeout spans the whole call, from connect to body read; a value of 0 or less
        // keeps the client's own setting.
        if (request.waitTimeout > 0) {
            call.timeout().timeout(request.waitTimeout, request.waitTimeoutUnit)
        }
        return object : INetworkClient.ICall {
            override fun enqueue(callback: INetworkClient.ICallback) = call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = callback.onFailure(e)

                override fun onResponse(call: Call, response: Response) = callback.onResponse(object : INetworkClient.IResponse {
                    override fun code(): Int = response.code
                    override fun headersToString(): String = response.headers.toString()
                    override fun isSuccessful(): Boolean = response.isSuccessful
                    // Header names keep the case the server sent.
                    override fun responseHeaderFields(): Map<String, List<String>> =
                        response.headers.names().associateWith { response.headers.values(it) }
                    // bytes reads the whole body into memory and closes it; with no body the
                    // result is an empty array.
                    override fun bytes(): ByteArray = response.body?.bytes() ?: ByteArray(0)
                    override fun close() = response.close()
                })
            })
        }
    }

    /** -3 for a timeout, -4 for any other I/O failure, -2 for the rest. */
    override fun getErrorCodeByExc(context: Context?, e: Throwable?): Int = when (e) {
        is SocketTimeoutException -> -3
        is IOException -> -4
        else -> -2
    }

    private fun toOkHttp(request: INetworkClient.Request): Request {
        // toHeaders rejects header names or values that OkHttp doesn't allow, and url accepts ws
        // and wss as well as http and https.
        val builder = Request.Builder().url(request.url).headers(request.header.toHeaders())
        return when (request.method) {
            INetworkClient.HttpMethod.GET -> builder.get()
            // An unparseable media type gives a null type, and the body then goes out without a
            // Content-Type.
            INetworkClient.HttpMethod.POST -> builder.post(request.payload.toRequestBody(request.mediaType.toMediaTypeOrNull()))
        }.build()
    }
}
