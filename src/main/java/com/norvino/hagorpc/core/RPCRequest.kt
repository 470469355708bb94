/*
 * Carries one RPC packet through sending, retrying and completion. When checkByHttp is set, send()
 * asks RpcCoreManager whether to use HTTP or the WebSocket; it then records the send time and
 * queue size and calls dispatchRequest, which builds an RPCCallRequest snapshot before the
 * transport call. HTTP replies come back through onResponse or onError, and a failure that may be
 * retried posts resend(), which raises retryCount and calls send() again. The request is kept in
 * RpcCoreManager.mNeedResponse under seqId until recycle() removes it. updateSeqId moves that
 * entry to a new key.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.IRPCDataProvider
import com.norvino.hagorpc.RPCCallException
import com.norvino.hagorpc.RPCCallRequest
import com.norvino.hagorpc.RPCCallResponse
import com.norvino.hagorpc.ResponseBundle
import com.norvino.hagorpc.RpcPacket
import com.norvino.hagorpc.core.RpcCoreManager.RpcCallListener
import com.norvino.hagorpc.transport.Base64Codec
import com.norvino.hagorpc.transport.ExecutorProvider
import com.norvino.hagorpc.transport.HttpClientBridge
import com.norvino.hagorpc.transport.Logger
import com.norvino.hagorpc.transport.UrlTransformer
import com.norvino.hagorpc.transport.WallClock

data class RPCRequest(
    val httpUrl: String,
    var wsUrl: String,
    val packet: RpcPacket,
    val routingKey: String?,
    private val callback: RpcCallListener,
    val checkByHttp: Boolean = false
) {
    companion object {
        private const val TAG = "RPCCore.RPCRequest"
    }

    var startTime = 0L // 请求发起时间
    var sendTime = WallClock.currentMillis() // 网络发送时间
    var retryCount = 0 // 重试次数
    /**
     * Only updateSeqId sets this; it holds the seqId in use before the latest change.
     */
    var previousSeqId = 0L
    var seqId = 0L
    /**
     * Stays -1 until the first send; HTTP sends store the second pending count here and WebSocket
     * sends store the socket's own queue size.
     */
    var queueSize = -1L
    var useHttp = false
    var request: RPCCallRequest? = null
    var sendSuccess = false
    /**
     * Gains one suffix per stage, so a first send, an error that allows retry and a resend give
     * "_add_onError_resend".
     */
    var trace: String = ""

    /**
     * Read from the callback on each access rather than stored.
     */
    val timeout: Long
        get() = callback.getTimeout()

    /**
     * The snapshot kept in request is what onResponse, onError and recycle copy, so it has to be
     * built before the transport is used; onStartRequest is posted to the main executor only on
     * the first attempt.
     */
    private fun dispatchRequest() {
        trace = if (retryCount <= 0) (trace + "_add") else (trace + "_resend")
        val requestUri = if (useHttp) httpUrl else wsUrl
        val rpcHeader = packet.header
        RPCCallRequest(
            requestUri,
            previousSeqId,
            seqId,
            rpcHeader.sname,
            rpcHeader.method,
            packet.uri,
            startTime,
            sendTime,
            retryCount,
            queueSize,
            useHttp,
            trace
        ).also {
            request = it
            Logger.info(TAG, "callback before request: $it")
            callback.onRequest(it)
            if (retryCount <= 0) {
                ExecutorProvider.mainExecutor().post {
                    RpcCoreManager.mEventListener.onStartRequest(it)
                }
            }
        }
    }

    /**
     * Returns false without sending when the payload is empty, the manager reports no connection,
     * or there is no socket; payloadProvider is invoked again on every attempt.
     */
    private fun sendOverWebSocket(): Boolean {
        val payloadData = packet.payloadProvider()
        return if (payloadData.isEmpty()) {
            false
        } else if (!RpcCoreManager.isConnected) {
            false
        } else {
            RpcCoreManager.webSocket?.send(payloadData) ?: false
        }
    }

    private fun sendOverHttp(timeout: Long): Boolean {
        val rpcHeader = packet.header
        val httpHeader = RpcCoreManager.mCommonHeader(wsUrl, false).toMutableMap()
        val token = RpcCoreManager.mToken()
        httpHeader["X-Auth-Token"] = token
        httpHeader["hago-room-id"] = rpcHeader.roomId

        val sname = rpcHeader.sname
        httpHeader["X-Ymicro-Api-Service-Name"] = UrlTransformer.transformUrl(sname)
        httpHeader["X-Ymicro-Api-Method-Name"] = UrlTransformer.transformUrl(rpcHeader.method)

        // 发送前拿routing key
        var tRoutingKey = routingKey
        // A routing key passed in is used unchanged, while a key read from RoutingKeyStore is
        // Base64-encoded first; the header is left out when both are empty.
        if (tRoutingKey.isNullOrEmpty()) { // 需要重新拿
            tRoutingKey = RoutingKeyStore.getRoutingKey(sname)
            if (tRoutingKey.isNotEmpty()) {
                tRoutingKey = Base64Codec.encode(tRoutingKey)
            }
        }
        if (!tRoutingKey.isNullOrEmpty()) {
            httpHeader["X-Routing-Key"] = tRoutingKey
        }
        httpHeader["Content-Type"] = "application/protobuf"

        // The returned value only says whether the call was started; the result arrives later
        // through one of the two lambdas.
        return HttpClientBridge.request(
            httpUrl, HttpClientBridge.HttpMethod.POST, httpHeader, packet.payload, timeout,
            { responseBytes: ByteArray, responseLength: Long, responseHeader: Map<String, List<String>> ->
                saveRoutingKey(sname, responseHeader)
                onResponse(ResponseBundle(packet, responseBytes, responseLength, responseHeader = responseHeader))
            },
            { retry, timeout, errorCode, message, responseHeader ->
                var needRetry = retry
                // At the cap, onError receives retry=false, so the request ends.
                if (retry && retryCount >= RpcCoreManager.mMaxRetry) { // 重试次数达到上限，不需要再重试
                    needRetry = false
                }
                val hasListener = onError(needRetry, timeout, errorCode, message, responseHeader)
                // Without a listener onError has already recycled the request, so resending would
                // send one that is no longer tracked.
                if (needRetry && hasListener) {
                    postResend(this)
                }
            })
    }

    private fun postResend(request: RPCRequest) {
        ExecutorProvider.asyncExecutor().post { request.resend() }
    }

    /**
     * Only the first X-Routing-Key value is used, and it is decoded before it is stored; an empty
     * value is stored as empty.
     */
    private fun saveRoutingKey(sname: String?, responseHeaders: Map<String, List<String>>?) {
        if (sname.isNullOrEmpty() || responseHeaders.isNullOrEmpty()) {
            return
        }
        val routingKeys = responseHeaders["X-Routing-Key"]
        if (!routingKeys.isNullOrEmpty()) {
            var routingKey = routingKeys[0]
            if (routingKey.isNotEmpty()) {
                routingKey = Base64Codec.decode(routingKey)
            }
            RoutingKeyStore.setRoutingKey(sname, routingKey)
        }
    }

    /**
     * The finish event is posted only when dispatchRequest has run, but the mNeedResponse entry is
     * always removed.
     */
    private fun recycle() {
        Logger.info(TAG, "recycle reqId: $seqId, trace: $trace")
        request?.let {
            // 通知请求结束
            ExecutorProvider.mainExecutor().post {
                RpcCoreManager.mEventListener.onFinishRequest(RPCCallRequest(it, trace))
            }
        }
        RpcCoreManager.mNeedResponse.value.remove(seqId)
    }

    fun resend() {
        retryCount++
        Logger.debug(TAG, "resend increment retryCount：$retryCount, seqId: $seqId")
        send()
    }

    fun send(): Boolean {
        // The log treats first + second + 1 as the queue length, counting this request as well.
        val connectionCounts = RpcCoreManager.countPendingRequests(this)
        val result = if (checkByHttp) {
            RpcCoreManager.mDispatchRequestToHttp(
                IRPCDataProvider.DispatchCondition(
                    packet.header.sname,
                    packet.header.method,
                    callback.expectHttpRequest(),
                    callback.needToken(),
                    connectionCounts.first
                )
            )
        } else {
            null
        }
        // This local shadows the property, which is set in the branch below before dispatchRequest
        // reads it for the snapshot.
        val useHttp = result?.useHttp == true
        var timeout = 0L
        // The timeout passed to HTTP stays 0 unless the provider asks to wait.
        if (result?.useWaitTimeout == true) {
            timeout = callback.getTimeout()
        }
        val tips = if (retryCount <= 0) {
            "send request: $this"
        } else {
            "resend request: $this"
        }
        Logger.info(TAG, "$tips, current queue: ${connectionCounts.first + connectionCounts.second + 1}")
        sendTime = WallClock.currentMillis()
        if (useHttp) {
            this.useHttp = true
            queueSize = connectionCounts.second.toLong()
            dispatchRequest()
            this.sendSuccess = sendOverHttp(timeout)
        } else {
            this.useHttp = false
            queueSize = (RpcCoreManager.webSocket?.queueSize() ?: 0).toLong()
            dispatchRequest()
            this.sendSuccess = sendOverWebSocket()
        }
        return this.sendSuccess
    }

    fun onResponse(bundle: ResponseBundle) {
        trace += "_response"
        // The entry is removed from mNeedResponse before the callback runs.
        recycle()
        val response = RPCCallResponse(
            RPCCallRequest(request, trace),
            bundle.responseBytes,
            bundle.resLength,
            bundle.responseTimestamp,
            bundle.dispatchTimestamp,
            bundle.responseHeader
        )
        callback.onSuccess(response)
    }

    fun onError(
        retry: Boolean, timeout: Boolean, errorCode: Int, message: String,
        responseHeader: Map<String, List<String>> = emptyMap()
    ): Boolean {
        trace += if (timeout) "_onTimeout" else "_onError"
        val e = RPCCallException(
            RPCCallRequest(request, trace),
            retry, timeout, message, errorCode, responseHeader
        )
        val hasListener = callback.onError(e)
        // 没有监听说明上层没有要处理，直接清除，否则会一直卡在缓存里面
        // 有监听的时候，如果需要重试，需要延迟处理
        if (!hasListener || !retry) {
            recycle()
        }
        return hasListener
    }

    /**
     * The entry is moved to the new key, so a response that arrives under the old seqId no longer
     * finds this request.
     */
    fun updateSeqId(newSeqId: Long) {
        previousSeqId = seqId
        seqId = newSeqId
        Logger.info(TAG, "updateRequest oldSeqId: $previousSeqId, newSeqId: $seqId")
        val requestMap = RpcCoreManager.mNeedResponse.value
        requestMap.remove(previousSeqId)
        requestMap[seqId] = this
    }
}
