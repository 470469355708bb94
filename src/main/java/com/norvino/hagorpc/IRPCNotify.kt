/*
 * Receives pushed notification bytes with optional extra data and reports whether delivery belongs
 * on the UI thread.
 */
package com.norvino.hagorpc

interface IRPCNotify {
    fun onNotify(data: ByteArray, extra: RPCNotifyExtra?)
    fun notifyOnUI(): Boolean
}
