/*
 * Receives callbacks from the RPC layer about connect success and failure, heartbeat start,
 * replies and errors, request start and finish, poll timeouts and failed V3 unpacking.
 * ConnectEvent and HeartBeatData bundle the details of each connect attempt and each heartbeat
 * reply.
 */
package com.norvino.hagorpc

interface IRPCEventListener {
    /**
     * 连接事件 success
     */
    fun onConnectSuccess(event: ConnectEvent)

    /**
     * 连接事件 fail
     */
    fun onConnectFail(event: ConnectEvent)

    fun onPollTimeout(consume: Long, traceString: String?)
    fun onStartHeartBeat(call: RPCCallRequest, heartInterval: Long, requestProto: Any, callFrom: Int?)
    fun onHeartBeatResponse(res: RPCCallResponse, data: HeartBeatData, callFrom: Int?)
    fun onHeartBeatError(error: RPCCallException, fromRetry: Boolean, callFrom: Int?): Boolean

    fun onStartRequest(call: RPCCallRequest)
    fun onFinishRequest(call: RPCCallRequest)

    fun onInnerV3UnpackFail(responseTime: Long, seqId: Long)

    data class HeartBeatData(
        val heartInterval: Long,
        val serverRealTime: Long,
        val clientRealTime: Long,
        val dispatchDuration: Long,
        val responseDuration: Long,
        val fromRetry: Boolean
    )

    /**
     * Describes one connect attempt: its result code and reason, whether it was the first, the
     * attempt count, timings, the session id and the underlying throwable, if any.
     */
    data class ConnectEvent(
        val code: Int,
        val reason: String?,
        val previousConnected: Boolean,
        val isFirst: Boolean,
        val connectTimes: Int,
        val consumeDuration: Long,
        val sessionId: Long,
        val sessionDuration: Long,
        val detailThrowable: Throwable?
    ) {
        // Lists sessionDuration before sessionId, the reverse of their declaration order, unlike
        // the generated data class text.
        override fun toString(): String {
            return "ConnectEvent(code=$code, reason=$reason, previousConnected=$previousConnected, isFirst=$isFirst, connectTimes=$connectTimes, consumeDuration=$consumeDuration, sessionDuration=$sessionDuration, sessionId=$sessionId, detailThrowable=$detailThrowable)"
        }
    }
}
