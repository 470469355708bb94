/*
 * Adapts raw RPC responses to decoded Wire messages: onResponse decodes the payload and hands it
 * to onParsedResponse, or reports onError when decoding yields null.
 */
package com.norvino.hagorpc

import com.norvino.hagorpc.core.ProtoUtils
import com.squareup.wire.AndroidMessage

/**
 * Proto返回
 */
abstract class ProtoCallback<T : AndroidMessage<T, *>>(private val requestProto: T) :
    IResCallback {
    override fun onResponse(res: RPCCallResponse) {
        // Decodes with the adapter of the request prototype, so the response is read as the same
        // message type T.
        val response = ProtoUtils.decodeMessage(
            requestProto.adapter,
            res.payload
        )
        if (response != null) {
            onParsedResponse(res, response)
        } else {
            // On this path onParsedResponse is not called, and the error carries code -2.
            onError(
                RPCCallException(
                    res.call,
                    false,
                    false,
                    "parse res payload error",
                    -2,
                    null
                )
            )
        }
    }


    /**
     * 解析返回内容
     *
     * @param resp 返回内容
     */
    abstract fun onParsedResponse(resp: RPCCallResponse, response: T)

    override fun onRequest(req: RPCCallRequest) {
        //do nothing
    }

    override fun getTimeout(): Long = 10L * 1000

    override fun callbackOnUI(): Boolean {
        return false
    }
}
