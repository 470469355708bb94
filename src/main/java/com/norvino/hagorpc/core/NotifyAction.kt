/*
 * Holds one notification's payload, extra data and two observer lists; obtain() returns a new
 * instance on every call, and toString reports sizes instead of contents.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.IRPCNotify
import com.norvino.hagorpc.RPCNotifyExtra

class NotifyAction private constructor() {
    var payload: ByteArray = ByteArray(0)

    var extra: RPCNotifyExtra? = null

    var uiObservers: List<IRPCNotify> = emptyList()

    var threadObservers: List<IRPCNotify> = emptyList()

    override fun toString(): String {
        return "NotifyAction(payloadSize=" + payload.size + ", extra=" + extra + ", uiObserverSize=" + uiObservers.size +
                ", threadObserverSize=" + threadObservers.size + ')'
    }

    fun recycle() {}

    companion object {
        fun obtain(): NotifyAction {
            return NotifyAction()
        }
    }
}
