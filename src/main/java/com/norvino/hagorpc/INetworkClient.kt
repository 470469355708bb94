/*
 * Declares an HTTP and WebSocket client contract. A caller fills a Request.Builder and builds an
 * immutable Request, then passes it either to newCall, whose ICall reports an IResponse or a
 * failure to an ICallback, or to newWebSocket, which returns an IWebSocket for sending bytes and
 * reports open, message, close and failure events to an IWebSocketListener. IBuilder sets the
 * connect timeout, ping interval and connection pool before build returns a client.
 */
package com.norvino.hagorpc

import android.content.Context
import java.util.concurrent.TimeUnit

interface INetworkClient {
    interface IResponse {
        fun code(): Int
        fun headersToString(): String
        fun isSuccessful(): Boolean
        fun responseHeaderFields(): Map<String, List<String>>
        fun bytes(): ByteArray
        fun close()
    }

    enum class HttpMethod {
        POST,
        GET
    }

    interface ICallback {
        fun onResponse(response: IResponse)
        fun onFailure(throwable: Throwable?)
    }

    interface ICall {
        fun enqueue(callback: ICallback)
    }

    interface IBuilder {
        fun connectTimeout(connectTimeout: Long, timeUnit: TimeUnit): IBuilder
        fun pingInterval(pingInterval: Long): IBuilder
        fun connectionPool(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit): IBuilder
        fun build(): INetworkClient
    }

    interface IWebSocket {
        fun close(code: Int, reason: String)
        fun send(data: ByteArray): Boolean
        fun queueSize(): Long
    }

    interface IWebSocketListener {
        fun onOpen()
        fun onMessage(bytes: ByteArray?)
        fun onClosed(code: Int, reason: String?)
        fun onFailure(t: Throwable?)
    }

    /**
     * The constructor is private, so a Request can only come from Builder.build, and its fields
     * are read-only after that.
     */
    class Request private constructor(
        val url: String,
        val header: Map<String, String>,
        val method: HttpMethod,
        val mediaType: String,
        val payload: ByteArray,
        val waitTimeout: Long,
        val waitTimeoutUnit: TimeUnit
    ) {
        class Builder {
            private var header: Map<String, String> = emptyMap()
            /**
             * Until the setters change them, a build yields a POST with an empty media type and
             * payload and a wait timeout of 0 milliseconds.
             */
            private var url: String = ""
            private var method: HttpMethod = HttpMethod.POST
            private var mediaType: String = ""
            private var payload: ByteArray = byteArrayOf()
            private var waitTimeout: Long = 0
            private var waitTimeoutUnit: TimeUnit = TimeUnit.MILLISECONDS

            /**
             * Replaces the whole header map instead of merging, so a second call discards the
             * headers passed by the first.
             */
            fun addHeader(header: Map<String, String>) = apply { this.header = header }
            fun url(url: String) = apply { this.url = url }
            /**
             * Only switches the method; a media type and payload set by an earlier post call stay
             * in the builder and reach the built Request.
             */
            fun get() = apply { method = HttpMethod.GET }
            fun post(mediaType: String, payload: ByteArray) = apply {
                method = HttpMethod.POST
                this.mediaType = mediaType
                this.payload = payload
            }
            fun waitTimeout(timeout: Long, timeUnit: TimeUnit) = apply {
                this.waitTimeout = timeout
                this.waitTimeoutUnit = timeUnit
            }
            /**
             * Each call makes a new Request from the current values; the header map and payload
             * array are passed by reference, not copied.
             */
            fun build(): Request = Request(url, header, method, mediaType, payload, waitTimeout, waitTimeoutUnit)
        }
    }

    fun newBuilder(): IBuilder
    fun newWebSocket(request: Request, listener: IWebSocketListener): IWebSocket
    fun newCall(request: Request): ICall
    /**
     * Turns a failure into an integer error code; both the context and the throwable may be null.
     */
    fun getErrorCodeByExc(context: Context?, e: Throwable?): Int
}
