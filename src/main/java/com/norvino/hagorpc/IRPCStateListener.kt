/*
 * Receives connection status changes, with an optional reason code and text.
 */
package com.norvino.hagorpc

interface IRPCStateListener {

    // 状态变化
    fun onChange(status: WsStatus, reasonCode: Int? = null, reasonInfo: String? = null)
}
