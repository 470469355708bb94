/*
 * Sends one HTTP request asynchronously through the environment's network client and reports the
 * outcome through two callbacks. send copies the headers, builds the request from the URL, method,
 * body and optional timeout, and enqueues it. After that, the response or a transport failure
 * arrives later on onResponse or onError. A failure thrown while building or enqueuing is reported
 * at once through onError, and send then returns false. As a result, callers handle errors through
 * the same callback on both paths.
 */
package com.norvino.hagorpc.core

import android.text.TextUtils
import android.util.Log
import com.norvino.hagorpc.INetworkClient
import com.norvino.hagorpc.RPCEnvironment
import com.norvino.hagorpc.transport.HttpClientBridge.HttpMethod
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

internal class HttpSender(private val mContext: RPCEnvironment) {

    private val cache = ConcurrentHashMap<String, String>()

    // 结果非空时缓存
    private fun resolve(s: String): String {
        if (TextUtils.isEmpty(s)) {
            return ""
        }
        val res = cache[s] ?: ProtoUtils.urlEncode(s)
        return if (!TextUtils.isEmpty(res)) {
            cache[s] = res
            res
        } else ""
    }

    /**
     * Retryability comes only from ProtoUtils.isNetworkException, for setup failures and transport
     * failures alike.
     */
    private fun isRetryable(throwable: Throwable?): Boolean {
        return ProtoUtils.isNetworkException(throwable)
    }

    // 请求入队后返回 true；入队前失败时回调 onError 并返回 false
    fun send(
        url: String?,
        method: HttpMethod,
        requestHeader: Map<String, String>,
        payload: ByteArray?,
        waitTimeout: Long,
        onResponse: ((body: ByteArray, size: Long, header: Map<String, List<String>>) -> Unit),
        onError: ((retryable: Boolean, timeout: Boolean, errorCode: Int, status: String, headers: Map<String, List<String>>) -> Unit)
    ): Boolean {
        try {
            // Throwing here routes an empty URL through the catch below, so it is classified as an
            // UnknownHostException and send returns false.
            if (url.isNullOrEmpty()) throw UnknownHostException("http url is null")

            // Takes a snapshot of the caller's map in its iteration order, so later changes to
            // that map do not touch this request.
            val headerParams = LinkedHashMap<String, String>().apply { putAll(requestHeader) }
            // A null payload becomes an empty body; only the POST branch uses it.
            val body = payload ?: ByteArray(0)

            mContext.logger.logD(TAG, "sendHttp begin url: $url, \nheader: $headerParams")

            val requestBuilder = INetworkClient.Request.Builder()
                .url(url)
                .addHeader(headerParams)

            when (method) {
                HttpMethod.GET -> requestBuilder.get()
                HttpMethod.POST -> requestBuilder.post("application/proto", body)
            }

            // Zero or a negative value leaves the client's own wait timeout in place.
            if (waitTimeout > 0) {
                requestBuilder.waitTimeout(waitTimeout, TimeUnit.MILLISECONDS)
            }
            val request = requestBuilder.build()
            val networkClient = mContext.networkClient
            val call = networkClient.newCall(request)
            call.enqueue(object : INetworkClient.ICallback {
                override fun onResponse(response: INetworkClient.IResponse) {
                    try {
                        if (mContext.logger.isDebuggable()) {
                            mContext.logger.logD(
                                TAG,
                                "sendHttp onResponse\nsend result: ${response.code()}, \nheader: ${response.headersToString()}, \nurl: $url"
                            )
                        }

                        val responseHeaders = response.responseHeaderFields()

                        // When the response is not successful, the status code goes to onError
                        // with retryable and timeout both false, so HTTP error statuses are not
                        // flagged for retry.
                        if (response.isSuccessful()) {
                            val bytes = response.bytes()
                            onResponse.invoke(bytes, bytes.size.toLong(), responseHeaders)
                        } else {
                            onError(
                                false,
                                false,
                                response.code(),
                                "response fail, error code: " + response.code(),
                                responseHeaders
                            )
                        }
                    } finally {
                        Log.d(TAG, "onResponse close body, release resource")
                        // The finally block closes the response even if a callback throws, so the
                        // resource is released on every path.
                        response.close()
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    // No response exists here, so the headers are empty; the timeout flag is set
                    // only for SocketTimeoutException.
                    onError(
                        isRetryable(throwable),
                        throwable is SocketTimeoutException,
                        mContext.networkClient
                            .getErrorCodeByExc(null, throwable),
                        throwable?.message ?: "",
                        emptyMap()
                    )
                }
            })
        } catch (ex: Exception) {
            onError(
                isRetryable(ex),
                ex is SocketTimeoutException,
                mContext.networkClient.getErrorCodeByExc(null, ex),
                ex.message ?: "",
                emptyMap()
            )
            // false means the request was never queued; the true below means only that it was
            // queued, not that it was delivered.
            return false
        }
        return true
    }

    companion object {
        private const val TAG: String = "RPCHttpSender"
    }

}
