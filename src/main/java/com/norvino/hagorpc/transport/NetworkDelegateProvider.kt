/*
 * Returns the NetworkDelegate from RPCManager's internal context, read again on each call.
 */
package com.norvino.hagorpc.transport

import com.norvino.hagorpc.NetworkDelegate
import com.norvino.hagorpc.RPCManager

object NetworkDelegateProvider {
    fun networkDelegate(): NetworkDelegate {
        return RPCManager.mInternalContext.networkDelegate
    }
}
