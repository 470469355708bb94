/*
 * Opens a WebSocket through the configured INetworkClient and adapts its listener to a narrower
 * callback with non-null values. Each session builds its own client from RPCManager's internal
 * context, so connect timeout and ping interval are read when the session is created. The session
 * holds the underlying socket and passes sending, queue size and closing straight to it.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.INetworkClient
import com.norvino.hagorpc.RPCManager
import java.util.concurrent.TimeUnit

internal object WebSocketFactory {
    fun openWebSocket(wsUrl: String, header: Map<String, String>, listener: WebSocketCallback): WebSocketSession {
        return WebSocketSessionImpl(wsUrl, header, listener)
    }

    interface WebSocketCallback {
        fun onOpen()
        fun onMessage(bytes: ByteArray)
        fun onClosed(code: Int, reason: String)
        fun onFailure(t: Throwable?)
    }

    interface WebSocketSession {
        val url: String
        fun queueSize(): Long
        fun send(data: ByteArray): Boolean
        fun close(code: Int, reason: String)
    }

    class WebSocketSessionImpl(
        override val url: String,
        private val headers: Map<String, String>,
        socketCallback: WebSocketCallback
    ) : WebSocketSession {
        private val socket: INetworkClient.IWebSocket

        init {
            // Read once per session; changing these context values later affects only sessions
            // opened afterwards.
            val connectTimeout = RPCManager.mInternalContext.connectTimeout
            val pingInterval = RPCManager.mInternalContext.pingInterval
            // Derived from the shared client through newBuilder; connectTimeout is taken in
            // milliseconds, while pingInterval is passed with no unit of its own.
            val client = RPCManager.mInternalContext.networkClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .pingInterval(pingInterval)
                .connectionPool(1, 3600, TimeUnit.SECONDS)
                .build()
            val wsRequest = INetworkClient.Request.Builder().get().addHeader(headers).url(url).build()
            // The socket is created inside init, so a session has no separate connect step and
            // owns this one socket for its whole life.
            socket = client.newWebSocket(wsRequest, object : INetworkClient.IWebSocketListener {
                override fun onOpen() {
                    socketCallback.onOpen()
                }

                // Null bytes and reasons become empty values; the throwable is handed on as it is.
                override fun onMessage(bytes: ByteArray?) {
                    socketCallback.onMessage(bytes ?: ByteArray(0))
                }

                override fun onClosed(code: Int, reason: String?) {
                    socketCallback.onClosed(code, reason.orEmpty())
                }

                override fun onFailure(t: Throwable?) {
                    socketCallback.onFailure(t)
                }
            })
        }

        /**
         * These pass straight to the socket; the session keeps no open or closed state of its own,
         * so send and close reach the socket whatever state it is in.
         */
        override fun queueSize(): Long = socket.queueSize()

        override fun send(data: ByteArray): Boolean = socket.send(data)

        override fun close(code: Int, reason: String) = socket.close(code, reason)
    }
}
