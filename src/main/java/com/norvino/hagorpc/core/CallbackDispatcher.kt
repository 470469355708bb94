/*
 * Holds one RPC call's callback together with its URLs, packet and environment, and hands a
 * success or error to that callback. Instances come from the companion pool through obtain, the
 * caller fills the fields, and a dispatch call recycles the instance once the callback no longer
 * needs it. Reset clears every field, so a reused dispatcher carries nothing over from an earlier
 * call.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.IResCallback
import com.norvino.hagorpc.RPCCallException
import com.norvino.hagorpc.RPCCallResponse
import com.norvino.hagorpc.RPCEnvironment
import com.norvino.hagorpc.RpcPacket

class CallbackDispatcher private constructor() : PoolItem() {

    // The companion object is the pool that hands out recycled dispatchers
    companion object : PoolItem.Pool() {
        /**
         * If the pool has nothing to give, or gives something other than a dispatcher, a new
         * instance is built.
         */
        fun obtain(): CallbackDispatcher {
            val item = this.acquire()
            return if (item is CallbackDispatcher) {
                item
            } else CallbackDispatcher()
        }

        override fun lockObject(): Any = this

    }

    var wsUrl: String? = null
    var httpUrl: String? = null
    var callback: IResCallback? = null

    var packet: RpcPacket? = null
    var context: RPCEnvironment? = null

    fun dispatchResult(result: RPCCallResponse) {
        val cb = this.callback
        if (cb == null) {
            this.recycle()
            return
        }
        // Recycling happens inside the posted block, so the fields stay set until the callback has
        // run on the main executor.
        if (cb.callbackOnUI()) {
            this.context?.mainExecutor?.post {
                cb.onResponse(result)
                this.recycle()
            }
        } else {
            cb.onResponse(result)
            this.recycle()
        }
    }

    /**
     * Returns the callback's retry answer, which is false when there is no callback. The
     * dispatcher is kept out of the pool only when both the callback and the error allow a retry,
     * so it can serve the next attempt.
     */
    fun dispatchError(error: RPCCallException): Boolean {
        val callback = this.callback
        val canRetry = callback?.onError(error) ?: false
        if (!canRetry || !error.canRetry()) {
            this.recycle()
        }
        return canRetry
    }

    override fun reset() {
        this.wsUrl = null
        this.httpUrl = null
        this.callback = null
        this.packet = null
        this.context = null
    }

    override val pool: PoolItem.Pool
        get() = Companion

}
