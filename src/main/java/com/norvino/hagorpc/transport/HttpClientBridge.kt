/*
 * Forwards HTTP requests to a single HttpSender built from RPCManager's internal context. It
 * returns the Boolean from send and passes results or errors to the given callbacks.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.RPCManager
import com.norvino.hagorpc.core.HttpSender

object HttpClientBridge {
    /**
     * The lazy value is built once, on the first request, so RPCManager's internal context must be
     * set by then.
     */
    private val lazyBridge = lazy {
        HttpSender(RPCManager.mInternalContext)
    }

    private fun bridge(): HttpSender {
        return lazyBridge.value
    }

    fun getTag(): String {
        return "HttpClientBridge"
    }
    
    enum class HttpMethod { GET, POST }

    fun request(
        url: String?,
        method: HttpMethod,
        requestHeader: Map<String, String>,
        body: ByteArray?,
        timeoutMs: Long,
        onResponse: (responseBody: ByteArray, size: Long, headers: Map<String, List<String>>) -> Unit,
        onError: (shouldRetry: Boolean, timeout: Boolean, statusCode: Int, message: String, headers: Map<String, List<String>>) -> Unit
    ): Boolean {
        return bridge().send(url, method, requestHeader, body, timeoutMs, onResponse, onError)
    }
}
