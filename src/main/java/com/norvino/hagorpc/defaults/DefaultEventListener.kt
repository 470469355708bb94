/*
 * Gives every IRPCEventListener callback an empty body, so a subclass overrides only the events it
 * needs; onHeartBeatError is the only callback that returns something.
 */
package com.norvino.hagorpc.defaults

import com.norvino.hagorpc.IRPCEventListener
import com.norvino.hagorpc.RPCCallException
import com.norvino.hagorpc.RPCCallRequest
import com.norvino.hagorpc.RPCCallResponse

/**
 * 提供事件接口默认实现
 */
open class DefaultEventListener : IRPCEventListener {
    override fun onConnectSuccess(event: IRPCEventListener.ConnectEvent) {

    }

    override fun onConnectFail(event: IRPCEventListener.ConnectEvent) {

    }

    override fun onHeartBeatError(
        error: RPCCallException,
        fromRetry: Boolean,
        callFrom: Int?
    ): Boolean {
        // Gives true for an error whose fromRetry is false and false for one that came from a
        // retry; error and callFrom are not looked at.
        return !fromRetry
    }

    override fun onPollTimeout(consume: Long, traceString: String?) {

    }

    override fun onStartHeartBeat(
        call: RPCCallRequest,
        heartInterval: Long,
        requestProto: Any,
        callFrom: Int?
    ) {

    }

    override fun onHeartBeatResponse(
        res: RPCCallResponse,
        data: IRPCEventListener.HeartBeatData,
        callFrom: Int?
    ) {

    }

    override fun onStartRequest(call: RPCCallRequest) {

    }

    override fun onFinishRequest(call: RPCCallRequest) {

    }

    override fun onInnerV3UnpackFail(responseTime: Long, seqId: Long) {

    }
}
